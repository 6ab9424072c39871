/*
 * Wraps android.util.Log so that each message goes through String.valueOf, turning a null message
 * into "null" instead of failing; the one-argument methods and the aliases forward to the tagged
 * ones.
 */
package com.dorvolin.sdk.utils;

import android.util.Log;

/**
 * The SDK's log: messages without a tag go under "gamesdk".
 */
public class Logger {
    private static final String TAG = "gamesdk";

    /**
     * Turns on the debug logs of the third-party SDKs.
     */
    public static boolean debugEnabled = false;

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String msg) {
        i(TAG, msg);
    }

    /**
     * logRequest logs at info level under the default tag, the same as log and info(msg).
     */
    public static void logRequest(String msg) {
        i(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * Both e(msg) and error(msg) end in e(tag, msg), so the error-level call lives in one place.
     */
    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
