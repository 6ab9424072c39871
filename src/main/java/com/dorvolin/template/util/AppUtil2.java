package com.dorvolin.template.util;

import android.content.Context;

/**
 * Second version of AppUtil's settings reader; it holds the app config string.
 */
public class AppUtil2 {

    /**
     * Optional manifest meta-data with "_"-separated flags, e.g. "1_0_1". SSWLAppLogTrack reads
     * the third field: "1" turns AppLog tracking on.
     */
    public static final String META_APP_CONFIG = "SSWL_APP_CONFIG";

    /**
     * The app config string, "" when the app sets none. Never null.
     */
    public static String getAppConfig(Context context) {
        Object value = AppUtil.getMetaData(context, META_APP_CONFIG);
        return value == null ? "" : value.toString();
    }
}
