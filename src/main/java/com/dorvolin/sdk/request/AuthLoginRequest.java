/*
 * getParams starts from the base map and then copies in the caller's map. A caller key that equals
 * a base key therefore replaces the base value in the signed body.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

import java.util.Map;
import java.util.TreeMap;

/**
 * Partner login: the caller's sorted parameters are sent with the base ones.
 */
public class AuthLoginRequest extends BaseRequest {
    /**
     * Kept by reference, so changes the caller makes later show up in the next getParams call.
     */
    private TreeMap<String, String> loginParams;

    public AuthLoginRequest(Context context, TreeMap<String, String> loginParams) {
        super(context);
        this.loginParams = loginParams;
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.authAndLoginUrl;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.putAll(loginParams);
        return params;
    }
}
