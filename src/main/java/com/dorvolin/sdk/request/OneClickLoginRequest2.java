/*
 * Login request that posts to a fixed endpoint, sending the base request's parameters plus the
 * given access token.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

public class OneClickLoginRequest2 extends BaseRequest {
    private String accessToken;
    public OneClickLoginRequest2(Context context, String accessToken) {
        super(context);
        this.accessToken = accessToken;
    }

    @Override
    public String getUrl() {
        return "https://user.sdk.example/?ct=index&ac=oneClickLogin";
    }

    @Override
    public Map<String, String> getParams() {
        // Adds the token to the map that BaseRequest returns, so the base parameters are sent with
        // it.
        Map<String, String> map = super.getParams();
        map.put("access_token", accessToken);
        return map;
    }
}
