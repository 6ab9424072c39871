/*
 * Request for the hot game-notice list, sent to the notice controller.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

public class GetHotNoticeListRequest extends BaseRequest {

	public GetHotNoticeListRequest(Context context) {
		super(context);
	}
	
	// 请求地址
	@Override
	public String getUrl() {
        return "https://user.gamesdk.example/?ct=notice&ac=getHotNewGameNoticeList";
    }
	
	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		// The type is fixed to sdk for every instance, and no constructor argument changes it.
		params.put("type", "sdk");
		return params;
	}

}
