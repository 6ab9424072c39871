package com.dorvolin.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dorvolin.sdk.callback.PermissionResultListener;
import com.dorvolin.sdk.callback.SdkRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions from sswl_config.json ("permissions": all and force). The forced ones
 * are the ones the SDK needs before it goes on.
 */
public class PermissionConfig {
    public static final int REQUEST_CODE = 1024;

    public static String[] allPermissions = new String[0];
    public static String[] forcePermissions = new String[0];

    public static boolean hasPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions not yet granted; the answer reaches the listener through
     * onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode,
                                          PermissionResultListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        SdkRegistry.permissionListener = listener;
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    /**
     * Hands the activity's permission answer to the listener of the request.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionResultListener listener = SdkRegistry.permissionListener;
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        SdkRegistry.permissionListener = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionsDenied(permissions, grantResults);
                return;
            }
        }
        listener.onPermissionsGranted(permissions, grantResults);
    }
}
