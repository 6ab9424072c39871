package com.dorvolin.sdk.utils;

import android.content.Context;

/**
 * The channel file kept in the app's own preferences, under the cached file's name.
 */
public class ChannelCache {
    private static final String PREFS = "sswl_channel";

    public static String read(Context context, String name) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(name, "");
    }

    public static void write(Context context, String name, String content) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(name, content).apply();
    }
}
