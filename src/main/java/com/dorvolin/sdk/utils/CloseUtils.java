package com.dorvolin.sdk.utils;

import android.app.Activity;

public class CloseUtils {

    /**
     * Runs before a page is finished: puts the soft keyboard away so it does not stay over the
     * game.
     */
    public static void beforeClose(Activity activity) {
        if (activity == null) {
            return;
        }
        KeyboardUtils.hideKeyboard(activity, activity.getCurrentFocus());
    }
}
