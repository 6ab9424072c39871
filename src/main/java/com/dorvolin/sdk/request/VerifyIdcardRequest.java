/*
 * Sends the real name and id card number to verifyIdcardUrl, added to the base parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

import java.util.Map;

/**
 * Real-name certification with a name and an id card number.
 */
public class VerifyIdcardRequest extends BaseRequest {
    private String name;
    private String idcard;

    public VerifyIdcardRequest(Context context, String name, String idcard) {
        super(context);
        this.name = name;
        this.idcard = idcard;
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.verifyIdcardUrl;
    }

    @Override
    public Map<String, String> getParams() {
        // Both values go into the URL-encoded body and the sign digest as given; no format check
        // happens here.
        Map<String, String> params = super.getParams();
        params.put("name", name);
        params.put("idcard", idcard);
        return params;
    }
}
