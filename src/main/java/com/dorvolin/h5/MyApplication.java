/*
 * Turns on debug logging, then runs application-level setup for the SDK and the X5 web engine when
 * the process starts.
 */
package com.dorvolin.h5;

import android.app.Application;

import com.dorvolin.sdk.widget.x5.X5Initializer;
import com.dorvolin.template.SSWLSdkApi;
import com.dorvolin.template.util.LogUtil;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.isDebug = true;
        SSWLSdkApi.getInstance().initApplication(this);
        X5Initializer.init(this);
    }
}
