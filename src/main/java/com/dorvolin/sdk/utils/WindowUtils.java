package com.dorvolin.sdk.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class WindowUtils {

    /**
     * Sizes the view to the activity's window (its decor view). Nothing changes while the window
     * has not been measured yet.
     */
    public static void fitWindow(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int width = decorView.getMeasuredWidth();
        int height = decorView.getMeasuredHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null || width <= 0 || height <= 0) {
            return;
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
        view.requestLayout();
    }
}
