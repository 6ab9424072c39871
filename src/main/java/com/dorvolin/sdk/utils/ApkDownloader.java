/*
 * Downloads files either through the system DownloadManager or by streaming an HTTP GET into a
 * file under the app's external files directory. The static isPatch flag is shared by all
 * instances. It makes enqueueDownload write to the fixed sswl/sswl.dex path instead of a
 * timestamped APK in Downloads. downloadPatch writes to that same path, and verifyPatch checks it
 * against an expected MD5 and records the result through SpUtils. Streamed downloads run on a new
 * thread and post every DownloadListener callback to the main looper. The id returned by
 * enqueueDownload is the one cancelDownload takes.
 */
package com.dorvolin.sdk.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {

    /**
     * Used for the external files directory, the DownloadManager service and the SpUtils
     * preference writes.
     */
    private Context mContext;
    /**
     * 是否开启补丁热更新
     */
    public static boolean isPatch = false;
    public static String patchPath;
    public static String patchVersion;
    public static String downloadUrl;
    public static String patchUrl;

    public ApkDownloader(Context context) {
        this.mContext = context;
    }

    /**
     * 使用第三方下载
     *
     * @param url       文件路径
     * @param title     文件名，如为空则为sswl开头的时间命名的apk
     * @param visible   是否显示到通知栏
     */
    public long enqueueDownload(String url, String title, String description, boolean visible) {
        // DownloadManager.Request accepts only http and https URIs and throws
        // IllegalArgumentException for any other scheme.
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The notification shows during and after the download whatever the value of visible;
        // visible only changes the downloads UI, title and MIME type.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Built from the current millisecond clock, so 1234 gives sswl_game_1234.apk. It is the
        // destination only when isPatch is false, but it is always the title fallback.
        String fileName = "sswl_game_" + System.currentTimeMillis() + ".apk";
        if (isPatch) {
            //设置下载的文件路径
            Logger.log("下载补丁:" + url);
            //删除原有补丁
            try {
                // The old dex is removed before enqueueing. A failure here is only printed, so the
                // request is still enqueued.
                File file = mContext.getExternalFilesDir(null);
                File dexFile = new File(file, "sswl" + File.separator + "sswl.dex");
                if (dexFile.exists()) {
                    dexFile.delete();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Same sswl/sswl.dex location that downloadPatch streams into and verifyPatch is
            // expected to check.
            request.setDestinationInExternalFilesDir(mContext, null, "sswl" + File.separator + "sswl.dex");
        } else {
            request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, fileName);
        }

        if (visible) {
            request.setVisibleInDownloadsUi(true);
            // A null or empty title falls back to the generated file name.
            request.setTitle(TextUtils.isEmpty(title) ? fileName : title);
            request.setDescription(description);

            request.setMimeType("application/vnd.android.package-archive");
        } else {
            Logger.log("下载补丁不设置通知栏");
            //不在下载栏显示
            request.setVisibleInDownloadsUi(false);
            request.setMimeType("application/octet-stream");
        }
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id is the handle cancelDownload needs.
        long loadId = manager.enqueue(request);
        Logger.log("loadId = " + loadId);
        return loadId;
    }

    public void cancelDownload(long id) {
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            // Removing cancels the download and deletes its file; an unknown id's
            // IllegalArgumentException is printed and ignored.
            manager.remove(id);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once; results arrive later through the listener on the main thread.
     */
    public void downloadPatch(String url, DownloadListener listener) {
        File file = mContext.getExternalFilesDir(null);
        File dexFile = new File(file, "sswl" + File.separator + "sswl.dex");
        new Thread(new DownloadTask(mContext, url, dexFile.getAbsolutePath(), listener)).start();
    }

    public void downloadApk(String url, DownloadListener listener) {
        File file = mContext.getExternalFilesDir(null);
        // The name is the text after the last slash, so .../a/game.apk gives game.apk; with no
        // slash, lastIndexOf gives -1 and the whole URL is used.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        File apkFile = new File(file, "sswlApk" + File.separator + fileName);
        new Thread(new DownloadTask(mContext, url, apkFile.getAbsolutePath(), listener)).start();
    }


    /**
     * Performs one blocking download on its caller's thread; the public methods always run it on a
     * new Thread.
     */
    private class DownloadTask implements Runnable {
        private Context mContext;
        private String url;
        private String destPath;
        private DownloadListener listener;

        public DownloadTask(Context context, String url, String destPath, DownloadListener listener) {
            this.mContext = context;
            this.url = url;
            this.destPath = destPath;
            this.listener = listener;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream out = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("GET");
                // Both the connect and the read timeout are 20 seconds.
                conn.setReadTimeout(20000);
                conn.setConnectTimeout(20000);
                // Read before the response code is checked. It is logged in KB, so 2048 bytes
                // shows as 2.0kb, and it is the divisor for progress.
                final int contentLength = conn.getContentLength();
                Logger.log("开始下载文件：" + url + " ,大小：" + (contentLength / 1024.0) + "kb");
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    final File file = new File(destPath);
                    try {
                        // Failures while deleting or creating directories are only printed. A real
                        // problem then shows up when FileOutputStream throws, and the outer catch
                        // reports it.
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    try {
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    is = conn.getInputStream();
                    if (is != null) {
                        out = new FileOutputStream(file);
                        // Progress is posted after every read of up to 1024 bytes, so each chunk
                        // is one main-thread post.
                        byte[] buffer = new byte[1024];
                        int len = -1;
                        long total = 0;
                        while ((len = is.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            total += len;
                            if (listener != null) {
                                // The running total is copied into a final local so the posted
                                // Runnable sees this chunk's value; 512 of 2048 bytes reports
                                // 0.25.
                                final long downloaded = total;
                                // Posting to the main looper means listener code runs on the UI
                                // thread.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onProgress(downloaded * 1.0f / contentLength);
                                    }
                                });
                            }
                        }

                        if (listener != null) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Reports the absolute destination path once the input stream
                                    // hits end of stream.
                                    listener.onSuccess(file.getAbsolutePath());
                                }
                            });
                        }
                    }

                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } else {
                    // Any status other than 200 becomes an IOException, so onFail receives text
                    // like "HTTP 404".
                    throw new IOException("HTTP " + conn.getResponseCode());
                }
            } catch (final Throwable e) {
                e.printStackTrace();
                if (listener != null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(e.getMessage());
                        }
                    });
                }
            } finally {
                // Runs on both the success and the failure path, releasing streams and the
                // connection.
                IoUtil.closeQuietly(out);
                IoUtil.closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Does nothing if the file is missing. A match stores verified as true. A mismatch deletes the
     * file, creates an empty tmp file beside it and stores false. The comparison is
     * case-sensitive.
     */
    public void verifyPatch(String desPath, String expectedMd5) {
        Log.i("min77", "处理补丁文件");
        File patchDexFile = new File(desPath);
        if (patchDexFile.exists()) {
            //md5 校验
            String md5 = Md5Util.getFileMd5(patchDexFile);
            // An empty or null computed MD5 always counts as a mismatch.
            if (!TextUtils.isEmpty(md5) && md5.equals(expectedMd5)) {
                Logger.log("补丁MD5验证通过");
                //记录保存成功
                SpUtils.savePatchVerified(mContext, true);
            } else {
                try {
                    Logger.log("补丁MD5不一致删除");
                    //删除不需要补丁
                    patchDexFile.delete();
                    File tmp = new File(patchDexFile.getParentFile(), "tmp");
                    if (!tmp.exists()) {
                        tmp.createNewFile();
                    }
                    SpUtils.savePatchVerified(mContext, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * DownloadTask always delivers these callbacks on the main thread.
     */
    public interface DownloadListener {
        void onProgress(float progress);

        void onSuccess(String path);

        void onFail(String msg);
    }
}
