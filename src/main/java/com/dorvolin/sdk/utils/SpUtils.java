package com.dorvolin.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvolin.sdk.constants.Constants;

/**
 * The SDK's settings, in the preferences named Constants.SettingKeys.appTag.
 */
public class SpUtils {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(Constants.SettingKeys.appTag, Context.MODE_PRIVATE);
    }

    public static void clear(Context context) {
        getPrefs(context).edit().clear().apply();
    }

    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static String getOaid(Context context) {
        return getPrefs(context).getString(Constants.ParamKeys.oaid, "");
    }

    public static void saveOaid(Context context, String oaid) {
        getPrefs(context).edit().putString(Constants.ParamKeys.oaid, oaid).apply();
    }

    /**
     * The push SDK's device id.
     */
    public static void saveDeviceId(Context context, String deviceId) {
        getPrefs(context).edit().putString(Constants.ParamKeys.deviceId, deviceId).apply();
    }

    /**
     * Whether the next-day retention was reported to GDT already.
     */
    public static boolean hasRetentionReported(Context context) {
        return getPrefs(context).getBoolean("retention_reported", false);
    }

    public static void markRetentionReported(Context context) {
        getPrefs(context).edit().putBoolean("retention_reported", true).apply();
    }

    /**
     * Whether the downloaded hot patch passed its MD5 check.
     */
    public static void savePatchVerified(Context context, boolean verified) {
        getPrefs(context).edit().putBoolean("patch_verified", verified).apply();
    }
}
