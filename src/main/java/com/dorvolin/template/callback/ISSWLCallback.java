package com.dorvolin.template.callback;

import com.dorvolin.template.bean.LoginResult;

/**
 * The game's callback, passed to SSWLSdkApi.init.
 */
public interface ISSWLCallback {

    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(LoginResult loginResult);

    void onLoginFail(String msg);

    /**
     * @param isSwitch true when the logout is an account switch
     */
    void onLogout(boolean isSwitch);

    void onChannelExit();

    void onGameExit();

    void onPaySuccess();

    void onPayFail(String msg);
}
