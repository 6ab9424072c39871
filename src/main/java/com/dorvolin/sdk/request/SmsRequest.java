/*
 * Sends a phone number and a purpose type to smsUrl, added to the base parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

import java.util.Map;

/**
 * Sends an SMS code to the phone; type says what it is for (Constants.LoginType).
 */
public class SmsRequest extends BaseRequest {
    private String phone;
    private String type;

    public SmsRequest(Context context, String phone, String type) {
        super(context);
        this.phone = phone;
        this.type = type;
    }

    /**
     * Chains to the three-argument constructor, so a phone-only call requests a code of type
     * Constants.LoginType.phoneLogin.
     */
    public SmsRequest(Context context, String phone) {
        this(context, phone, Constants.LoginType.phoneLogin);
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.smsUrl;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("phone", phone);
        params.put("type", type);
        return params;
    }
}
