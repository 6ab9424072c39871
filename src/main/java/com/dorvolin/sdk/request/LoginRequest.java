/*
 * The constructor picks one of two forms. getParams always writes username and password, which are
 * null in the OAID form. Only the OAID form replaces the base oaid value.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

import java.util.Map;

/**
 * Logs in with an account and its password, or with the device's OAID alone.
 */
public class LoginRequest extends BaseRequest {
    private String username;
    private String password;
    /**
     * Shadows the static BaseRequest.oaid. It is null in the password form, so the static base
     * value is sent there.
     */
    private String oaid;

    public LoginRequest(Context context, String username, String password) {
        super(context);
        this.username = username;
        this.password = password;
    }

    public LoginRequest(Context context, String oaid) {
        super(context);
        this.oaid = oaid;
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.loginUrl;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // In the OAID form these are null and go out as empty values, as in username= and
        // password=.
        params.put("username", username);
        params.put("password", password);
        if (oaid != null) {
            // Replaces the base oaid entry, because it is put after super.getParams.
            params.put(Constants.ParamKeys.oaid, oaid);
        }
        return params;
    }
}
