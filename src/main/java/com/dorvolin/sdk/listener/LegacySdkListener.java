/*
 * Callbacks for SDK results in the older style: failures carry a message, and payment results
 * carry an ExitInfo.
 */
package com.dorvolin.sdk.listener;

import com.dorvolin.sdk.model.ExitInfo;
import com.dorvolin.sdk.model.UserInfo2;

public interface LegacySdkListener {

    void onInitFail(String msg);

    void onInitSuccess();

    void onLoginFail(String msg);

    void onLoginSuccess(UserInfo2 userInfo);

    void onPayFail(String msg);

    void onPayOrderResult(ExitInfo info);

    void onLogout();

    void onAccountSwitch();

}
