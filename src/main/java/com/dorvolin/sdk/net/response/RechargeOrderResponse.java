/*
 * Reads the order number and the string under key "o" from a recharge reply, logging the order
 * number each time a reply is parsed.
 */
package com.dorvolin.sdk.net.response;

import com.dorvolin.sdk.utils.Logger;

import org.json.JSONObject;

public class RechargeOrderResponse extends BaseResponse {
    private String mOrderSn;
    private String extra;

    public RechargeOrderResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        mOrderSn = jsonObject.optString("order_sn");
        Logger.log("RechargeOrderResponseData mOrderSn = " + mOrderSn);
        // Empty when "o" is missing, as the order number is when order_sn is missing.
        extra = jsonObject.optString("o");
    }

    public String getOrderSn() {
        return mOrderSn;
    }

    public String getExtra() {
        return extra;
    }
}
