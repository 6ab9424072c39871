/*
 * Request that logs in with a one-click access token, which getParams adds under the key
 * access_token on top of the base parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

public class OneClickLoginRequest extends BaseRequest {
	private String accessToken;
	
	public OneClickLoginRequest(Context context, String accessToken) {
		super(context);
		this.accessToken = accessToken;
	}
	
	@Override
	public String getUrl() {
        return "https://user.gamesdk.example/?ct=index&ac=oneClickLogin";
    }
	
	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		params.put("access_token", accessToken);
		return params;
	}
}
