package com.dorvolin.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

public class DownloadUtils {

    /**
     * Downloads the APK at url through ApkDownloader, which picks the file it is saved to and tells
     * the listener of progress, success (the file's path) and failure. The update dialog hands over
     * the MD5 the server sent as fileMd5.
     */
    public static void download(Context context, String url, String fileMd5, ApkDownloader.DownloadListener listener) {
        new ApkDownloader(context).downloadApk(url, listener);
    }

    /**
     * Whether two version names are the same, ignoring case and a leading "v" ("v3.0.11" matches
     * "3.0.11"). An empty version matches nothing.
     */
    public static boolean isVersionMatch(String version, String other) {
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(other)) {
            return false;
        }
        return stripPrefix(version).equalsIgnoreCase(stripPrefix(other));
    }

    private static String stripPrefix(String version) {
        String v = version.trim();
        if (v.startsWith("v") || v.startsWith("V")) {
            v = v.substring(1);
        }
        return v;
    }
}
