/*
 * Records the most recently created activity and the most recently resumed activity as weak
 * references, so SDK code can reach an activity without keeping it alive. Both references are
 * static and volatile, so every instance shares them. Only onActivityCreated and onActivityResumed
 * write them, and only after this object is registered for the application's lifecycle callbacks.
 * getCurrentActivity chooses between the two.
 */
package com.dorvolin.sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dorvolin.sdk.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 游戏页面Activity切换的监听器类
 */
public class ActivityTracker2 implements Application.ActivityLifecycleCallbacks {
    /**
     * Overwritten on each creation; destruction never clears it, so it can point at a dead
     * activity until the next creation.
     */
    private static volatile WeakReference<Activity> createdActivityRef;
    private static volatile WeakReference<Activity> curActivityRef;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityTracker2.createdActivityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.d("playTime", "ActivityTracker2 onActivityResumed：" + activity);
        // Replaced on every resume, so it follows the foreground activity; pause and destroy leave
        // it unchanged.
        ActivityTracker2.curActivityRef = new WeakReference<>(activity);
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
        Logger.d("playTime", "ActivityTracker2 onActivityDestroyed：" + activity);
    }

    /**
     * Returns null when no activity has been recorded or the recorded one has been
     * garbage-collected.
     */
    public static Activity getCurrentActivity(){
        try {
            Activity currentActivity = null;
            if(curActivityRef != null) {
                if(curActivityRef.get() != null){
                    Activity resumedActivity = curActivityRef.get();
                    if(resumedActivity == createdActivityRef.get()){
                        currentActivity = curActivityRef.get();
                    }else {
                        // Example: A is resumed, then B is created but not yet resumed; B is
                        // returned unless it is collected, destroyed or finishing, in which case A
                        // is returned.
                        if(createdActivityRef.get() == null
                                || createdActivityRef.get().isDestroyed()
                                || createdActivityRef.get().isFinishing()
                        ){
                            currentActivity = curActivityRef.get();
                        }else{
                            currentActivity = createdActivityRef.get();
                        }
                    }
                }
            }else {
                // Nothing has been resumed yet, so fall back to the last created activity, which
                // may already be collected.
                if (createdActivityRef != null){
                    currentActivity = createdActivityRef.get();
                }
            }
            return currentActivity;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface ActivityCallback{
        void onActivityChanged();
    }
}
