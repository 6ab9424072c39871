/*
 * Finds the name of the running process by trying three sources in turn. First comes
 * Application.getProcessName on API 28 and up. Next is ActivityManager's running-process list,
 * matched against this pid. Last is the first NUL-ended entry of /proc/self/cmdline. A source that
 * yields nothing falls through to the next, and the last one returns "" when the read fails.
 */
package com.dorvolin.template.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.io.FileInputStream;

public class ProcessUtil {

    /**
     * The name of the process this code runs in, or "" if it cannot be found.
     */
    public static String getProcessName(Context context) {
        // Application.getProcessName exists only from API 28; a null or empty answer still falls
        // through to the pid lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null && name.length() > 0) {
                return name;
            }
        }
        int pid = android.os.Process.myPid();
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null && manager.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Throwable e) {
            // A failure here, such as a missing service, is only logged, and the /proc read still
            // runs.
            LogUtil.e("getProcessName: " + e.getMessage());
        }
        return readCmdline();
    }

    /**
     * /proc/self/cmdline holds the process name followed by NUL bytes.
     */
    private static String readCmdline() {
        FileInputStream input = null;
        try {
            input = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[256];
            // Only the first 256 bytes are read, so a longer name is cut there; at end of file len
            // is -1, the loop never runs and the result is "".
            int len = input.read(buffer);
            int end = 0;
            // The scan stops at the first NUL: for bytes "app:push\0\0", end stops at 8 and the
            // name is "app:push".
            while (end < len && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end, "UTF-8") : "";
        } catch (Throwable e) {
            return "";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
