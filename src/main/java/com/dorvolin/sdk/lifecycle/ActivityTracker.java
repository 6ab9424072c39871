/*
 * Application lifecycle callbacks that keep weak references to the most recently created activity
 * and the most recently resumed one, so tracking does not keep activities alive. The fields are
 * filled only while an instance is registered as ActivityLifecycleCallbacks. getCurrentActivity
 * reads both references to choose an activity.
 */
package com.dorvolin.sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dorvolin.sdk.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * 生命周期（管理）
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * 最后一个调用activity的oncreate方法的activity
     */
    private static volatile WeakReference<Activity> createdActivityRef;
    /**
     * 最后一个调用activity的onResume方法的activity
     */
    private static volatile WeakReference<Activity> curActivityRef;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.d("playTime", "ActivityTracker onActivityResumed：" + activity);
        curActivityRef = new WeakReference<>(activity);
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
        Logger.d("playTime", "ActivityTracker onActivityDestroyed：" + activity);
    }

    /**
     * If both references hold the same activity, that one is returned. Otherwise the created one
     * wins while it is neither destroyed nor finishing, for example a new activity not yet
     * resumed. Failing that, the resumed one is returned. With nothing resumed it falls back to
     * the created one. The method returns null once the activities are collected, and also returns
     * null after any thrown error.
     */
    public static Activity getCurrentActivity() {
        try {
            if (curActivityRef != null) {
                if (curActivityRef.get() != null) {
                    if (curActivityRef.get() == createdActivityRef.get()) {
                        return curActivityRef.get();
                    } else if (createdActivityRef.get() != null && !createdActivityRef.get().isDestroyed() && !createdActivityRef.get().isFinishing()) {
                        return createdActivityRef.get();
                    } else {
                        return curActivityRef.get();
                    }
                }
            } else if (createdActivityRef != null) {
                return createdActivityRef.get();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public interface ActivityDismissListener {
        void onDismiss();
    }
}
