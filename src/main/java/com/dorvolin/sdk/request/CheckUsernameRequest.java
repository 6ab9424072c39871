/*
 * Request that checks a username, with an optional user type, by adding both to the base request's
 * parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

public class CheckUsernameRequest extends BaseRequest {
	private String username;
	private String userType;

	/**
	 * The two-argument form leaves userType null, so getParams still puts a user_type entry, with
	 * a null value.
	 */
	public CheckUsernameRequest(Context context, String username) {
		this(context, username, null);
	}

	public CheckUsernameRequest(Context context, String username, String userType) {
		super(context);
		this.username = username;
		this.userType = userType;
	}
	
	@Override
	public String getUrl() {
        return "https://user.gamesdk.example/?ct=index&ac=checkUsername";
    }

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		params.put("username", username);
		params.put("user_type", userType);
		return params;
	}
}
