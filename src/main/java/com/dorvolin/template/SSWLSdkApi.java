package com.dorvolin.template;

import android.app.Activity;
import android.app.Application;

import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.callback.ISSWLCallback;
import com.dorvolin.template.lifecycle.ILifecycle;

/**
 * The API a game calls, through getInstance(). The activity lifecycle methods come from
 * ILifecycle.
 */
public abstract class SSWLSdkApi implements ILifecycle {

    private static volatile SSWLSdkApi instance;

    /**
     * The one instance, an SSWLSdkApiImpl, which loads the channel class of the app's channel
     * mode.
     */
    public static SSWLSdkApi getInstance() {
        if (instance == null) {
            synchronized (SSWLSdkApi.class) {
                if (instance == null) {
                    instance = new SSWLSdkApiImpl();
                }
            }
        }
        return instance;
    }

    /**
     * From Application.attachBaseContext.
     */
    public abstract void attachBaseContext(Application application);

    /**
     * From Application.onCreate.
     */
    public abstract void initApplication(Application application);

    public abstract void init(Activity activity, ISSWLCallback callback);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PayParam payParam);

    public abstract void uploadUserData(Activity activity, RoleParam roleParam);

    /**
     * @return the channel's answer to the exit request; call on the main thread
     */
    public abstract boolean exit(Activity activity);
}
