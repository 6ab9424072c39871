/*
 * Callback contract with LoginCallback's init, login, logout, exit and pay-failure events, plus an
 * exit request carrying ExitInfo and a data-cleared notice.
 */
package com.dorvolin.sdk.listener;

import com.dorvolin.sdk.model.ExitInfo;
import com.dorvolin.sdk.model.UserInfo;

public interface ExtendedLoginCallback {

    void onInitSuccess();
    void onInitFail(String msg);
    void onLoginSuccess(UserInfo userInfo);
    void onLoginFail(String msg);
    void onExitRequest(ExitInfo exitInfo);
    void onLogout();
    void onExit();
    void onPayFail(String msg);

    /**
     * The device-info dialog cleared the SDK's data.
     */
    void onClearData();
}
