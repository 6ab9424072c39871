/*
 * Sends username, password, code and reg_type to REGISTER, on top of the base parameters. All four
 * keys are always sent, whatever the registration type.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

import java.util.Map;

/**
 * Registers an account; with a phone account the code is its SMS code.
 */
public class RegisterRequest extends BaseRequest {
    private String username;
    private String password;
    private String code;
    private String regType;

    public RegisterRequest(Context context, String username, String password, String code, String regType) {
        super(context);
        this.username = username;
        this.password = password;
        this.code = code;
        this.regType = regType;
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.REGISTER;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("username", username);
        params.put("password", password);
        // A null code or regType is not dropped but sent as an empty value, so the server always
        // receives both keys.
        params.put("code", code);
        params.put("reg_type", regType);
        return params;
    }
}
