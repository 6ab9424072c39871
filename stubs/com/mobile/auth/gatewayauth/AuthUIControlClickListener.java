/* Stand-in for the Aliyun phone-number auth SDK (not served by any registry): only the members this app calls. */
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface AuthUIControlClickListener {

    void onClick(String code, Context context, JSONObject jsonObj);
}
