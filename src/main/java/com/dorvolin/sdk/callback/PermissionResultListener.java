package com.dorvolin.sdk.callback;

/**
 * The answer to a runtime permission request: granted when every permission was granted.
 */
public interface PermissionResultListener {
    void onPermissionsGranted(String[] permissions, int[] grantResults);

    void onPermissionsDenied(String[] permissions, int[] grantResults);
}
