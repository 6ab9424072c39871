package com.dorvolin.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvolin.sdk.constants.Constants;

/**
 * The SDK's settings, in the preferences named Constants.SettingKeys.appTag. The last login
 * ("username,token") lives in the preferences "autoLoginInfo" under AccountUtils.getAutoLoginKey,
 * where the user center's JsBridge changes it too; play time is kept per user id.
 */
public class SpUtils {
    private static final String AUTO_LOGIN = "autoLoginInfo";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Constants.SettingKeys.appTag, Context.MODE_PRIVATE);
    }

    public static void clear(Context context) {
        getPreferences(context).edit().clear().apply();
        context.getSharedPreferences(AUTO_LOGIN, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(AccountUtils.PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getPreferences(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    /**
     * Keeps the account and token of this login for the auto-login of the next start.
     */
    public static void saveToken(Context context, String username, String token) {
        context.getSharedPreferences(AUTO_LOGIN, Context.MODE_PRIVATE).edit()
                .putString(AccountUtils.getAutoLoginKey(context), username + "," + token).apply();
    }

    /**
     * "username,token" of the last login, or "" when there is none.
     */
    public static String getAutoLoginInfo(Context context) {
        return context.getSharedPreferences(AUTO_LOGIN, Context.MODE_PRIVATE)
                .getString(AccountUtils.getAutoLoginKey(context), "");
    }

    public static void saveUserId(Context context, String userId) {
        putString(context, Constants.ParamKeys.userId, userId);
    }

    /**
     * The real-name state of the logged-in user, as login and certification answer it.
     */
    public static void saveAntiAddictionInfo(Context context, int age, int underage, int isVerified, int playTime) {
        getPreferences(context).edit()
                .putInt(Constants.SettingKeys.age, age)
                .putInt(Constants.SettingKeys.underage, underage)
                .putInt(Constants.SettingKeys.isVerified, isVerified)
                .putInt(Constants.SettingKeys.playTime, playTime)
                .apply();
    }

    public static String getLastPhone(Context context) {
        return getString(context, Constants.SettingKeys.userinfoPhone);
    }

    public static String getOaid(Context context) {
        return getString(context, Constants.ParamKeys.oaid);
    }

    public static void saveOaid(Context context, String oaid) {
        putString(context, Constants.ParamKeys.oaid, oaid);
    }

    /**
     * The push SDK's device id.
     */
    public static void saveDeviceId(Context context, String deviceId) {
        putString(context, Constants.ParamKeys.deviceId, deviceId);
    }

    /**
     * Whether the next-day retention was reported to GDT already.
     */
    public static boolean hasRetentionReported(Context context) {
        return getPreferences(context).getBoolean("retention_reported", false);
    }

    public static void markRetentionReported(Context context) {
        getPreferences(context).edit().putBoolean("retention_reported", true).apply();
    }

    /**
     * Whether the downloaded hot patch passed its MD5 check.
     */
    public static void savePatchVerified(Context context, boolean verified) {
        getPreferences(context).edit().putBoolean("patch_verified", verified).apply();
    }

    /**
     * Whether the user asked not to be reminded of notifications again.
     */
    public static void saveRemindChecked(Context context, boolean checked) {
        getPreferences(context).edit().putBoolean("notification_remind_checked", checked).apply();
    }

    public static int getAlreadyPlayTime(Context context, String uid) {
        return getPreferences(context).getInt("already_play_time_" + uid, 0);
    }

    public static void setAlreadyPlayTime(Context context, String uid, int seconds) {
        getPreferences(context).edit().putInt("already_play_time_" + uid, seconds).apply();
    }

    public static long getSaveTime(Context context, String uid) {
        return getPreferences(context).getLong("play_save_time_" + uid, 0L);
    }

    public static void setSaveTime(Context context, String uid, long time) {
        getPreferences(context).edit().putLong("play_save_time_" + uid, time).apply();
    }

    public static int getTotalLimitTime(Context context, String uid) {
        return getPreferences(context).getInt("limit_total_play_time_" + uid, 0);
    }

    public static void setLimitTotalPlayTime(Context context, String uid, int seconds) {
        getPreferences(context).edit().putInt("limit_total_play_time_" + uid, seconds).apply();
    }
}
