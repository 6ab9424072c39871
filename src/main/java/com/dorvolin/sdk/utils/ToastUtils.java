/*
 * Shows a short Toast only when there is a context and a non-empty message; the resource-id
 * overload looks the string up first and then goes through the same check.
 */
package com.dorvolin.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Shows a short toast; nothing without a context or a message.
     */
    public static void show(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }
}
