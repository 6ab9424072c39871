/*
 * Contract each channel SDK adapter implements, with lifecycle hooks inherited from ILifecycle.
 * pay receives an OrderParam, and createOrderParam is the method here that turns the game's
 * PayParam into one.
 */
package com.dorvolin.template.api;

import android.app.Activity;
import android.app.Application;

import com.dorvolin.template.bean.OrderParam;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.lifecycle.ILifecycle;

public interface IChannelSdk extends ILifecycle {

    void initApplication(Application app);

    void init(Activity activity,SdkCallback callback);

    void login(Activity activity);

    void logout(Activity activity);

    void pay(Activity activity,OrderParam order);

    void uploadUserData(Activity activity, RoleParam role);

    boolean exit(Activity activity);

    OrderParam createOrderParam(PayParam payParam);
}
