/*
 * Request that fetches account info for an SDK token, which getParams adds under the key sdk_token
 * on top of the base parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

public class GetAccountInfoRequest extends BaseRequest {
	private String sdkToken;

	public GetAccountInfoRequest(Context context, String sdkToken) {
		super(context);
		this.sdkToken = sdkToken;
	}
	
	@Override
	public String getUrl() {
        return "https://user.gamesdk.example/?ct=index&ac=getAccountInfo";
    }

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		params.put("sdk_token", sdkToken);
		return params;
	}
}
