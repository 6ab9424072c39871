/*
 * Request that verifies an SMS code for a phone number.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

public class CheckSmsRequest extends BaseRequest {
	private String phone;
	private String code;
	
	public CheckSmsRequest(Context context, String phone, String code) {
		super(context);
		this.phone = phone;
		this.code = code;
	}
	
	@Override
	public String getUrl() {
        return "https://user.gamesdk.example/?ct=index&ac=checkSms";
    }
	
	@Override
	public Map<String, String> getParams() {
		// It uses the same phone and code keys as the phone-binding request, but the server action
		// is checkSms.
		Map<String, String> params = super.getParams();
		params.put("phone", phone);
		params.put("code", code);
		return params;
	}
}
