/*
 * Sends the SDK's account and payment calls to the server and hands back typed results. Each
 * method builds a request object, passes it to an HttpRequestDispatcher with an anonymous
 * ResponseCallback, and calls execute. The callback parses the raw response string into a typed
 * response and treats state 1 as success, so the caller gets either onSuccess with the response or
 * onError with the server's code and message. Login also updates the static BaseRequest.TOKEN and
 * local storage. checkOrder writes the confirmed amount into SdkCore's pay data before reporting
 * it.
 */
package com.dorvolin.sdk.module.account;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.module.event.SdkCore;
import com.dorvolin.sdk.module.event.model.LoginResult2;
import com.dorvolin.sdk.module.event.model.PayOrderData;
import com.dorvolin.sdk.module.pay.PaymentManager;
import com.dorvolin.sdk.net.response.ExtraResponse;
import com.dorvolin.sdk.net.response.LoginResponse;
import com.dorvolin.sdk.net.response.OnlineInfo;
import com.dorvolin.sdk.net.response.PayResponse;
import com.dorvolin.sdk.net.response.PlainInfo;
import com.dorvolin.sdk.net.response.RechargeOrderResponse;
import com.dorvolin.sdk.network.HttpRequestDispatcher;
import com.dorvolin.sdk.network.ResponseCallback;
import com.dorvolin.sdk.request.AuthLoginRequest;
import com.dorvolin.sdk.request.BaseRequest;
import com.dorvolin.sdk.request.GetOnlineRequest;
import com.dorvolin.sdk.request.NotifyAppStatusRequest;
import com.dorvolin.sdk.request.PayRequest;
import com.dorvolin.sdk.request.PaymentConfirmRequest;
import com.dorvolin.sdk.request.ReportRoleInfoRequest;
import com.dorvolin.sdk.utils.AccountUtils;
import com.dorvolin.sdk.utils.SpUtils;

import java.util.Map;
import java.util.TreeMap;

public class ApiClient {
    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * reference to a half-built instance.
     */
    private static volatile ApiClient instance;

    private ApiClient() {}

    /**
     * The first null check skips locking once the instance exists, and the second, inside the
     * lock, stops two racing threads from each creating one.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * callback is called without a null check here, so login needs a non-null callback.
     */
    public void login(Context context, TreeMap<String, String> params, RequestCallback callback) {
        AuthLoginRequest request = new AuthLoginRequest(context, params);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String responseData) {
                LoginResponse response = new LoginResponse(responseData);
                if (1 == response.getState()) {
                    // Assigned on every successful response, even when the token is empty, so an
                    // empty token replaces the previous process-wide value.
                    BaseRequest.TOKEN = response.getToken();
                    String loginToken = BaseRequest.TOKEN;
                    String gameAccount = response.getUserName();
                    // The token is only persisted, keyed by the account name, when both values are
                    // non-empty.
                    if (!TextUtils.isEmpty(loginToken) && !TextUtils.isEmpty(gameAccount)) {
                        SpUtils.saveToken(context, gameAccount, loginToken);
                    }

                    if (!TextUtils.isEmpty(response.getUserId())) {
                        SpUtils.saveUserId(context, response.getUserId());
                    }

                    String gamePwd = response.getPassword();
                    // Credentials are stored only when the response carries both an account name
                    // and a password.
                    if (!TextUtils.isEmpty(gameAccount) && !TextUtils.isEmpty(gamePwd)) {
                        AccountUtils.saveAccount(context, gameAccount, gamePwd);
                    }
                    // Only a response with firstLogin equal to 1 is reported to SdkCore.onLogin,
                    // and that happens before the caller's onSuccess runs.
                    if (1 == response.getFirstLogin()) {
                        SdkCore.getInstance().onLogin(new LoginResult2("应用宝", true, response.getUserId()));
                    }
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    public void requestOrder(Context context, Map<String, String> extras, String money, String productName,
                             String productDesc, String productId, String serverId, String serverName,
                             String roleId, String roleName, String extendInfo, String cpOrder,
                             RequestCallback callback) {
        int price = 0;
        if (!TextUtils.isEmpty(money)) {
            if (money.indexOf(".") != -1) {
                price = (int) Float.parseFloat(money);
            } else {
                price = Integer.parseInt(money);
            }
        }
        // money is passed to the request as the original string.
        PayRequest request = new PayRequest(context, extras, money, productName, productDesc, productId,
                serverId, serverName, roleId, roleName, extendInfo, cpOrder);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String responseData) {
                RechargeOrderResponse response = new RechargeOrderResponse(responseData);
                // As in login, callback must be non-null here because both branches call it
                // directly.
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Builds a ReportRoleInfoRequest from the order and role ids; callback may be null, and then
     * the result is dropped.
     */
    public void checkStatus(Context context, String orderId, String roleId,
                            RequestCallback callback) {
        ReportRoleInfoRequest request = new ReportRoleInfoRequest(context, orderId, roleId);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String responseData) {
                ExtraResponse response = new ExtraResponse(responseData);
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
     * On success, the returned amount is written into the shared PayOrderData and reported to all
     * trackers before the callback runs.
     */
    public void checkOrder(Context context, String orderId, RequestCallback callback) {
        PaymentConfirmRequest request = new PaymentConfirmRequest(context, orderId);
        // setShowLoading(false) is chained before execute here and in fetchConfig; login,
        // requestOrder, checkStatus and notifyAppStatus keep the dispatcher's default.
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String responseData) {
                PayResponse response = new PayResponse(responseData);
                if (1 == response.getState()) {
                    // getPayData creates an empty PayOrderData when none was set, so pay gets a
                    // non-null argument here.
                    PayOrderData payInfo = SdkCore.getInstance().getPayData();
                    // Multiplies by 100 and rounds to the nearest cent, e.g. 6.0 becomes 600. This
                    // matches the /100 divisions in SdkCore.pay.
                    payInfo.setPrice(Math.round(response.getMoney() * 100.0F));
                    // pay receives the same object that getPayData returned, with its price
                    // replaced in place.
                    SdkCore.getInstance().pay(payInfo);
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
     * Sends no request itself; the whole recharge-result query, including how callback is called,
     * is left to PaymentManager.queryRechargeResult.
     */
    public void startPay(Context context, String orderId, RequestCallback callback) {
        PaymentManager.getInstance().queryRechargeResult(context, orderId, callback);
    }

    /**
     * A successful reply is parsed as OnlineInfo; a null callback makes the call fire-and-forget.
     */
    public void fetchConfig(Context context, RequestCallback callback) {
        GetOnlineRequest request = new GetOnlineRequest(context);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String responseData) {
                OnlineInfo response = new OnlineInfo(responseData);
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
     * The reply is parsed as PlainInfo and goes through the same state-1 check as the other calls.
     */
    public void notifyAppStatus(Context context, RequestCallback callback) {
        NotifyAppStatusRequest request = new NotifyAppStatusRequest(context);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String responseData) {
                PlainInfo response = new PlainInfo(responseData);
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
