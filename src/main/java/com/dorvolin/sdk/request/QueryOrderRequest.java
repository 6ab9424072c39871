/*
 * Sends one order number under order_sn to queryUrl, together with the base parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

import java.util.Map;

/**
 * Asks whether an order was paid and for how much.
 */
public class QueryOrderRequest extends BaseRequest {
    private String orderSn;

    public QueryOrderRequest(Context context, String orderSn) {
        super(context);
        this.orderSn = orderSn;
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.queryUrl;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // A null orderSn goes out as an empty value, because BaseRequest.join writes null as "".
        params.put("order_sn", orderSn);
        return params;
    }
}
