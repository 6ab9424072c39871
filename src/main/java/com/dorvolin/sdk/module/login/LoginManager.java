/*
 * Sends each account, login, SMS, notice, gift and settings request of the SDK to the server and
 * hands the parsed reply back to the caller. Every public method builds a request object, runs it
 * through an HttpRequestLauncher and, in its ResponseCallback, parses the JSON into a typed
 * response. In most methods state 1 goes to RequestCallback.onSuccess and any other state goes to
 * onError with the reply's code and message. Activation state and SDK settings are kept in
 * SharedPreferences, and the giftId field links fetchBindPhoneGift to fetchGiftCode. The login
 * calls also report accounts to SdkCore.onLogin after the caller's callback has run.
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
import com.dorvolin.sdk.request.ActivateRequest;
import com.dorvolin.sdk.request.BaseRequest;
import com.dorvolin.sdk.request.BindPhoneRequest;
import com.dorvolin.sdk.net.api.request.BindStatusRequest;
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
import com.dorvolin.sdk.request.GetAccountInfoRequest;
import com.dorvolin.sdk.request.GetGiftByPhoneRequest;
import com.dorvolin.sdk.request.GetGiftCodeRequest;
import com.dorvolin.sdk.request.GetHotNoticeListRequest;
import com.dorvolin.sdk.request.GetKefuUrlRequest;
import com.dorvolin.sdk.request.GetRegexpRequest;
import com.dorvolin.sdk.request.GetUserInfoRequest;
import com.dorvolin.sdk.request.GuestLoginRequest;
import com.dorvolin.sdk.request.GuestUsernameRequest;
import com.dorvolin.sdk.request.LoginRequest;
import com.dorvolin.sdk.request.OneClickLoginRequest;
import com.dorvolin.sdk.request.OtherPlatformLoginRequest;
import com.dorvolin.sdk.request.PhoneLoginRequest;
import com.dorvolin.sdk.request.PushDeviceRequest;
import com.dorvolin.sdk.request.RegisterRequest;
import com.dorvolin.sdk.request.SendEditPwdSmsRequest;
import com.dorvolin.sdk.request.SmsRequest;
import com.dorvolin.sdk.request.UpdateDataRequest;
import com.dorvolin.sdk.request.VerifyDynamicPasswordRequest;
import com.dorvolin.sdk.request.VerifyIdcardRequest;
import com.dorvolin.sdk.net.response.AccountPasswordResponse;
import com.dorvolin.sdk.net.response.AckResponse;
import com.dorvolin.sdk.net.api.response.BindPhoneResponse;
import com.dorvolin.sdk.net.api.response.BindStatusResponse;
import com.dorvolin.sdk.net.api.response.CheckSmsResponse;
import com.dorvolin.sdk.net.api.response.CheckUsernameResponse;
import com.dorvolin.sdk.net.response.ContactInfoResponse;
import com.dorvolin.sdk.net.api.response.DynamicPasswordResponse;
import com.dorvolin.sdk.net.response.AccountResponse;
import com.dorvolin.sdk.net.response.UserNameResponse;
import com.dorvolin.sdk.net.response.ExchangeCodeResponse;
import com.dorvolin.sdk.net.response.GameConfigResponse;
import com.dorvolin.sdk.net.response.GiftResponse;
import com.dorvolin.sdk.net.response.LoginCredentialResponse;
import com.dorvolin.sdk.net.api.response.LoginNoticeResponse;
import com.dorvolin.sdk.net.response.LoginResponse;
import com.dorvolin.sdk.net.response.MessageResponse;
import com.dorvolin.sdk.net.response.NestedAccountResponse;
import com.dorvolin.sdk.net.response.RegisterFlagResponse;
import com.dorvolin.sdk.net.api.response.PushDeviceResponse;
import com.dorvolin.sdk.net.api.response.SmsResponse;
import com.dorvolin.sdk.net.response.UnreadCountResponse;
import com.dorvolin.sdk.net.response.UpdateResponse;
import com.dorvolin.sdk.net.response.UrlResponse;
import com.dorvolin.sdk.net.response.UserInfoResponse;
import com.dorvolin.sdk.net.response.AntiAddictionResponse;
import com.dorvolin.sdk.network.HttpRequestLauncher;
import com.dorvolin.sdk.network.ResponseCallback;
import com.dorvolin.sdk.utils.SpUtils;

/**
 * SDK登录相关网络请求管理类
 */
