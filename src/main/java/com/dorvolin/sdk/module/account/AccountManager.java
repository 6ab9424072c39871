/*
 * Wraps the account and payment server calls in a lazily created singleton. Each request method
 * builds a request object and runs it on a new HttpRequestLauncher. When the JSON reply arrives,
 * it parses it into a typed response whose state field picks the path: 1 goes to
 * callback.onSuccess, and any other value goes to callback.onError with the server's code and
 * message. login also puts the token into the static BaseRequest.TOKEN and saves account details
 * through SpUtils and AccountUtils. login and checkOrder pass their results on to SdkCore, and
 * checkOrder shares SdkCore's pay data. startPay sends nothing itself and hands the call to
 * PayManager.
 */
package com.dorvolin.sdk.module.account;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.module.event.SdkCore;
import com.dorvolin.sdk.module.event.model.LoginResult2;
import com.dorvolin.sdk.module.event.model.PayOrderData;
import com.dorvolin.sdk.module.pay.PayManager;
import com.dorvolin.sdk.net.response.ExtraResponse;
import com.dorvolin.sdk.net.response.LoginResponse;
import com.dorvolin.sdk.net.response.OnlineInfo;
import com.dorvolin.sdk.net.response.PayResponse;
import com.dorvolin.sdk.net.response.PlainInfo;
import com.dorvolin.sdk.net.response.RechargeOrderResponse;
import com.dorvolin.sdk.network.HttpRequestLauncher;
import com.dorvolin.sdk.network.ResponseCallback;
import com.dorvolin.sdk.request.AuthLoginRequest;
import com.dorvolin.sdk.request.BaseRequest;
import com.dorvolin.sdk.request.GetOnlineRequest;
import com.dorvolin.sdk.request.NotifyAppStatusRequest;
import com.dorvolin.sdk.request.PaymentConfirmRequest;
import com.dorvolin.sdk.request.PayRequest;
import com.dorvolin.sdk.request.ReportRoleInfoRequest;
import com.dorvolin.sdk.utils.AccountUtils;
import com.dorvolin.sdk.utils.SpUtils;

import java.util.Map;
import java.util.TreeMap;

public class AccountManager {

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed object.
     */
    private static volatile AccountManager instance;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private AccountManager() {
    }

