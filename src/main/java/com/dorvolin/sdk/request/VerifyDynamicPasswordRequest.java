package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

import java.util.Map;

/**
 * Checks the dynamic password that a login asked for: for the given account, or without one for
 * the login that this device started last.
 */
public class VerifyDynamicPasswordRequest extends BaseRequest {
    private String username;
    private String dynamicPassword;

    public VerifyDynamicPasswordRequest(Context context, String dynamicPassword) {
        this(context, null, dynamicPassword);
    }

    public VerifyDynamicPasswordRequest(Context context, String username, String dynamicPassword) {
        super(context);
        this.username = username;
        this.dynamicPassword = dynamicPassword;
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.verifyDynamicPasswordUrl;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("username", username);
        params.put("dynamic_password", dynamicPassword);
        return params;
    }
}
