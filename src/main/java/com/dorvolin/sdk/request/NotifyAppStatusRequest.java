package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

/**
 * Tells the partner host that the app is running.
 */
public class NotifyAppStatusRequest extends BaseRequest {
    public NotifyAppStatusRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.notifyAppStatusUrl;
    }
}