public class LoginManager {

    /**
     * volatile so that a thread reading a non-null instance in the unlocked first check of
     * getInstance also sees the fully constructed object.
     */
    private static volatile LoginManager instance;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private LoginManager() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists. The inner
     * check stops two threads that both saw null on the first call from each creating their own
     * instance.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Values for the type argument of updateData; this class passes them to UpdateDataRequest
     * without checking them.
     */
    public static final String UPDATE_TYPE = "update";
    public static final String CANCEL_TYPE = "cancel";

    // ==================== 设备激活 ====================

    /**
     * 设备激活检查：如果未激活，调用激活接口
     */
    public void activateIfNeeded(Context context) {
        // active_state is written by requestActivation from the server's reply. Only the value 1
        // counts as activated and skips the request; any other stored value sends the activation
        // request again.
        int activeState = SpUtils.getInt(context, "active_state");
        if (activeState == 1) {
            return;//是激活的，返回
        }

        //不是激活的
        if (TextUtils.isEmpty(BaseRequest.oaid)) {
            // With no oaid yet and BaseRequest.oaidSupported set, activation is delayed. In every other
            // case it is requested at once.
            if (BaseRequest.oaidSupported) {
                // The delayed Runnable checks neither oaid nor active_state again. It calls
                // requestActivation on the main thread 2000 ms later, with the same context,
                // whatever has changed in the meantime.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestActivation(context);
                    }
                }, 2000);
            } else {
                requestActivation(context);
            }
        } else {
            requestActivation(context);
        }
    }

    /**
     * The loading indicator is hidden, and the caller gets no callback; the only result is the
     * stored state.
     */
    private void requestActivation(Context context) {
        ActivateRequest request = new ActivateRequest(context);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                AckResponse response = new AckResponse(json);
                // Whatever state the reply carries is stored, not only 1. After a failed
                // activation the stored value is not 1, so the next activateIfNeeded call sends
                // the request again.
                SpUtils.putInt(context, "active_state", response.getState());
            }
        }).setShowLoading(false).execute();
    }

    // ==================== 未读消息 ====================

    /**
     * 获取未读消息数
     */
    public void fetchUnreadCount(Context context, RequestCallback callback) {
        // The callback may be null. There is no state check and no onError path: every reply,
        // failed or not, is passed to onSuccess as an UnreadCountResponse.
        CheckActivityUnreadRequest request = new CheckActivityUnreadRequest(context);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                UnreadCountResponse response = new UnreadCountResponse(json);
                if(callback != null) callback.onSuccess(response);
            }
        }).setShowLoading(false).execute();
    }

    // ==================== 获取SDK初始化配置 ====================

    /**
     * 获取SDK初始化配置：客服电话、实名制开关等，成功后保存到本地
     */
    public void fetchSdkSettings(Context context, RequestCallback callback) {
        // The callback may be null. The loading indicator is hidden.
        GameInitRequest request = new GameInitRequest(context);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                GameConfigResponse response = new GameConfigResponse(json);
                // Settings are written only when state is 1. A failed reply leaves the settings
                // from an earlier successful call in place.
                if (1 == response.getState()) {
                    // All nine values go through a single editor and one apply(). apply() updates
                    // the in-memory preferences at once and writes to disk in the background, so a
                    // callback that reads these keys sees the new values.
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
                    editor.apply();
                    // onSuccess runs only after the preferences have been updated.
                    if (callback != null) callback.onSuccess(response);
                } else {
                    if (callback != null) callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).setShowLoading(false).execute();
    }

    // ==================== 获取校验规则 ====================

    public void fetchRegexps(Context context, RequestCallback callback) {
        // The callback is used without a null check, so it must be non-null. The reply is parsed
        // as a ContactInfoResponse.
        GetRegexpRequest request = new GetRegexpRequest(context);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                ContactInfoResponse response = new ContactInfoResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).setShowLoading(false).execute();
    }

    // ==================== 检查更新 ====================

    public void checkUpdate(Context context, RequestCallback callback) {
        // The callback may be null. The loading indicator is hidden. The reply type,
        // UpdateResponse, is the same one updateData uses.
        CheckUpdateRequest request = new CheckUpdateRequest(context);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                UpdateResponse response = new UpdateResponse(json);
                if (1 == response.getState()) {
                    if(callback != null) callback.onSuccess(response);
                } else {
                    if(callback != null) callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).setShowLoading(false).execute();
    }

    /**
     * Reports the user's choice for the update updateId (UPDATE_TYPE or CANCEL_TYPE) through
     * UpdateDataRequest. The reply is parsed with the same UpdateResponse type as checkUpdate.
     */
    public void updateData(Context context, String updateId, String type, RequestCallback callback) {
        // The callback may be null, and the loading indicator is hidden, as in checkUpdate.
        UpdateDataRequest request = new UpdateDataRequest(context, updateId, type);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                UpdateResponse response = new UpdateResponse(json);
                if (1 == response.getState()) {
                    if(callback != null) callback.onSuccess(response);
                } else {
                    if(callback != null) callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).setShowLoading(false).execute();
    }

    // ==================== 公告检查 ====================

    public void fetchLoginNotice(Context context, RequestCallback callback) {
        CheckLoginNoticeRequest request = new CheckLoginNoticeRequest(context);
        // Both the loading indicator and the error toast are turned off, so a failed reply shows
        // nothing to the user and only reaches the callback's onError. The callback may be null.
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                LoginNoticeResponse response = new LoginNoticeResponse(json);
                if (1 == response.getState()) {
                    if (callback != null) callback.onSuccess(response);
                } else {
                    if(callback != null) callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).setShowLoading(false).setShowErrorToast(false).execute();
    }

    // ==================== 热门公告 ====================

    public void fetchHotNotices(Context context, RequestCallback callback) {
        GetHotNoticeListRequest request = new GetHotNoticeListRequest(context);
        // Same quiet settings as fetchLoginNotice: no loading indicator and no error toast. The
        // reply is a MessageResponse, and the callback may be null.
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                MessageResponse response = new MessageResponse(json);
                if (1 == response.getState()) {
                    if (callback != null) callback.onSuccess(response);
                } else {
                    if(callback != null) callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).setShowLoading(false).setShowErrorToast(false).execute();
    }

    // ==================== 账号校验 ====================

    public void checkUsername(Context context, String username, RequestCallback callback) {
        CheckUsernameRequest request = new CheckUsernameRequest(context, username);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                // The null check wraps the parsing as well, so with a null callback the reply is
                // not parsed at all.
                if (callback != null) {
                    CheckUsernameResponse response = new CheckUsernameResponse(json);
                    if (1 == response.getState()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response.getCode(), response.getMsg());
                    }
                }
            }
        }).setShowLoading(false).execute();
    }

    /**
     * No setShowLoading call, so the launcher's default loading behaviour applies, unlike
     * checkUsername. The callback may be null.
     */
    public void checkOtherPlatformReg(Context context, String platform, String openId, RequestCallback callback) {
        CheckOtherPlatformRegRequest request = new CheckOtherPlatformRegRequest(context, platform, openId);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                if (callback != null) {
                    RegisterFlagResponse response = new RegisterFlagResponse(json);
                    if (1 == response.getState()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response.getCode(), response.getMsg());
                    }
                }
            }
        }).execute();
    }

    // ==================== 注册与登录 ====================

    /**
     * 注册，registerType 为 "1" 时按手机账号上报，否则按普通账号上报
     */
    public void register(Context context, String username, String password, String code, String registerType, RequestCallback callback) {
        // The callback is used without a null check, so it must be non-null. If it were null,
        // onResult would throw before the SdkCore report below.
        RegisterRequest request = new RegisterRequest(context, username, password, code, registerType);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                LoginResponse response = new LoginResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
                // Only the exact string "1" picks the first label; any other value, including
                // null, picks the second. Calling "1".equals keeps a null registerType from
                // throwing. The second label is the one login reports.
                String accountType = "1".equals(registerType) ? "\u624b\u673a\u8d26\u53f7" : "\u666e\u901a\u8d26\u53f7";
                // Unlike the login methods, register reports every outcome to SdkCore, after the
                // callback, with success false when state is not 1. On failure the user id is
                // whatever the failed reply parses to.
                boolean success = response.getState() == 1;
                SdkCore.getInstance().onLogin(new LoginResult2(accountType, success, response.getUserId()));
            }
        }).execute();
    }

    /**
     * The callback must be non-null. A register event is reported only on success and only when
     * getFirstLogin() is 1, after the callback has run.
     */
    public void login(Context context, String username, String password, RequestCallback callback) {
        LoginRequest request = new LoginRequest(context, username, password);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                LoginResponse response = new LoginResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                    if (response.getFirstLogin() == 1) {
                        // Same label as register uses when registerType is not "1".
                        SdkCore.getInstance().onLogin(new LoginResult2("\u666e\u901a\u8d26\u53f7", true, response.getUserId()));
                    }
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * The callback must be non-null. A first login, where getFirstLogin() is 1, is reported with
     * the same label register uses when registerType is "1".
     */
    public void oneClickLogin(Context context, String token, RequestCallback callback) {
        OneClickLoginRequest request = new OneClickLoginRequest(context, token);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                LoginResponse response = new LoginResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                    if (response.getFirstLogin() == 1) {
                        SdkCore.getInstance().onLogin(new LoginResult2("\u624b\u673a\u8d26\u53f7", true, response.getUserId()));
                    }
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * The callback must be non-null. A new user, where getFirstLogin() is 1, is reported after
     * onSuccess with the same label oneClickLogin uses.
     */
    public void phoneLogin(Context context, String phone, String smsCode, RequestCallback callback) {
        PhoneLoginRequest request = new PhoneLoginRequest(context, phone, smsCode);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                LoginResponse response = new LoginResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                    if (response.getFirstLogin() == 1) {
                        SdkCore.getInstance().onLogin(new LoginResult2("\u624b\u673a\u8d26\u53f7", true, response.getUserId()));
                    }
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * The callback must be non-null. A first guest login is reported under a label of its own that
     * no other method here uses.
     */
    public void guestLogin(Context context, RequestCallback callback) {
        GuestLoginRequest request = new GuestLoginRequest(context);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                LoginResponse response = new LoginResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                    if (response.getFirstLogin() == 1) {
                        SdkCore.getInstance().onLogin(new LoginResult2("\u6e38\u5ba2\u8d26\u53f7", true, response.getUserId()));
                    }
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * 获取游客用户名：服务器生成的账号和密码，注册时使用
     */
    public void guestUsernameCreate(Context context, RequestCallback callback) {
        // Only fetches the server-made credentials as a LoginCredentialResponse. It neither logs
        // in nor reports to SdkCore. The callback must be non-null.
        GuestUsernameRequest request = new GuestUsernameRequest(context);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                LoginCredentialResponse response = new LoginCredentialResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Sends the name and ID number and parses the reply as an AntiAddictionResponse. Nothing is
     * stored and nothing is reported to SdkCore. The callback must be non-null.
     */
    public void verifyIdcard(Context context, String name, String idcard, RequestCallback callback) {
        VerifyIdcardRequest request = new VerifyIdcardRequest(context, name, idcard);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                AntiAddictionResponse response = new AntiAddictionResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * The callback must be non-null. Third-party logins report new users under their own label,
     * only when getFirstLogin() is 1 after a successful login.
     */
    public void otherPlatformLogin(Context context, String platform, String token, RequestCallback callback) {
        OtherPlatformLoginRequest request = new OtherPlatformLoginRequest(context, platform, token);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                LoginResponse response = new LoginResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                    if (response.getFirstLogin() == 1) {
                        SdkCore.getInstance().onLogin(new LoginResult2("\u7b2c\u4e09\u65b9\u8d26\u53f7", true, response.getUserId()));
                    }
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    // ==================== Token校验 ====================

    /**
     * Token校验登录
     */
    public void checkToken(Context context, String username, String token, RequestCallback callback) {
        // Only the error toast is turned off; loading uses the launcher default. Unlike the other
        // login calls, a successful token check never looks at getFirstLogin and reports nothing
        // to SdkCore. The callback must be non-null.
        CheckTokenRequest request = new CheckTokenRequest(context, username, token);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                LoginResponse response = new LoginResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).setShowErrorToast(false).execute();
    }

    // ==================== 短信 ====================

    /**
     * 校验动态密码
     */
    public void verifyDynamicPassword(Context context, String dynamicPassword, RequestCallback callback) {
        // Sends VerifyDynamicPasswordRequest with only the dynamic password, no username. The
        // callback must be non-null.
        VerifyDynamicPasswordRequest request = new VerifyDynamicPasswordRequest(context, dynamicPassword);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                DynamicPasswordResponse response = new DynamicPasswordResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * 发送短信
     */
    public void fetchPhoneCode(Context context, String phone, String type, RequestCallback callback) {
        // The caller's type is passed to SmsRequest. sendSmsCode uses the two-argument constructor
        // instead. The callback must be non-null.
        SmsRequest request = new SmsRequest(context, phone, type);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                SmsResponse response = new SmsResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * 发送短信验证码（手机号登录类型），回调可为空
     */
    public void sendSmsCode(Context context, final String phone, RequestCallback callback) {
        // The loading indicator is hidden.
        SmsRequest request = new SmsRequest(context, phone);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                // The phone number is given to the response as well as to the request. The reply
                // is parsed before the null check, even when no callback will receive it.
                SmsResponse response = new SmsResponse(json, phone);
                // A null callback ends handling here, so neither onSuccess nor onError is reached.
                if (callback == null) {
                    return;
                }
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).setShowLoading(false).execute();
    }

    /**
     * 校验短信验证码
     */
    public void checkSms(Context context, String phone, String smsCode, RequestCallback callback) {
        // Only checks the code and returns a CheckSmsResponse; nothing is stored. The callback
        // must be non-null.
        CheckSmsRequest request = new CheckSmsRequest(context, phone, smsCode);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                CheckSmsResponse response = new CheckSmsResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Sends the password-change SMS. Its reply uses the same UserNameResponse type as
     * checkEditPwdSms.
     */
    public void sendEditPwdSms(Context context, String phone, RequestCallback callback) {
        SendEditPwdSmsRequest request = new SendEditPwdSmsRequest(context, phone);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                UserNameResponse response = new UserNameResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Takes the phone and SMS code and parses the reply with the same UserNameResponse type as
     * sendEditPwdSms. The callback must be non-null.
     */
    public void checkEditPwdSms(Context context, String phone, String smsCode, RequestCallback callback) {
        CheckEditPwdSmsRequest request = new CheckEditPwdSmsRequest(context, phone, smsCode);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                UserNameResponse response = new UserNameResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    // ==================== 用户信息 ====================

    /**
     * 获取用户信息
     */
    public void fetchUserInfo(Context context, RequestCallback callback) {
        // Sets setShowLoading(true) explicitly, unlike most methods here. The callback must be
        // non-null.
        GetUserInfoRequest request = new GetUserInfoRequest(context);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                UserInfoResponse response = new UserInfoResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).setShowLoading(true).execute();
    }

    /**
     * Sends the device token and channel with the launcher's default loading and toast settings.
     * The callback must be non-null.
     */
    public void pushDevice(Context context, String deviceToken, String channel, RequestCallback callback) {
        PushDeviceRequest request = new PushDeviceRequest(context, deviceToken, channel);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                PushDeviceResponse response = new PushDeviceResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * Sends the phone number together with the SMS code in one request and parses the reply as a
     * BindPhoneResponse. The callback must be non-null.
     */
    public void bindPhone(Context context, String phone, String smsCode, RequestCallback callback) {
        BindPhoneRequest request = new BindPhoneRequest(context, phone, smsCode);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                BindPhoneResponse response = new BindPhoneResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    // ==================== 获取绑定状态 ====================

    /**
     * 获取用户绑定状态
     */
    public void fetchBindInfo(Context context, RequestCallback callback) {
        // The loading indicator is hidden. The callback must be non-null.
        BindStatusRequest request = new BindStatusRequest(context);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                BindStatusResponse response = new BindStatusResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).setShowLoading(false).execute();
    }

    // ==================== 客服链接 ====================

    /**
     * 获取客服链接
     */
    public void fetchKefuUrl(Context context, RequestCallback callback) {
        // Asks the server for the link on each call and stores nothing. It does not read the
        // online_cs_url value that fetchSdkSettings saves. The callback must be non-null.
        GetKefuUrlRequest request = new GetKefuUrlRequest(context);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                UrlResponse response = new UrlResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).setShowLoading(false).execute();
    }

    public void editPassword(Context context, String phone, String smsCode, String password, RequestCallback callback) {
        // Phone, SMS code and new password go out in a single request; the reply is parsed as an
        // AccountResponse. The callback must be non-null.
        EditPasswordRequest request = new EditPasswordRequest(context, phone, smsCode, password);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                AccountResponse response = new AccountResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    // ==================== 账号信息 ====================

    /**
     * 按类型获取账号信息
     */
    public void fetchAccountInfo(Context context, String type, RequestCallback callback) {
        // The same type is passed to the request here and to the response parser below. The
        // callback must be non-null.
        GetAccountInfoRequest request = new GetAccountInfoRequest(context, type);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                // NestedAccountResponse receives the type the caller asked for, so the reply is
                // parsed for that same type.
                NestedAccountResponse response = new NestedAccountResponse(json, type);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    // ==================== 自动注册 ====================

    /**
     * 按设备获取账号
     */
    public void fetchAccountByDevice(Context context, RequestCallback callback) {
        // Takes no arguments besides the context and parses the reply as an
        // AccountPasswordResponse. The callback must be non-null.
        GetAccountByDeviceRequest request = new GetAccountByDeviceRequest(context);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                AccountPasswordResponse response = new AccountPasswordResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    // ==================== 礼包 ====================

    private String giftId = "";

    /**
     * 获取绑定手机礼包，成功后保存礼包 id 供 fetchGiftCode 使用
     */
    public void fetchBindPhoneGift(Context context, RequestCallback callback) {
        // On success the gift id is kept in giftId. fetchGiftCode later reads it from there.
        GetGiftByPhoneRequest request = new GetGiftByPhoneRequest(context);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                // The callback must be non-null.
                GiftResponse response = new GiftResponse(json);
                if (1 == response.getState()) {
                    // The gift id is stored before the callback runs, so a fetchGiftCode call
                    // made from inside onSuccess already uses the new value. A failed reply leaves
                    // the earlier gift id unchanged.
                    giftId = response.getGiftId();
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }

    /**
     * 使用已保存的礼包 id 获取礼包码
     */
    public void fetchGiftCode(Context context, RequestCallback callback) {
        // This uses whatever giftId holds when called. Until fetchBindPhoneGift has succeeded at
        // least once, that is the empty initial value.
        GetGiftCodeRequest request = new GetGiftCodeRequest(context, giftId);
        new HttpRequestLauncher(context, request, new ResponseCallback() {
            @Override
            public void onResult(String json) {
                // The callback must be non-null. The reply is parsed as an ExchangeCodeResponse,
                // and giftId is neither read nor changed here, so repeated calls all send the same
                // id.
                ExchangeCodeResponse response = new ExchangeCodeResponse(json);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }
            }
        }).execute();
    }
}
