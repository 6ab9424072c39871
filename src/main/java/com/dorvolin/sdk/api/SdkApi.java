/*
 * Declares the operations a game calls on the SDK: application and activity setup, login and
 * logout, role reporting, payment, channel and user-centre settings, and event and registration
 * reporting. Listener objects come in through initSdk and through setPayCallback or the deprecated
 * setLegacyCallback.
 */
package com.dorvolin.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dorvolin.sdk.listener.CertificationCallback;
import com.dorvolin.sdk.listener.LegacyPayCallback;
import com.dorvolin.sdk.listener.SdkListener;

/**
 * 通用SDK接口
 */
public interface SdkApi {

    /**
     * Takes the Application rather than an Activity, so it can be called before any activity
     * exists.
     */
    void initApplication(Application application);

    /**
     * 初始化一些组件
     *
     * @param activity 当前activity
     */
    void initSdk(Activity activity, SdkListener listener);

    /**
     * 设置支付订单回调
     *
     * @param activity 当前activity
     * @param listener 回调监听器
     */
    void setPayCallback(Activity activity, CertificationCallback listener);

    /**
     * 进入登录页面
     *
     * @param activity 当前activity
     */
    void login(Activity activity);

    void logout(Activity activity);

    void submitRoleInfo(Context context, String data, String skl);

    /**
     * Every order field, including price and count, is passed as a String.
     */
    void pay(Activity activity, String cpOrderNo, String productId, String productName,
             String productCount, String price, String roleId, String roleName, String serverId, String callback, String extraData);

    /**
     * Marked deprecated; it takes a LegacyPayCallback, whereas setPayCallback takes a
     * CertificationCallback.
     */
    @Deprecated
    void setLegacyCallback(Activity activity, LegacyPayCallback listener);

    void setChannel(Context context, String channel);

    void setUserCenterUrl(Context context, String url);

    /**
     * Takes the same arguments as submitRoleInfo plus a token.
     */
    void submitRoleInfoExtended(Context context, String data, String skl, String token);

    void reportEvent(Context context, String cpOrderNo, String productId);

    void reportRegister(Context context, String keyId, String userId);

    void showUserCenter(Activity activity);
}
