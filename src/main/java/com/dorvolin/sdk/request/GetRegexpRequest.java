/*
 * Request that fetches the validation regular expressions from the sys controller.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

public class GetRegexpRequest extends BaseRequest {

	public GetRegexpRequest(Context context) {
		super(context);
	}
	
	@Override
	public String getUrl() {
        return "https://user.gamesdk.example/?ct=sys&ac=getRegexp";
    }
	
	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = super.getParams();
		// The language is the constant Java for every instance, so the server is always asked for
		// patterns in that flavour.
		params.put("language", "Java");
		return params;
	}
}
