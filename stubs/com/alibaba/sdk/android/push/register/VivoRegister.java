/* Stand-in for the Aliyun push SDK's vivo channel (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public class VivoRegister {

    public static void register(Context context) {
    }
}
