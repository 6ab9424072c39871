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
    protected void parseData(JSONObject Data) {
        mOrderSn = Data.optString("order_sn");
        Logger.log("RechargeOrderResponseData mOrderSn = " + mOrderSn);
        extra = Data.optString("o");
    }

    public String getOrderSn() {
        return mOrderSn;
    }

    public String getExtra() {
        return extra;
    }
}
