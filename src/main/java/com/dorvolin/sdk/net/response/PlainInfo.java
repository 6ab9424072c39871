/*
 * A response with no payload: parseData does nothing, so only what BaseResponse itself handles
 * applies.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

/**
 * 无具体数据的响应实体
 */
public class PlainInfo extends BaseResponse {

	public PlainInfo(String response) {
		super(response);
	}

	@Override
	protected void parseData(JSONObject jsonObject) {

	}

}
