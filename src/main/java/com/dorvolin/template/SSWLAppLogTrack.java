/*
 * Forwards activity resume and pause events to an optional analytics agent found by reflection,
 * but only when the app config enables tracking. The enable decision is read from the config on
 * the first resume and cached in a static state shared by all callers, so later calls skip the
 * config lookup. Pause reports depend on that cached state, so a pause before any resume reports
 * nothing.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.content.Context;

import com.dorvolin.template.util.AppUtil2;
import com.dorvolin.template.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SSWLAppLogTrack {
    private static SSWLAppLogTrack instance;
    private SSWLAppLogTrack () {}

    /**
     * Lazily creates the singleton with double-checked locking; the instance holds no state of its
     * own, since the tracking flag is static.
     */
    public static SSWLAppLogTrack getInstance() {
        if (instance == null) {
            synchronized (SSWLAppLogTrack.class) {
                if (instance == null) {
                    instance = new SSWLAppLogTrack();
                }
            }
        }
        return instance;
    }


    // 0 = not yet checked, 1 = tracking enabled, -1 = tracking disabled
    private static int trackState = 0;

    public void trackOnResume(Activity act) {
        LogUtil.d("sswl", "trackOnResume....:" + act.getComponentName().getClassName());
        // Only the first call reads the config, because a normal return from init leaves
        // trackState at 1 or -1.
        if (trackState == 0) {
            init(act);
        }

        if (trackState == 1) {
            try {
                // The agent class is looked up by name on each call, so builds without it only
                // print a stack trace instead of failing.
                Class clazz = Class.forName("com.ss.android.common.applog.TeaAgent");
                Method method = clazz.getDeclaredMethod("onResume", Context.class);
                method.invoke(null, act);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public void trackOnPause(Activity act) {
        LogUtil.d("sswl", "trackOnPause....:" + act.getComponentName().getClassName());
        // Reported only while tracking is on, as the resume is.
        if (trackState != 1) {
            return;
        }
        try {
            Class clazz = Class.forName("com.ss.android.common.applog.TeaAgent");
            Method method = clazz.getDeclaredMethod("onPause", Context.class);
            method.invoke(null, act);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    // The third "_"-separated field of the app config string switches tracking on when it is "1".
    private void init(Context context) {
        String appConfig = AppUtil2.getAppConfig(context);
        String[] split = appConfig.split("_");
        // For example, a config of "a_b_1" enables tracking, while "a_b" or "a_b_0" disables it.
        if (split.length > 2) {
            if (split[2].equals("1")) {
                trackState = 1;
            } else {
                trackState = -1;
            }
        } else {
            trackState = -1;
        }
    }

}
