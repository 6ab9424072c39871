/*
 * Sends the saved username and token to checkTokenUrl in place of a password. Both are added to
 * the base parameter map under fixed lowercase keys.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

import java.util.Map;

/**
 * Logs in again with a saved username and token.
 */
public class CheckTokenRequest extends BaseRequest {
    private String username;
    private String token;

    public CheckTokenRequest(Context context, String username, String token) {
        super(context);
        this.username = username;
        this.token = token;
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.checkTokenUrl;
    }

    @Override
    public Map<String, String> getParams() {
        // A null username or token is written as an empty value, because BaseRequest.join turns
        // null into "".
        Map<String, String> params = super.getParams();
        params.put("username", username);
        params.put("token", token);
        return params;
    }
}
