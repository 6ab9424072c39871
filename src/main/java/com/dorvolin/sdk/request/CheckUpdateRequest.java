/*
 * Request that overrides only the endpoint, for the gengXin controller's jianChaGengXin action,
 * and keeps the base parameters unchanged.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

public class CheckUpdateRequest extends BaseRequest {

	public CheckUpdateRequest(Context context) {
		super(context);
	}
	
	@Override
	public String getUrl() {
        return "https://user.gamesdk.example/?ct=gengXin&ac=jianChaGengXin";
    }
}
