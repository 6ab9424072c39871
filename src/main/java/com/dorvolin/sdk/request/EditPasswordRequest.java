/*
 * Sends the phone, its SMS code and the new password to editPwdUrl. All three are added to the
 * base map, so the password is URL-encoded in the body and is also part of the string that is
 * digested for sign.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

import java.util.Map;

/**
 * Sets a new password for the phone once its SMS code is checked.
 */
public class EditPasswordRequest extends BaseRequest {
    private String phone;
    private String code;
    private String password;

    public EditPasswordRequest(Context context, String phone, String code, String password) {
        super(context);
        this.phone = phone;
        this.code = code;
        this.password = password;
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.editPwdUrl;
    }

    @Override
    public Map<String, String> getParams() {
        // All three keys are put even when their values are null, and null values go out empty.
        Map<String, String> params = super.getParams();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        return params;
    }
}
