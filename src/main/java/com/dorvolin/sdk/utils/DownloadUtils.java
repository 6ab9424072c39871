package com.dorvolin.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtils {

    /**
     * Downloads url to savePath on a worker thread; progress (0..1), success (the file's path) and
     * failure reach the listener on the main thread. Without an absolute savePath the file goes
     * where ApkDownloader.downloadApk puts it.
     */
    public static void download(Context context, final String url, final String savePath,
                                final ApkDownloader.DownloadListener listener) {
        if (TextUtils.isEmpty(savePath) || !new File(savePath).isAbsolute()) {
            new ApkDownloader(context).downloadApk(url, listener);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("GET");
                    conn.setReadTimeout(20000);
                    conn.setConnectTimeout(20000);
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IllegalStateException("http code " + code);
                    }
                    final long contentLength = conn.getContentLength();
                    final File file = new File(savePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    if (file.getParentFile() != null && !file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    InputStream is = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        long total = 0;
                        while ((len = is.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            total += len;
                            if (contentLength > 0) {
                                final float progress = total * 1.0f / contentLength;
                                postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onProgress(progress);
                                        }
                                    }
                                });
                            }
                        }
                        out.flush();
                    } finally {
                        out.close();
                        is.close();
                    }
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(file.getAbsolutePath());
                            }
                        }
                    });
                } catch (final Throwable e) {
                    e.printStackTrace();
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onFail(e.getMessage());
                            }
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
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

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
