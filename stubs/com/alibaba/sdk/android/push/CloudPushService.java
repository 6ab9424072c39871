/* Stand-in for the Aliyun push SDK (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.UUID;

/**
 * Registration always succeeds. The device id is a random UUID made at the first register and
 * kept for the rest of the process.
 */
public class CloudPushService {

    private static String deviceId;

    public void register(Context context, String appKey, String appSecret, CommonCallback callback) {
        synchronized (CloudPushService.class) {
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
            }
        }
        if (callback != null) {
            callback.onSuccess(deviceId);
        }
    }

    /**
     * Null until register has been called.
     */
    public String getDeviceId() {
        return deviceId;
    }
}
