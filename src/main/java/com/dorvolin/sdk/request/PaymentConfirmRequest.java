/*
 * Sends one order number under order_sn to zfhdUrl; the rest of the body is the base parameters,
 * which BaseRequest sorts and signs.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

import java.util.Map;

/**
 * Asks the partner host whether an order was paid.
 */
public class PaymentConfirmRequest extends BaseRequest {
    private String orderSn;

    public PaymentConfirmRequest(Context context, String orderSn) {
        super(context);
        this.orderSn = orderSn;
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.zfhdUrl;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // A null orderSn is sent as an empty order_sn and is not rejected here.
        params.put("order_sn", orderSn);
        return params;
    }
}
