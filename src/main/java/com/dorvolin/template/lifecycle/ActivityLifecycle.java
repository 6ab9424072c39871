package com.dorvolin.template.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Registered on the Application by SSWLSdkApiImpl.initApplication; tracks the activity in front.
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * The activity created or resumed last, held weakly. Never null itself; get() is null before
     * any activity exists and after that activity is destroyed.
     */
    public static volatile WeakReference<Activity> curActivityRef = new WeakReference<Activity>(null);

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        curActivityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        curActivityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (curActivityRef.get() == activity) {
            curActivityRef = new WeakReference<Activity>(null);
        }
    }
}
