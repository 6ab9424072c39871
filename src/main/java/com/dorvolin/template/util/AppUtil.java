package com.dorvolin.template.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the app's own settings: the channel file in assets and the manifest meta-data.
 */
public class AppUtil {

    /**
     * Asset holding the channel, e.g. {"CHANNEL_ID": "1"}. Its CHANNEL_ID is the channel id that
     * ChannelType maps to a channel class, i.e. the channel mode.
     */
    public static final String CHANNEL_FILE = "sdk_Channel.json";
    public static final String KEY_CHANNEL_ID = "CHANNEL_ID";

    /**
     * Optional manifest meta-data: true when the game runs its own anti-addiction, so the SDK
     * starts no play-time service after login. Absent means false.
     */
    public static final String META_GAME_HANDLES_ANTI_ADDICTION = "SSWL_GAME_HANDLES_ANTI_ADDICTION";

    /**
     * The channel mode from CHANNEL_ID in assets/sdk_Channel.json, e.g. "1" gives 1 (the
     * com.dorvolin.channel.SSWLSdk channel). A missing file, key or a non-number logs an error
     * and gives -1, which matches no channel class.
     */
    public static int getChannelMode(Context context) {
        String text = readAsset(context, CHANNEL_FILE);
        if (TextUtils.isEmpty(text)) {
            LogUtil.e("读取渠道配置失败：assets/" + CHANNEL_FILE);
            return -1;
        }
        try {
            String channelId = new JSONObject(text).optString(KEY_CHANNEL_ID).trim();
            int channelMode = Integer.parseInt(channelId);
            LogUtil.i("channelMode = " + channelMode);
            return channelMode;
        } catch (Exception e) {
            LogUtil.e("渠道配置" + KEY_CHANNEL_ID + "无效：" + e.getMessage());
            return -1;
        }
    }

    /**
     * Whether the app declares, through manifest meta-data, that the game handles anti-addiction
     * itself.
     */
    public static boolean isGameHandlesAntiAddiction(Context context) {
        Object value = getMetaData(context, META_GAME_HANDLES_ANTI_ADDICTION);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Integer) {
            return (Integer) value != 0;
        }
        return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }

    /**
     * The raw value of an application meta-data entry, or null when absent.
     */
    static Object getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (Throwable e) {
            LogUtil.e("读取meta-data失败：" + key + " " + e.getMessage());
            return null;
        }
    }

    /**
     * The asset's text, or "" when it cannot be read.
     */
    static String readAsset(Context context, String fileName) {
        InputStream input = null;
        try {
            input = context.getAssets().open(fileName);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            int len;
            while ((len = input.read(buffer)) > -1) {
                output.write(buffer, 0, len);
            }
            return new String(output.toByteArray(), "UTF-8");
        } catch (Throwable e) {
            LogUtil.e("assets目录找不到：" + fileName);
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