    /**
     * Checks once without the lock as the fast path, then again inside the class lock, so two
     * threads racing on the first call still create a single instance.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }


    /**
     * 登录请求
     */
    public void login(final Context context, TreeMap<String, String> treeMap, final RequestCallback callback) {
        // The caller's sorted map becomes the request parameters; this method adds and checks no
        // keys itself.
        AuthLoginRequest request = new AuthLoginRequest(context, treeMap);

        // A new launcher is built for every call and started with execute, and the anonymous
        // callback receives the raw reply text.
        new HttpRequestLauncher(context, request, new ResponseCallback() {

            @Override
            public void onResult(String json) {
                LoginResponse response = new LoginResponse(json);
                // Only a state of exactly 1 counts as success; every other value takes the error
                // branch below.
                if (1 == response.getState()) {
                    // The token goes into the static BaseRequest.TOKEN before the emptiness
                    // checks, so that field is overwritten even when the disk save just below is
                    // skipped.
                    BaseRequest.TOKEN = response.getToken();
                    String name = response.getUserName();
                    //login success
                    if (!TextUtils.isEmpty(BaseRequest.TOKEN) && !TextUtils.isEmpty(name)) {
                        // Saved together with the user name only when both strings are non-empty.
                        SpUtils.saveToken(context, name, BaseRequest.TOKEN);
                    }

                    if (!TextUtils.isEmpty(response.getUserId())) {
                        SpUtils.saveUserId(context, response.getUserId());
                    }

                    // Name and password are saved only when both are non-empty, so a reply without
                    // a password makes no AccountUtils call at all.
                    String password = response.getPassword();
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
                        AccountUtils.saveAccount(context, name, password);
                    }

                    // Only a first login, flagged as 1, reports a successful registration to
                    // SdkCore, tagged with a fixed login-method string and the user id.
                    if (1 == response.getFirstLogin()) {
                        SdkCore.getInstance().onLogin(new LoginResult2("应用宝", true, response.getUserId()));
                    }
                    // onSuccess runs after the saves above; callback is called here without a null
                    // check, so it must not be null.
                    callback.onSuccess(response);
                } else {
                    // The server's code and message are passed through unchanged.
                    callback.onError(response.getCode(), response.getMsg());
                }
            }

        }).execute();
    }

    /**
     * 支付请求
     */
    public void requestPay(Context context, Map<String, String> headerMap, String price,
                           String productName, String productDesc, String productId, String serverId, String serverName,
                           String roleId, String roleName, String extendInfo, String cpOrder, final RequestCallback callback) {
        // A price containing a decimal point is parsed as a float and truncated, so "6.5" gives 6;
        // otherwise it is parsed as an integer, and a null or empty price leaves 0. A non-numeric
        // price makes the parse throw NumberFormatException before any request is built.
        int payMoney = 0;
        if (!TextUtils.isEmpty(price)) {
            if (price.indexOf(".") != -1) {
                payMoney = (int) Float.parseFloat(price);
            } else {
                payMoney = Integer.parseInt(price);
            }
        }

        // The price string is passed as given, together with the product, server, role, extension
        // and game-order fields.
        PayRequest request = new PayRequest(context, headerMap, price, productName, productDesc, productId,
                serverId, serverName, roleId, roleName, extendInfo, cpOrder);

        new HttpRequestLauncher(context, request, new ResponseCallback() {

            @Override
            public void onResult(String json) {
                // On success the parsed order response goes straight to the caller, and nothing is
                // stored here.
                RechargeOrderResponse response = new RechargeOrderResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }

        }).execute();
    }

    /**
     * 订单校验请求
     */
    public void checkOrder(Context context, final String orderId, final RequestCallback callback) {
        // Confirms a payment by order id, with setShowLoading(false) on the launcher.
        PaymentConfirmRequest request = new PaymentConfirmRequest(context, orderId);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                PayResponse response = new PayResponse(json);
                if (1 == response.getState()) {
                    // On success, SdkCore's shared pay data is updated; getPayData creates an
                    // empty one if none was set. It takes the server amount as its price and is
                    // reported through SdkCore.pay, so the product fields are whatever was set on
                    // it earlier.
                    PayOrderData payData = SdkCore.getInstance().getPayData();
                    // The server amount is converted to cents and rounded to the nearest cent. For
                    // example, 6.5 becomes 650.
                    payData.setPrice(Math.round(response.getMoney() * 100));
                    SdkCore.getInstance().pay(payData);
                    // callback may be null; in that case the result only reaches SdkCore.
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getCode(), response.getMsg());
                    }
                }
            }
        }).setShowLoading(false).execute();
    }

    /**
     * 获取在线配置请求
     */
    public void fetchConfig(Context context, final RequestCallback callback) {
        // Fetches the online configuration with setShowLoading(false) and returns the parsed
        // OnlineInfo unchanged on state 1.
        GetOnlineRequest request = new GetOnlineRequest(context);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                OnlineInfo response = new OnlineInfo(json);
                if (1 == response.getState()) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getCode(), response.getMsg());
                    }
                }
            }
        }).setShowLoading(false).execute();
    }

    /**
     * 绑定手机号请求
     */
    public void bindPhone(Context context, String mobile, String vcode, final RequestCallback callback) {
        // Sends the mobile number and verification code through ReportRoleInfoRequest and returns
        // the parsed ExtraResponse.
        ReportRoleInfoRequest request = new ReportRoleInfoRequest(context, mobile, vcode);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                ExtraResponse response = new ExtraResponse(json);
                if (1 == response.getState()) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getCode(), response.getMsg());
                    }
                }
            }
        }).execute();
    }


    /**
     * 请求支付
     */
    public void startPay(Context context, final String orderId, final RequestCallback callback) {
        // Builds no request here; the order lookup is left entirely to
        // PayManager.queryRechargeResult with the same three arguments.
        PayManager.getInstance().queryRechargeResult(context, orderId, callback);
    }

    /**
     * 上报应用状态
     */
    public void notifyAppStatus(Context context, final RequestCallback callback) {
        // Unlike checkOrder and fetchConfig, this launcher is run without calling setShowLoading.
        NotifyAppStatusRequest request = new NotifyAppStatusRequest(context);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                PlainInfo response = new PlainInfo(json);
                if (1 == response.getState()) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getCode(), response.getMsg());
                    }
                }
            }
        }).execute();
    }
}
