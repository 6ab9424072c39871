package com.dorvolin.sdk.listener;

import com.dorvolin.sdk.model.UserInfo;

/**
 * SDK 回调接口
 */
public interface LoginCallback {
    /**
     * 初始化成功
     */
    void onInitSuccess();

    /**
     * 初始化失败
     * @param msg 错误信息
     */
    void onInitFail(String msg);

    /**
     * 登录成功
     * @param userInfo 用户信息
     */
    void onLoginSuccess(UserInfo userInfo);

    /**
     * 登录失败
     * @param msg 错误信息
     */
    void onLoginFail(String msg);

    /**
     * Called on logout. Unlike the fail callbacks, it carries no message.
     */
    void onLogout();

    /**
     * 支付成功
     */
    void onPaySuccess();

    /**
     * 支付失败
     * @param msg 错误信息
     */
    void onPayFail(String msg);

    /**
     * Called on exit. It takes no arguments.
     */
    void onExit();
}
