package com.dorvolin.testing;

import com.dorvolin.sdk.listener.ExtendedLoginCallback;
import com.dorvolin.sdk.model.ExitInfo;
import com.dorvolin.sdk.model.UserInfo;

/**
 * Stands where SdkManager's listener would: records what the SDK's screens report.
 */
public class LoginRecorder implements ExtendedLoginCallback {
    public UserInfo user;
    public ExitInfo exit;
    public boolean cleared;
    public int logouts;

    @Override
    public void onInitSuccess() {
    }

    @Override
    public void onInitFail(String msg) {
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        user = userInfo;
    }

    @Override
    public void onLoginFail(String msg) {
    }

    @Override
    public void onExitRequest(ExitInfo exitInfo) {
        exit = exitInfo;
    }

    @Override
    public void onLogout() {
        logouts++;
    }

    @Override
    public void onExit() {
    }

    @Override
    public void onPayFail(String msg) {
    }

    @Override
    public void onClearData() {
        cleared = true;
    }

    public UserInfo awaitUser() {
        Wait.until(() -> user != null);
        return user;
    }
}
