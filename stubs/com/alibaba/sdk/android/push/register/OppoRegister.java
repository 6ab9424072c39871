/* Stand-in for the Aliyun push SDK's OPPO channel (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class OppoRegister {

    public static void register(Context context, String appKey, String appSecret) {
    }
}
