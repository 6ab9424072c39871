/*
 * Sends one phone number to sendEditPwdSmsUrl along with the base parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

import java.util.Map;

/**
 * Sends the SMS code for a password change to the phone.
 */
public class SendEditPwdSmsRequest extends BaseRequest {
    private String phone;

    public SendEditPwdSmsRequest(Context context, String phone) {
        super(context);
        this.phone = phone;
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.sendEditPwdSmsUrl;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // A null phone is sent as an empty phone value and is not rejected.
        params.put("phone", phone);
        return params;
    }
}
