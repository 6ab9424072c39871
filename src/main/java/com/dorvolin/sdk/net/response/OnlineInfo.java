/*
 * Holds the online status from a response, read as a string from "is_online"; a missing key yields
 * an empty string.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

/**
 * 是否上线实体
 */
public class OnlineInfo extends BaseResponse {

	private String onlineStatus;

	public OnlineInfo(String response) {
		super(response);
	}

	@Override
	protected void parseData(JSONObject jsonObject) {
		onlineStatus = jsonObject.optString("is_online");
	}

	public String getOnlineStatus() {
		return onlineStatus;
	}
}
