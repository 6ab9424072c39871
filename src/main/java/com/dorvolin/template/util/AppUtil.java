package com.dorvolin.template.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dorvolin.sdk.utils.SdkConfigLoader;

/**
 * Reads the app's own settings: the channel in assets and the manifest meta-data.
 */
public class AppUtil {

    /**
     * Optional manifest meta-data: true when the game runs its own anti-addiction, so the SDK
     * starts no play-time service after login. Absent means false.
     */
    public static final String META_GAME_HANDLES_ANTI_ADDICTION = "SSWL_GAME_HANDLES_ANTI_ADDICTION";

    /**
     * The channel mode: the CHANNEL_ID of assets/sdk_Channel.json, e.g. "1" gives 1 (the
     * com.dorvolin.channel.SSWLSdk channel). A missing or non-number id logs an error and gives -1,
     * which matches no channel class.
     */
    public static int getChannelMode(Context context) {
        String channelId = SdkConfigLoader.getChannelId(context);
        try {
            int channelMode = Integer.parseInt(channelId.trim());
            LogUtil.i("channelMode = " + channelMode);
            return channelMode;
        } catch (NumberFormatException e) {
            LogUtil.e("渠道配置CHANNEL_ID无效：" + channelId);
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
}
