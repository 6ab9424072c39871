/*
 * Request that binds a phone number to the user, adding the phone and the verification code to the
 * base request's parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

public class BindPhoneRequest extends BaseRequest {
	private String phone;
	private String code;
	
	public BindPhoneRequest(Context context, String phone, String code) {
		super(context);
		this.phone = phone;
		this.code = code;
	}
	
	@Override
	public String getUrl() {
        return "https://user.gamesdk.example/?ct=user&ac=bindPhone";
    }
	
	@Override
	public Map<String, String> getParams() {
		// The entries are added to the map from the base request, so a base entry under the key
		// phone or code would be replaced.
		Map<String, String> params = super.getParams();
		params.put("phone", phone);
		params.put("code", code);
		return params;
	}
}
