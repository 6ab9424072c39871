/*
 * Points at the same user info address as BindStatusRequest, but adds the key given at
 * construction to the base parameters.
 */
package com.dorvolin.sdk.net.api.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.request.BaseRequest;

import java.util.Map;

/**
 * Asks for the user's profile under a key.
 */
public class GetUserDataRequest extends BaseRequest {
    private String key;

    public GetUserDataRequest(Context context, String key) {
        super(context);
        this.key = key;
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.userInfoUrl;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // It is put last, so it replaces any base parameter that is also named key.
        params.put("key", key);
        return params;
    }
}
