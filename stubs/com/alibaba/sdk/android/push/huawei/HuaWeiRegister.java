/* Stand-in for the Aliyun push SDK's Huawei channel (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public class HuaWeiRegister {

    public static void register(Application application) {
    }
}
