/*
 * A singleton wraps each account, login and config server call in the same shape: build a request
 * object from the arguments, hand it to an HttpRequestDispatcher with a ResponseCallback, parse
 * the raw result string into a typed response, then call RequestCallback.onSuccess when getState()
 * equals 1 and onError with getCode() and getMsg() otherwise. Some methods also leave state
 * behind: autoActivate and fetchSettings write SharedPreferences keys, and the account-type login
 * paths report a LoginResult2 to SdkCore. The giftId field links two calls, so fetchBindPhoneGift
 * must succeed before fetchGiftCode has a gift id to send.
 */
package com.dorvolin.sdk.module.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.module.event.SdkCore;
import com.dorvolin.sdk.module.event.model.LoginResult2;
import com.dorvolin.sdk.net.api.request.AccountLoginRequest;
import com.dorvolin.sdk.request.ActivateRequest;
import com.dorvolin.sdk.request.BaseRequest;
import com.dorvolin.sdk.request.BindPhoneRequest;
import com.dorvolin.sdk.request.CheckActivityUnreadRequest;
import com.dorvolin.sdk.request.CheckEditPwdSmsRequest;
import com.dorvolin.sdk.request.CheckLoginNoticeRequest;
import com.dorvolin.sdk.request.CheckOtherPlatformRegRequest;
import com.dorvolin.sdk.request.CheckSmsRequest;
import com.dorvolin.sdk.request.CheckTokenRequest;
import com.dorvolin.sdk.request.CheckUpdateRequest;
import com.dorvolin.sdk.request.CheckUsernameRequest;
import com.dorvolin.sdk.request.EditPasswordRequest;
import com.dorvolin.sdk.request.GameInitRequest;
import com.dorvolin.sdk.request.GetAccountByDeviceRequest;
import com.dorvolin.sdk.request.GetGiftByPhoneRequest;
import com.dorvolin.sdk.request.GetGiftCodeRequest;
import com.dorvolin.sdk.request.GetHotNoticeListRequest;
import com.dorvolin.sdk.request.GetKefuUrlRequest;
import com.dorvolin.sdk.request.GetRegexpRequest;
import com.dorvolin.sdk.net.api.request.GetUserDataRequest;
import com.dorvolin.sdk.request.GetUserInfoRequest;
import com.dorvolin.sdk.request.GuestLoginRequest;
import com.dorvolin.sdk.request.GuestUsernameRequest;
import com.dorvolin.sdk.net.api.request.LoginRecordRequest;
import com.dorvolin.sdk.request.LoginRequest;
import com.dorvolin.sdk.request.OtherPlatformLoginRequest;
import com.dorvolin.sdk.request.PhoneLoginRequest;
import com.dorvolin.sdk.request.RegisterRequest;
import com.dorvolin.sdk.request.SendEditPwdSmsRequest;
import com.dorvolin.sdk.request.SmsRequest;
import com.dorvolin.sdk.request.UpdateDataRequest;
import com.dorvolin.sdk.request.VerifyDynamicPasswordRequest;
import com.dorvolin.sdk.request.VerifyIdcardRequest;
import com.dorvolin.sdk.net.response.AccountPasswordResponse;
import com.dorvolin.sdk.net.response.AccountResponse;
import com.dorvolin.sdk.net.response.AckResponse;
import com.dorvolin.sdk.net.response.AntiAddictionResponse;
import com.dorvolin.sdk.net.api.response.CheckEditPwdSmsResponse;
import com.dorvolin.sdk.net.api.response.CheckSmsResponse;
import com.dorvolin.sdk.net.api.response.CheckUsernameResponse;
import com.dorvolin.sdk.net.response.ContactInfoResponse;
import com.dorvolin.sdk.net.api.response.DynamicPasswordResponse;
import com.dorvolin.sdk.net.response.ExchangeCodeResponse;
import com.dorvolin.sdk.net.response.GameConfigResponse;
import com.dorvolin.sdk.net.response.GiftResponse;
import com.dorvolin.sdk.net.response.LoginCredentialResponse;
import com.dorvolin.sdk.net.api.response.LoginNoticeResponse;
import com.dorvolin.sdk.net.api.response.LoginRecordResponse;
import com.dorvolin.sdk.net.response.LoginResponse;
import com.dorvolin.sdk.net.response.MessageResponse;
import com.dorvolin.sdk.net.response.RegisterFlagResponse;
import com.dorvolin.sdk.net.api.response.SmsResponse;
import com.dorvolin.sdk.net.response.UnreadCountResponse;
import com.dorvolin.sdk.net.response.UpdateResponse;
import com.dorvolin.sdk.net.response.UrlResponse;
import com.dorvolin.sdk.net.api.response.UserDataResponse;
import com.dorvolin.sdk.net.response.UserInfoResponse;
import com.dorvolin.sdk.net.response.UserNameResponse;
import com.dorvolin.sdk.network.HttpRequestDispatcher;
import com.dorvolin.sdk.network.ResponseCallback;
import com.dorvolin.sdk.utils.SpUtils;

