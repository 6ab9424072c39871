/*
 * Creates recharge orders on the server and checks their payment results, keeping the order data
 * in SdkCore between the two steps. pay turns the money string into an integer price, stores a
 * PayOrderData in SdkCore and sends the order request. queryRechargeResult later confirms an
 * order, replaces the stored price with the server amount in cents, and passes the data to
 * SdkCore.pay. Both methods report through the given RequestCallback: state 1 means success, and
 * any other state is an error carrying the server's code and message.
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
import com.dorvolin.sdk.network.HttpRequestLauncher;
import com.dorvolin.sdk.network.ResponseCallback;
import com.dorvolin.sdk.utils.Logger;

import java.util.Map;

public class PayManager {


    /**
     * volatile, so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile PayManager instance = null;

    /**
     * Order number from the last successful query; a second query for the same order is ignored.
     */
    private String mOrderSn;

    /**
     * 单实例
     */
    private PayManager() {
    }

    public static PayManager getInstance() {

        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }

        return instance;
    }

    /**
     * 下单
     *
     * @param activity     上下文信息
     * @param options      附加参数
     * @param money        金额
     * @param server       角色所在的服务器
     * @param cpOrderNo    卖家订单号
     * @param goodsId      商品ID
     * @param goodsName    商品名称
     * @param goodsDesc    商品的描述
     * @param roleId       角色ID
     * @param roleName     角色名字
     * @param roleLevel    角色等级
     * @param ext_json     透传参数
     * @param callback     结果回调
     */
    public void pay(final Context activity, Map<String, String> options, String money, String server,
                    String cpOrderNo, String goodsId, String goodsName, String goodsDesc,
                    String roleId, String roleName, String roleLevel, String ext_json,
                    final RequestCallback callback) {

        // An empty or null money string leaves the price at 0.
        int price = 0;

        if (!TextUtils.isEmpty(money)) {
            // A decimal amount is truncated, not rounded: "6.99" becomes 6 and "6" parses as 6.
            // Text that is not a number throws a NumberFormatException.
            if (money.indexOf(".") != -1) {
                price = (int) Float.parseFloat(money);
            } else {
                price = Integer.parseInt(money);
            }
        }

        PayOrderData data = new PayOrderData();
        data.setPrice(price)
                .setServerID(server)
                .setCpOrderId(cpOrderNo)
                .setProductId(goodsId)
                .setProductName(goodsName)
                .setProductDesc(goodsDesc)
                .setRoleID(roleId)
                .setRoleName(roleName);
        // Stored so that queryRechargeResult can reuse these order details once payment is
        // confirmed.
        SdkCore.getInstance().setPayData(data);

        // The request carries the original money string, not the truncated price.
        PayOrderRequest orderRequest = new PayOrderRequest(activity, options, money, server, cpOrderNo, goodsId, goodsName, goodsDesc, roleId, roleName, roleLevel, ext_json);

        new HttpRequestLauncher(activity, orderRequest, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                RechargeOrderResponse response = new RechargeOrderResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }

            }
        }).execute();
    }


    /**
     * 查询支付结果
     *
     * @param orderSn  订单号
     * @param callback 回调
     */
    public void queryRechargeResult(final Context activity, final String orderSn, final RequestCallback callback) {

        //如果mOrderSn不为空则比较
        if (!TextUtils.isEmpty(mOrderSn) && mOrderSn.equals(orderSn)) {
            // The same order as the last confirmed one: the method returns without calling the
            // callback, so the purchase is not reported twice.
            Logger.e("queryRechargeResult mOrderSn = null");
            return;
        }

        // No order number: the method returns without calling the callback.
        if (TextUtils.isEmpty(orderSn)) {
            Logger.e("queryRechargeResult mOrderSn = null");
            return;
        }
        QueryOrderRequest orderRequest = new QueryOrderRequest(activity, orderSn);

        new HttpRequestLauncher(activity, orderRequest, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                MoneyInfo response = new MoneyInfo(result);
                if (1 == response.getState()) {
                    // Recorded only on success, so a failed query can be retried for the same
                    // order.
                    mOrderSn = orderSn;
                    // Uses the data saved by the last pay call; the price pay set in whole units
                    // is overwritten below in cents.
                    PayOrderData payData = SdkCore.getInstance().getPayData();
                    // Server money times 100, rounded to the nearest cent. For example, 6 becomes 600.
                    payData.setPrice(Math.round(response.getMoney() * 100));//单位为分

                    SdkCore.getInstance().pay(payData);

                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());

                }

            }
        }).execute();

    }

}
