/*
 * Request that checks whether an account from another platform is registered, sending the platform
 * name and that platform's open id along with the base parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

public class CheckOtherPlatformRegRequest extends BaseRequest {
	
	private String openPlatform;
	private String openId;

	public CheckOtherPlatformRegRequest(Context context, String openPlatform, String openId) {
		super(context);
		this.openPlatform = openPlatform;
		this.openId = openId;
	}
	
	@Override
	public String getUrl() {
        return "https://user.gamesdk.example/?ct=index&ac=checkOtherPlatformReg";
    }
	
	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		// These keys have no underscore, unlike user_type or sdk_token elsewhere in this package,
		// so keep them exactly as written.
		params.put("openplatform", openPlatform);
		params.put("openid", openId);
		return params;
	}
}
