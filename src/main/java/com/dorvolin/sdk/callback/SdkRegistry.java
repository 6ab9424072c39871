/*
 * Process-wide static slots for the legacy and permission listeners, readable and settable from
 * anywhere.
 */
package com.dorvolin.sdk.callback;

import com.dorvolin.sdk.listener.LegacySdkListener;

public class SdkRegistry {
    public static LegacySdkListener legacySdkListener;
    public static PermissionResultListener permissionListener;
}
