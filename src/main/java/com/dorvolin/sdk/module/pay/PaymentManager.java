/*
 * Singleton that creates recharge orders and later confirms them, reporting the confirmed amount
 * through SdkCore. startPayment stores a PayOrderData in SdkCore and then sends the order request.
 * queryRechargeResult reads that stored data back, overwrites its price with the server's
 * confirmed amount, and reports it. So a query relies on a preceding startPayment for the same
 * purchase. mOrderSn is the only state kept between calls.
 */
package com.dorvolin.sdk.module.pay;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.module.event.SdkCore;
import com.dorvolin.sdk.module.event.model.PayOrderData;
import com.dorvolin.sdk.request.PayOrderRequest;
import com.dorvolin.sdk.request.QueryOrderRequest;
import com.dorvolin.sdk.net.response.MoneyInfo;
import com.dorvolin.sdk.net.response.RechargeOrderResponse;
import com.dorvolin.sdk.network.HttpRequestDispatcher;
import com.dorvolin.sdk.network.ResponseCallback;
import com.dorvolin.sdk.utils.Logger;

import java.util.Map;

public class PaymentManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    private static volatile PaymentManager instance;

    /**
     * Order number of the last query that succeeded; a repeat query for it is skipped.
     */
    private String mOrderSn;

    private PaymentManager() {

    }

    public static PaymentManager getInstance() {
        if (instance == null) {
            synchronized (PaymentManager.class) {
                if (instance == null) {
                    instance = new PaymentManager();
                }
            }
        }
        return instance;
    }

    public void startPayment(Context activity, Map<String, String> httpHeaders, final String money, String server, String cpTradeSn, String goodsId, String goodsName, String goodsDesc, String gameRoleId, String gameRoleName, String gameRoleLevel, String extInfo, final RequestCallback callback) {

        // Null or empty money leaves fee at 0. "12.99" contains a dot, so it is parsed as a float
        // and truncated to 12. "15" is parsed directly, and non-numeric text throws
        // NumberFormatException.
        int fee = 0;
        if (!TextUtils.isEmpty(money)) {
            int point = money.indexOf(".");
            fee = point != -1 ? (int) Float.parseFloat(money) : Integer.parseInt(money);
        }

        PayOrderData payInfo = new PayOrderData();
        payInfo.setPrice(fee).setServerID(server).setCpOrderId(cpTradeSn).setProductId(goodsId).setProductName(goodsName)
                .setProductDesc(goodsDesc).setRoleID(gameRoleId).setRoleName(gameRoleName);
        // Stored here so queryRechargeResult can report it once payment is confirmed.
        SdkCore.getInstance().setPayData(payInfo);

        PayOrderRequest request = new PayOrderRequest(activity, httpHeaders, money, server,
                cpTradeSn, goodsId, goodsName, goodsDesc, gameRoleId, gameRoleName, gameRoleLevel, extInfo);
        HttpRequestDispatcher requestDispatcher = new HttpRequestDispatcher(activity, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                RechargeOrderResponse response = new RechargeOrderResponse(result);
                // Only state 1 counts as success; any other state is passed on as code and
                // message.
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        });
        requestDispatcher.execute();
    }

    public void queryRechargeResult(Context activity, final String orderSn, final RequestCallback callback) {
        // && binds before ||, so this skips an empty orderSn or one already reported. The callback
        // is not called in this branch.
        if (!TextUtils.isEmpty(mOrderSn) && mOrderSn.equals(orderSn) || TextUtils.isEmpty(orderSn)) {
            Logger.e("queryRechargeResult mOrderSn = null");
        } else {
            QueryOrderRequest request = new QueryOrderRequest(activity, orderSn);
            HttpRequestDispatcher requestDispatcher = new HttpRequestDispatcher(activity, request, new ResponseCallback() {
                @Override
                public void onResult(String result) {
                    MoneyInfo response = new MoneyInfo(result);
                    if (1 == response.getState()) {
                        // Recorded only on success, so a failed query can be repeated.
                        mOrderSn = orderSn;

                        //上报支付金额
                        PayOrderData payInfo = SdkCore.getInstance().getPayData();
                        // The confirmed amount is converted to cents, e.g. 6.5 becomes 650;
                        // rounding keeps 0.29 at 29 despite float error.
                        payInfo.setPrice(Math.round(response.getMoney()*100)); //设置真实的支付金额(分)
                        SdkCore.getInstance().pay(payInfo);

                        callback.onSuccess(response);
                    } else {
                        callback.onError(response.getCode(), response.getMsg());
                    }
                }
            });
            requestDispatcher.execute();
        }
    }
}
