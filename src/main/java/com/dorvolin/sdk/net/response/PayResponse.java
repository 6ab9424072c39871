/*
 * Reads whether an order was paid and its amount.
 */
package com.dorvolin.sdk.net.response;

import android.text.TextUtils;

import org.json.JSONObject;

public class PayResponse extends BaseResponse {

    private boolean paid;
    private float money;

    public PayResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        // True only when the string form of pay is exactly "1", so true or 2 read false.
        paid = TextUtils.equals("1", jsonObject.optString("pay"));
        // optDouble gives NaN when money is missing or non-numeric, and the float cast keeps NaN.
        money = (float) jsonObject.optDouble("money");
    }

    public boolean isPaid() {
        return paid;
    }

    public float getMoney() {
        return money;
    }
}
