/*
 * onReceive filters the completion broadcast, looks up the download's row by its id, and lets
 * through only a successful download whose type is the APK type. A file-scheme URI goes through
 * installApk, which checks that the file exists and relaxes the StrictMode VM policy on N and
 * later. Any other scheme goes straight to startInstaller. installApk is public and static, so
 * other code can pass a path to it directly. Failures are printed or logged and never thrown out
 * of the receiver.
 */
package com.dorvolin.sdk.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import com.dorvolin.sdk.utils.Logger;

import java.io.File;

/**
 * When a DownloadManager download of an APK finishes, opens the system installer for it.
 */
public class DownloadReceiver extends BroadcastReceiver {
    /**
     * Used twice: to pick which finished downloads to install, and as the type of the installer
     * intent.
     */
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        // -1 is the default when the extra is missing, so it also marks a broadcast without a
        // download id.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id == -1) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = manager.query(new DownloadManager.Query().setFilterById(id));
            // No row for this id means there is nothing to install.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String mimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            // Patch files are downloaded with another mime type and are not installed.
            if (status != DownloadManager.STATUS_SUCCESSFUL || !APK_MIME_TYPE.equals(mimeType)
                    || TextUtils.isEmpty(localUri)) {
                return;
            }
            Uri uri = Uri.parse(localUri);
            // A file URI has a local path that installApk can check first; content and other
            // schemes go to the installer unchanged.
            if ("file".equals(uri.getScheme())) {
                installApk(context, uri.getPath());
            } else {
                startInstaller(context, uri);
            }
        } catch (Exception e) {
            // Any failure from the query or the column reads ends here, so the broadcast is
            // dropped.
            e.printStackTrace();
        } finally {
            // Closed in finally so that every return above, including the early ones, releases the
            // cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Opens the system installer for the APK at path.
     */
    public static void installApk(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            Logger.e("installApk: empty path");
            return;
        }
        File file = new File(path);
        // Checked before building the intent, so a missing file is logged instead of being handed
        // to the installer.
        if (!file.exists()) {
            Logger.e("installApk: no file at " + path);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // No FileProvider is declared, so a file URI is handed on; the VM policy that
            // forbids that is lifted first.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        startInstaller(context, Uri.fromFile(file));
    }

    /**
     * Shared by both install paths. FLAG_ACTIVITY_NEW_TASK is required because the context here is
     * a receiver's or caller's context, not necessarily an activity.
     */
    private static void startInstaller(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the installer activity read a content URI that this app can read.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // A failed launch, for example when no activity handles the intent, is logged and not
            // rethrown.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("installApk failed: " + e.getMessage());
        }
    }
}
