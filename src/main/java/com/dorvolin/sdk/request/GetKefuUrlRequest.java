/*
 * Request that supplies only the getOnlineKefuUrl endpoint, with the base parameters unchanged.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

public class GetKefuUrlRequest extends BaseRequest {

	public GetKefuUrlRequest(Context context) {
		super(context);
	}
	
	@Override
	public String getUrl() {
        return "https://user.gamesdk.example/?ct=sys&ac=getOnlineKefuUrl";
    }

}
