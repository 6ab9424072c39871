package com.dorvolin.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dorvolin.sdk.listener.CertificationCallback;
import com.dorvolin.sdk.listener.LegacyPayCallback;
import com.dorvolin.sdk.listener.LoginCallback;

/**
 * 提供给外部的接口
 */
public interface SdkService {

    /**
     * The only method here that takes the Application rather than an Activity or Context. It can
     * therefore be called before any Activity exists.
     */
    void initApplication(Application application);

    /**
     * 显示用户中心
     *
     * @param activity
     */
    void showUserCenter(Activity activity);

    /**
     * 设置用户中心的 URL
     *
     * @param context
     * @param url
     */
    void setUserCenterUrl(Context context, String url);

    /**
     * 发起登录
     *
     * @param activity
     */
    void login(Activity activity);

    /**
     * 退出登录
     *
     * @param activity
     */
    void logout(Activity activity);

    /**
     * 支付：打开支付页面
     */
    void pay(Activity activity, String roleId, String roleName, String roleLevel, String cpTradeSn, String money,
             String goodsId, String goodsName, String goodsDesc, String server, String extInfo);

    /**
     * 设置应用参数
     */
    void setAppInfo(Activity activity, String appId, String appKey, String appName,
                    String versionName, String gameType, String controlUrl, String gameKey,
                    String openId, String clientId, String microUser);

    /**
     * 支付回调
     *
     * @param activity
     * @param callback
     */
    void setPayCallback(Activity activity, CertificationCallback callback);

    /**
     * 设置回调
     *
     * @param activity
     * @param callback
     */
    void setCallback(Activity activity, LoginCallback callback);

    /**
     * Deprecated. setPayCallback takes a CertificationCallback, while this one takes a
     * LegacyPayCallback. Both, like setCallback, take the Activity first.
     */
    @Deprecated
    void setLegacyCallback(Activity activity, LegacyPayCallback callback);

    /**
     * 设置渠道值
     *
     * @param context
     * @param channel 渠道值
     */
    void setChannel(Context context, String channel);

    /**
     * 上报角色信息
     *
     * @param context
     * @param serverId  角色所属的服务器ID
     * @param roleId    角色ID
     * @param roleLevel 角色等级
     */
    void submitRoleInfoExtended(Context context, String serverId, String roleId, String roleLevel);

    /**
     * 上报角色信息
     *
     * @param context
     * @param serverId 角色所属的服务器ID
     * @param roleId   角色ID
     */
    void submitRoleInfo(Context context, String serverId, String roleId);

    /**
     * 上报事件信息
     *
     * @param context
     * @param eventId    事件ID
     * @param eventValue 事件值
     */
    void reportEvent(Context context, String eventId, String eventValue);

    /**
     * 上报注册
     *
     * @param context
     * @param serverId
     * @param roleId
     */
    void reportRegister(Context context, String serverId, String roleId);
}
