/*
 * Sends the push device id and a channel to setUserDeviceIdUrl, added to the base parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

import java.util.Map;

/**
 * Links the push SDK's device id to the user.
 */
public class PushDeviceRequest extends BaseRequest {
    private String deviceId;
    private String channel;

    public PushDeviceRequest(Context context, String deviceId, String channel) {
        super(context);
        this.deviceId = deviceId;
        this.channel = channel;
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.setUserDeviceIdUrl;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("device_id", deviceId);
        // This put comes after the base map is built. If Constants.ParamKeys.appChannel is also
        // app_channel, the channel given here replaces the configured one.
        params.put("app_channel", channel);
        return params;
    }
}
