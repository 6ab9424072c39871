/*
 * Holds a balance: parseData reads "money" as a double and narrows it to float, so a missing key
 * gives NaN.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

/**
 * 余额实体
 */
public class MoneyInfo extends BaseResponse {

	private float money;

	public MoneyInfo(String response) {
		super(response);
	}

	@Override
	protected void parseData(JSONObject jsonObject) {
		money = (float) jsonObject.optDouble("money");
	}

	public float getMoney() {
		return money;
	}
}
