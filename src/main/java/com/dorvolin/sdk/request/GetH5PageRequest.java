/*
 * Unlike the other requests, the URL is a static HTML page rather than a ct/ac action endpoint,
 * and no parameters are added.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

public class GetH5PageRequest extends BaseRequest {

	public GetH5PageRequest(Context context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return "https://static.gamesdk.example/sdkh5/vuece/index.html";
	}
}
