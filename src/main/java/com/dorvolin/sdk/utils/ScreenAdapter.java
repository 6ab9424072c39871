/*
 * Rescales DisplayMetrics so that a layout designed at a fixed template width fills the real
 * screen's short side. adaptDensity must run first: it computes the target density, densityDpi and
 * scaledDensity, writes them into the application metrics and registers a callback that recomputes
 * the font scale on configuration change. applyDensity then copies the same static values into
 * each activity's metrics and throws if no positive density was set. The static fields are the
 * only state shared between the two.
 */
package com.dorvolin.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 屏幕适配器
 *
 */
public class ScreenAdapter {

    /**
     * 目标密度
     */
    private static float targetDensity;

    /**
     * 目标 densityDpi
     */
    private static int targetDensityDpi;

    /**
     * 文字缩放倍数
     */
    private static float targetScaledDensity;

    /**
     * 当前缩放比例
     */
    public static float currentScaledDensity;

    /**
     * @param application     应用
     * @param templateWidth   设计图的宽度
     * @param templateHeight  设计图的高度
     * @param templateDensity 设计图的密度
     */
    public static void adaptDensity(final Application application, int templateWidth, int templateHeight, float templateDensity) {
        Logger.w("density", "--> templateWidth = " + templateWidth + " ,templateHeight = " + templateHeight + " ,templateDensity =" + templateDensity);

        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();

        // The real density is captured before the metrics are overwritten, so the font ratio
        // scaledDensity/density can be kept here and in the config-change callback.
        float appDensity = appDisplayMetrics.density;

        currentScaledDensity = appDisplayMetrics.scaledDensity;

        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // A font-scale change updates currentScaledDensity and the targetScaledDensity that
                // applyDensity gives each new activity.
                if (newConfig != null && newConfig.fontScale > 0) {
                    currentScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    targetScaledDensity = targetDensity * currentScaledDensity / appDensity;
                }
            }

            @Override
            public void onLowMemory() {

            }
        });

        int type;
        //如果宽小于高；则为竖屏模式
        if (appDisplayMetrics.widthPixels < appDisplayMetrics.heightPixels) {
            type = 0;
        } else {
            //否则为横屏模式；把高度作为 标准宽度，并根据实际屏幕高度设置比例
            type = 1;
        }
        Logger.w("density", "--> appDisplayMetrics.widthPixels = " + appDisplayMetrics.widthPixels + " ,appDisplayMetrics.heightPixels = " + appDisplayMetrics.heightPixels);
        Logger.w("density", "--> appDisplayMetrics.density = " + appDisplayMetrics.density + " ,appDisplayMetrics.densityDpi = " + appDisplayMetrics.densityDpi + " ,appDisplayMetrics.scaledDensity = " + appDisplayMetrics.scaledDensity);
        //计算target 的density
        if (type == 0) {
            // Example: a 1080-pixel-wide portrait screen with templateWidth 360 and
            // templateDensity 1 gives targetDensity 3.0, so 360 dp spans all 1080 pixels.
            targetDensity = (appDisplayMetrics.widthPixels * templateDensity) / templateWidth;
        } else {

            // In landscape the height, the shorter or equal side, is divided by templateWidth, so
            // the template width maps onto the short side. templateHeight is only logged.
            targetDensity = (appDisplayMetrics.heightPixels * templateDensity) / templateWidth;
        }


        //计算 densityDpi
        targetDensityDpi = (int) (targetDensity * DisplayMetrics.DENSITY_DEFAULT);

        //计算 scaledDensity
        targetScaledDensity = targetDensity * currentScaledDensity / appDensity;
        // The application metrics are overwritten in place. The scaled value keeps the user's font
        // scale: with appDensity 2.75, scaledDensity 3.3 and targetDensity 3.0, the result is
        // 3.0*3.3/2.75 = 3.6, again 1.2 times the density.
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;
        appDisplayMetrics.scaledDensity = targetScaledDensity;

        Logger.w("density", "--> targetDensity = " + targetDensity + " ,targetDensityDip = " + targetDensityDpi + " targetScaledDensity =" + targetScaledDensity);
    }

    public static void applyDensity(Activity act) throws Exception {
        // Zero is the static default and means adaptDensity never ran; the check stops activities
        // from getting zero densities.
        if (targetDensity <= 0) {
            throw new Exception("please invoke SSWLSdkApi.initApplication() in your Application onCreate()");
        }
        // The targets are read at call time, so a scaledDensity recomputed by a later font-scale
        // change reaches activities that apply afterwards.
        DisplayMetrics activityDisplayMetrics = act.getResources().getDisplayMetrics();
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
        Logger.w("density", "--> activityDisplayMetrics.density = " + activityDisplayMetrics.density + " ,activityDisplayMetrics.densityDpi = " + activityDisplayMetrics.densityDpi + " activityDisplayMetrics.scaledDensity =" + activityDisplayMetrics.scaledDensity);
    }

}
