/*
 * Finds this process's name by matching its pid in the activity manager's list of running app
 * processes.
 */
package com.dorvolin.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtils {

    /**
     * The name of this process, or "" if the system does not list it.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list is fetched again for the loop; a null list or no matching pid ends in "".
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }
}
