package com.dorvolin.template.util;

import android.util.Log;

/**
 * The template layer's log. Messages without a tag go under "sswl". Debug and info messages are
 * printed only while isDebug is true; errors are always printed.
 *
 * log, print and printLog are the same call under the names different callers use, as are
 * logDebug/d, logInfo/i and logError/e.
 */
public class LogUtil {

    private static final String TAG = "sswl";

    /**
     * Set by the app (MyApplication) before the SDK starts.
     */
    public static boolean isDebug = false;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        i(TAG, msg);
    }

    public static void print(String msg) {
        i(TAG, msg);
    }

    public static void printLog(String msg) {
        i(TAG, msg);
    }

    /**
     * Section banners around each API call, e.g. "===== MainActivity 登录 =====".
     */
    public static void logSection(String msg) {
        i(TAG, msg);
    }

    public static void logDebug(String msg) {
        d(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void logError(String msg) {
        e(TAG, msg);
    }
}
