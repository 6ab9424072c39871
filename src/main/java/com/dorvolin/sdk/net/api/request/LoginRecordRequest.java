/*
 * Sends the same username and password parameters as AccountLoginRequest, but to the account info
 * address instead of the login one.
 */
package com.dorvolin.sdk.net.api.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.request.BaseRequest;

import java.util.Map;

/**
 * Asks for an account's login record.
 */
public class LoginRecordRequest extends BaseRequest {
    private String username;
    private String password;

    public LoginRecordRequest(Context context, String username, String password) {
        super(context);
        this.username = username;
        this.password = password;
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.accountInfoUrl;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // These are added after the base parameters, so they replace any base entries with the
        // same names.
        params.put("username", username);
        params.put("password", password);
        return params;
    }
}
