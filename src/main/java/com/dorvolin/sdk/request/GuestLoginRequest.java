/*
 * Request that supplies only the guest-login endpoint and takes every parameter from the base
 * request.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

public class GuestLoginRequest extends BaseRequest {

	public GuestLoginRequest(Context context) {
		super(context);
	}
	
	@Override
	public String getUrl() {
        return "https://user.gamesdk.example/?ct=index&ac=guestLogin";
    }
}
