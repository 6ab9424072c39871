/*
 * Adds the phone number and its SMS code to the base parameters and sends them to phoneLoginUrl.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

import java.util.Map;

/**
 * Logs in with a phone number and its SMS code.
 */
public class PhoneLoginRequest extends BaseRequest {
    private String phone;
    private String code;

    public PhoneLoginRequest(Context context, String phone, String code) {
        super(context);
        this.phone = phone;
        this.code = code;
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.phoneLoginUrl;
    }

    @Override
    public Map<String, String> getParams() {
        // Both keys are always put; null values go out as empty strings in the signed body.
        Map<String, String> params = super.getParams();
        params.put("phone", phone);
        params.put("code", code);
        return params;
    }
}
