package com.dorvolin.sdk.utils;

import android.app.Activity;
import android.content.Context;

public class AppExitUtils {

    /**
     * Ends the game: closes the activity's task and the process.
     */
    public static void exitApp(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