public class LoginManager2 {
    /**
     * The field is volatile so that a thread that reads a non-null reference outside the lock in
     * getInstance also sees a fully constructed object.
     */
    private static volatile LoginManager2 instance;
    public static final String ACTION_UPDATE = "update";
    public static final String ACTION_CANCEL = "cancel";
    /**
     * Starts empty and is written only by fetchBindPhoneGift on a state-1 response. fetchGiftCode
     * sends whatever value is stored at the moment it is called. The field is plain and
     * unsynchronized.
     */
    private String giftId = "";

    /**
     * The constructor is private, so getInstance is the only place an instance is made. Every
     * caller therefore shares the one giftId field.
     */
    private LoginManager2() {}

    public static LoginManager2 getInstance() {
        // The first null check runs without the lock, so calls made after creation never
        // synchronize. The second check inside the lock stops two threads that both saw null from
        // each building their own instance.
        if (instance == null) {
            synchronized (LoginManager2.class) {
                if (instance == null) {
                    instance = new LoginManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 自动激活
     */
    public void autoActivate(final Context context) {
        // The active_state preference holds the last state the activation reply returned, and only
        // the value 1 ends the flow. For example, a reply with state 0 stores 0, and the next
        // autoActivate call sends the request again. The flag is written only when a reply
        // arrives, so any autoActivate call made while a request is still pending passes this gate
        // too.
        if (SpUtils.getInt(context, "active_state") == 1) {
            return;
        }
        // There are three paths here. With a non-empty oaid, activation runs at once. With an
        // empty oaid on a device flagged oaidSupported, it waits 2000 ms. With an empty oaid on an
        // unsupported device, it runs at once, because no value is expected to arrive.
        if (TextUtils.isEmpty(BaseRequest.oaid)) {
            // oaid 尚未获取时延迟 2 秒再激活
            if (BaseRequest.oaidSupported) {
                // The Handler is bound to the main looper, so the delayed activate runs on the
                // main thread whatever thread called autoActivate. When it runs, oaid is not
                // checked again, so the request goes out even if the value is still empty. The
                // Runnable holds the Context until the delay ends.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activate(context);
                    }
                }, 2000);
            } else {
                activate(context);
            }
        } else {
            activate(context);
        }
    }

    /**
     * Activation has no caller-facing callback. Its only effect is the state it stores for the
     * gate in autoActivate.
     */
    private void activate(final Context context) {
        ActivateRequest request = new ActivateRequest(context);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                AckResponse response = new AckResponse(result);
                // The reply's state is stored whatever its value, and there is no error branch.
                // Success (1) disables later activations, and any other value leaves them enabled.
                SpUtils.putInt(context, "active_state", response.getState());
            }
        }).setShowLoading(false).execute();
    }

    /**
     * No state is checked here. Every parsed reply goes to onSuccess, including one whose state is
     * not 1, so the caller must inspect the UnreadCountResponse itself. A null callback is
     * allowed, and the reply is then parsed and dropped.
     */
    public void fetchUnreadCount(final Context context, final RequestCallback callback) {
        CheckActivityUnreadRequest request = new CheckActivityUnreadRequest(context);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                UnreadCountResponse response = new UnreadCountResponse(result);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        }).setShowLoading(false).execute();
    }

    public void fetchSettings(final Context context, final RequestCallback callback) {
        GameInitRequest request = new GameInitRequest(context);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                GameConfigResponse response = new GameConfigResponse(result);
                // The settings are cached only on a state-1 reply. On failure nothing is written,
                // so the values from the last successful fetch stay in place for the code that
                // reads these keys.
                if (1 == response.getState()) {
                    // All nine keys go into one editor, so they are applied together and are never
                    // partly updated. The two login flags and the two pay flags are kept as
                    // separate need/force pairs, taken from the four idcard getters.
                    SharedPreferences.Editor editor = SpUtils.getPreferences(context).edit();
                    editor.putString("cs_tel", response.getKefuTel());
                    editor.putString("online_cs_url", response.getKefuUrl());
                    editor.putString("sdk_h5_url", response.getSdkH5Url());
                    editor.putBoolean("login_need_verified", response.isIdcardLogin());
                    editor.putBoolean("login_force_verified", response.isIdcardLoginNeed());
                    editor.putBoolean("pay_need_verified", response.isIdcardPay());
                    editor.putBoolean("pay_force_verified", response.isIdcardPayNeed());
                    editor.putBoolean("pop_perfect_userinfo", response.isPopPerfectUserInfo());
                    editor.putBoolean("one_click_login_status", response.isOneClickLoginStatus());
                    // apply() is used rather than commit(), so the write is not confirmed before
                    // the callback runs. The values are still visible right away through the same
                    // SharedPreferences instance.
                    editor.apply();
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

    public void fetchRegexps(final Context context, final RequestCallback callback) {
        GetRegexpRequest request = new GetRegexpRequest(context);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                ContactInfoResponse response = new ContactInfoResponse(result);
                if (1 == response.getState()) {
                    // Unlike fetchSettings and checkUpdate, this method dereferences callback with
                    // no null check, so callers must pass one.
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).setShowLoading(false).execute();
    }

    public void checkUpdate(final Context context, final RequestCallback callback) {
        CheckUpdateRequest request = new CheckUpdateRequest(context);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                UpdateResponse response = new UpdateResponse(result);
                // This is the null-tolerant form of the state dispatch: with a null callback the
                // reply is parsed and ignored in both branches.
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
     * Sends BindPhoneRequest with phone and code and parses the reply as UpdateResponse, like
     * checkUpdate. A null callback is allowed.
     */
    public void bindPhone(final Context context, String phone, String code, final RequestCallback callback) {
        BindPhoneRequest request = new BindPhoneRequest(context, phone, code);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                UpdateResponse response = new UpdateResponse(result);
                // Success is judged only by the state field of the UpdateResponse. No phone number
                // is stored locally by this method.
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

    public void fetchLoginNotice(final Context context, final RequestCallback callback) {
        // The dispatcher is told not to show a loading indicator or an error toast. A failed
        // notice fetch therefore reaches only the callback, which may be null.
        CheckLoginNoticeRequest request = new CheckLoginNoticeRequest(context);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                LoginNoticeResponse response = new LoginNoticeResponse(result);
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
        }).setShowLoading(false).setShowToastOnError(false).execute();
    }

    public void fetchHotNotices(final Context context, final RequestCallback callback) {
        // This method uses the same two dispatcher flags as fetchLoginNotice, so an error reaches
        // only the optional callback.
        GetHotNoticeListRequest request = new GetHotNoticeListRequest(context);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                MessageResponse response = new MessageResponse(result);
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
        }).setShowLoading(false).setShowToastOnError(false).execute();
    }

    public void sendEditPwdSms(Context context, String phone, final RequestCallback callback) {
        SendEditPwdSmsRequest request = new SendEditPwdSmsRequest(context, phone);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                // The null check wraps the parsing too, so with no callback the reply is not
                // parsed at all.
                if (callback != null) {
                    UserNameResponse response = new UserNameResponse(result);
                    if (1 == response.getState()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response.getCode(), response.getMsg());
                    }
                }
            }
        }).setShowLoading(false).execute();
    }

    public void checkEditPwdSms(Context context, String phone, String code, final RequestCallback callback) {
        CheckEditPwdSmsRequest request = new CheckEditPwdSmsRequest(context, phone, code);
        // Unlike sendEditPwdSms, no setShowLoading call is made, so the dispatcher's default
        // applies. The callback may be null.
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                if (callback != null) {
                    CheckEditPwdSmsResponse response = new CheckEditPwdSmsResponse(result);
                    if (1 == response.getState()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response.getCode(), response.getMsg());
                    }
                }
            }
        }).execute();
    }

    /**
     * 注册
     */
    public void register(Context context, String account, String password, String code, final String accountType,
                         final RequestCallback callback) {
        // callback is used without a check and must be non-null. accountType decides the label of
        // the reported event.
        RegisterRequest request = new RegisterRequest(context, account, password, code, accountType);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                LoginResponse response = new LoginResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
                // 账号类型 "1" 为手机账号，其余为普通账号；注册结果无论成败都上报
                String type = "1".equals(accountType) ? "手机账号" : "普通账号";
                // The success flag comes from the same state that chose the callback branch, so
                // the callback and the SdkCore event always agree. getUserId is read even on
                // failure and is sent with a false flag.
                boolean success = response.getState() == 1;
                // The event is reported after the callback returns. If onSuccess or onError
                // throws, no event is sent for this registration.
                SdkCore.getInstance().onLogin(new LoginResult2(type, success, response.getUserId()));
            }
        }).execute();
    }

    /**
     * 普通账号登录
     */
    public void loginByPassword(Context context, String username, String password, final RequestCallback callback) {
        // Only a reply with firstLogin equal to 1 reports a login event. A returning user's
        // successful login reaches only the callback.
        AccountLoginRequest request = new AccountLoginRequest(context, username, password);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                LoginResponse response = new LoginResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                    // The event is sent after onSuccess has run, labelled as an ordinary account.
                    // A failed login never reports an event on this path.
                    if (response.getFirstLogin() == 1) {
                        SdkCore.getInstance().onLogin(new LoginResult2("普通账号", true, response.getUserId()));
                    }
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * OAID 登录
     */
    public void quickLogin(Context context, String oaid, final RequestCallback callback) {
        // The oaid argument is passed to LoginRequest as given, and this method does not read
        // BaseRequest.oaid. A first login here is reported with the same phone-account label that
        // loginByCode uses.
        LoginRequest request = new LoginRequest(context, oaid);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                LoginResponse response = new LoginResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                    if (response.getFirstLogin() == 1) {
                        SdkCore.getInstance().onLogin(new LoginResult2("手机账号", true, response.getUserId()));
                    }
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * 手机号登录
     */
    public void loginByCode(Context context, String phone, String code, final RequestCallback callback) {
        // The phone and SMS code go into one PhoneLoginRequest. Success, and reporting only on
        // firstLogin equal to 1, follow the same pattern as loginByPassword.
        PhoneLoginRequest request = new PhoneLoginRequest(context, phone, code);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                LoginResponse response = new LoginResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                    if (response.getFirstLogin() == 1) {
                        SdkCore.getInstance().onLogin(new LoginResult2("手机账号", true, response.getUserId()));
                    }
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * 游客登录
     */
    public void guestLogin(Context context, final RequestCallback callback) {
        // Guest login sends no credentials, only the context-built request. A first guest login is
        // reported with its own guest label.
        GuestLoginRequest request = new GuestLoginRequest(context);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                LoginResponse response = new LoginResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                    if (response.getFirstLogin() == 1) {
                        SdkCore.getInstance().onLogin(new LoginResult2("游客账号", true, response.getUserId()));
                    }
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * 检查第三方平台注册
     */
    public void checkOtherPlatformReg(Context context, String platform, String openId, final RequestCallback callback) {
        // Sends CheckOtherPlatformRegRequest with the platform and open id and parses the reply as
        // RegisterFlagResponse.
        CheckOtherPlatformRegRequest request = new CheckOtherPlatformRegRequest(context, platform, openId);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                RegisterFlagResponse response = new RegisterFlagResponse(result);
                // callback must be non-null here. The registration flag itself is read from the
                // RegisterFlagResponse by the caller.
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * 第三方平台登录
     */
    public void loginThirdParty(Context context, String platform, String accessToken, final RequestCallback callback) {
        // The platform name and access token are forwarded unchanged. A first login is reported
        // with the third-party label after the callback runs.
        OtherPlatformLoginRequest request = new OtherPlatformLoginRequest(context, platform, accessToken);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                LoginResponse response = new LoginResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                    if (response.getFirstLogin() == 1) {
                        SdkCore.getInstance().onLogin(new LoginResult2("第三方账号", true, response.getUserId()));
                    }
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Sends CheckTokenRequest with username and token, parses the reply as LoginResponse, and
     * suppresses the error toast. No register event is reported here.
     */
    public void checkToken(Context context, String username, String token, final RequestCallback callback) {
        CheckTokenRequest request = new CheckTokenRequest(context, username, token);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                LoginResponse response = new LoginResponse(result);
                if (1 == response.getState()) {
                    // Both branches dereference callback, so it must be non-null even though no
                    // toast is shown on error.
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).setShowToastOnError(false).execute();
    }

    public void checkUsername(Context context, String username, final RequestCallback callback) {
        // The result, including whether the name is taken, is left for the caller to read from
        // CheckUsernameResponse. Only a non-1 state is routed to onError.
        CheckUsernameRequest request = new CheckUsernameRequest(context, username);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                CheckUsernameResponse response = new CheckUsernameResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    public void fetchKefuUrl(Context context, final RequestCallback callback) {
        // The URL is returned only through the callback. The online_cs_url key cached by
        // fetchSettings is not updated here.
        GetKefuUrlRequest request = new GetKefuUrlRequest(context);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                UrlResponse response = new UrlResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).setShowLoading(false).execute();
    }

    public void fetchAccountByDevice(Context context, final RequestCallback callback) {
        // Only the context goes into the request, so the device lookup depends on whatever
        // GetAccountByDeviceRequest derives from it. No loading indicator is requested.
        GetAccountByDeviceRequest request = new GetAccountByDeviceRequest(context);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                AccountPasswordResponse response = new AccountPasswordResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).setShowLoading(false).execute();
    }

    /**
     * 修改密码
     */
    public void changePassword(Context context, String phone, String code, String password, final RequestCallback callback) {
        // Sends EditPasswordRequest with phone, code and new password, and parses the reply as
        // AccountResponse.
        EditPasswordRequest request = new EditPasswordRequest(context, phone, code, password);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                // A state-1 reply goes to onSuccess without any local credential update. Callers
                // that cache passwords must refresh them from the AccountResponse themselves.
                AccountResponse response = new AccountResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    public void sendSms(Context context, final String phone, final RequestCallback callback) {
        SmsRequest request = new SmsRequest(context, phone);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                // The phone is captured as a final parameter and given to SmsResponse next to the
                // raw result, so the parsed reply carries the number the code was sent to.
                SmsResponse response = new SmsResponse(result, phone);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * 获取游客用户名
     */
    public void fetchGuestUsername(Context context, final RequestCallback callback) {
        // Sends GuestUsernameRequest.
        GuestUsernameRequest request = new GuestUsernameRequest(context);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                // The guest name arrives as a LoginCredentialResponse. Nothing is stored here, so
                // guestLogin does not see it unless the caller passes it on.
                LoginCredentialResponse response = new LoginCredentialResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    public void checkSms(Context context, String phone, String code, final RequestCallback callback) {
        // The phone and code are checked on the server only. This method keeps no verified state,
        // so later calls that need the code, such as register or changePassword, must send it
        // again.
        CheckSmsRequest request = new CheckSmsRequest(context, phone, code);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                CheckSmsResponse response = new CheckSmsResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Sends VerifyIdcardRequest with name and id card number, and parses the reply as
     * AntiAddictionResponse.
     */
    public void verifyIdcard(Context context, String name, String idcard, final RequestCallback callback) {
        VerifyIdcardRequest request = new VerifyIdcardRequest(context, name, idcard);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                // The anti-addiction outcome is handed over inside AntiAddictionResponse. The
                // login_need_verified and pay_need_verified preferences are not changed here.
                AntiAddictionResponse response = new AntiAddictionResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    public void fetchUserData(Context context, String key, final RequestCallback callback) {
        // The key selects which user data the request asks for. The reply type is shared with
        // updateData, so both can be handled by the same callback logic.
        GetUserDataRequest request = new GetUserDataRequest(context, key);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                UserDataResponse response = new UserDataResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Sends UpdateDataRequest with updateId and type, and parses the reply with the same
     * UserDataResponse type as fetchUserData.
     */
    public void updateData(Context context, String updateId, String type, final RequestCallback callback) {
        UpdateDataRequest request = new UpdateDataRequest(context, updateId, type);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                UserDataResponse response = new UserDataResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    public void fetchUserInfo(Context context, final RequestCallback callback) {
        // This is the only method here that passes true to setShowLoading. The callback must be
        // non-null.
        GetUserInfoRequest request = new GetUserInfoRequest(context);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                UserInfoResponse response = new UserInfoResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).setShowLoading(true).execute();
    }

    public void verifyDynamicPassword(Context context, String account, String dynamicPassword,
                                      final RequestCallback callback) {
        // The account and dynamic password are sent as given, and the DynamicPasswordResponse goes
        // to onSuccess only on state 1.
        VerifyDynamicPasswordRequest request = new VerifyDynamicPasswordRequest(context, account, dynamicPassword);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                DynamicPasswordResponse response = new DynamicPasswordResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    public void fetchLoginRecord(Context context, String account, String password, final RequestCallback callback) {
        // The account and password are sent in the request itself. The LoginRecordResponse is
        // returned only through the callback and is not cached here.
        LoginRecordRequest request = new LoginRecordRequest(context, account, password);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                LoginRecordResponse response = new LoginRecordResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Sends GetGiftByPhoneRequest. On success, the gift id is kept in giftId for fetchGiftCode.
     */
    public void fetchBindPhoneGift(Context context, final RequestCallback callback) {
        // The request takes only the context. Its result feeds the shared giftId field, which
        // fetchGiftCode later sends.
        GetGiftByPhoneRequest request = new GetGiftByPhoneRequest(context);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                GiftResponse response = new GiftResponse(result);
                if (1 == response.getState()) {
                    // Stored before the callback runs, so a fetchGiftCode call made inside
                    // onSuccess already sends the new value. Each success overwrites the field,
                    // and a failure keeps the old one.
                    giftId = response.getGiftId();
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    // 使用 fetchBindPhoneGift 保存下来的礼包 id 获取礼包码
    public void fetchGiftCode(Context context, final RequestCallback callback) {
        // giftId is read once, when the request is built. A later fetchBindPhoneGift does not
        // change a request already in flight. Before any successful fetchBindPhoneGift, the initial
        // value is sent.
        GetGiftCodeRequest request = new GetGiftCodeRequest(context, giftId);
        new HttpRequestDispatcher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                // The code is parsed as an ExchangeCodeResponse. Success does not clear giftId, so
                // repeated calls send the same id until the next successful fetchBindPhoneGift.
                ExchangeCodeResponse response = new ExchangeCodeResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }
}
