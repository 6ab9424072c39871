/* Stand-in for the ByteDance AppLog SDK (not served by any registry): only the members this app calls. */
package com.bytedance.applog;

import android.content.Context;

public class AppLog {

    public static void setEnableLog(boolean enableLog) {
    }

    public static void init(Context context, InitConfig config) {
    }
}
