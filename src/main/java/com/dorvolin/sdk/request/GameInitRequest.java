/*
 * Request that supplies only the Android game-initialisation endpoint and takes every parameter
 * from the base request.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

public class GameInitRequest extends BaseRequest {
	
	public GameInitRequest(Context context) {
		super(context);
	}
	
	// 请求地址
	@Override
	public String getUrl() {
        return "https://user.gamesdk.example/?ct=sys&ac=gameInitByAndroid";
    }

}
