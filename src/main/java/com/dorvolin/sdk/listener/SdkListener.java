/*
 * SDK result callbacks; unlike LegacySdkListener, a payment success arrives with no data attached.
 */
package com.dorvolin.sdk.listener;

import com.dorvolin.sdk.model.UserInfo2;

public interface SdkListener {

    void onInitFail(String msg);
    void onInitSuccess();
    void onLoginFail(String msg);
    void onLoginSuccess(UserInfo2 userInfo);
    void onPayFail(String msg);
    void onPaySuccess();
    void onLogout();
    void onAccountSwitch();
}
