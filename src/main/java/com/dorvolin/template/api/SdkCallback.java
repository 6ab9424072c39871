package com.dorvolin.template.api;

import com.dorvolin.template.bean.PayResult;

/**
 * How a channel (IChannelSdk) reports back to the template layer.
 */
public interface SdkCallback {

    void onInitSuccess();

    void onInitFail(String error);

    /**
     * A result with isFinalResult() already carries the login fields; otherwise its channel data
     * is exchanged with the server first.
     */
    void onLoginSuccess(ChannelLoginResult loginResult);

    void onLoginFail(String error);

    void onLogout(boolean autoShowLogin);

    void onChannelExit();

    void onGameExit();

    /**
     * @param payResult null when the channel has no order to notify or query
     */
    void onPaySuccess(PayResult payResult);

    void onPayFail(String error);
}
