/*
 * Each getter reads one field of android.os.Build and needs no context.
 */
package com.dorvolin.sdk.utils;

import android.os.Build;

/**
 * The device facts written into the crash log.
 */
public class DeviceInfo {

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCpu() {
        // The first entry is the device's preferred ABI; an empty list gives "" instead of an
        // index error.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
