package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

/**
 * Asks the partner host for the online settings.
 */
public class GetOnlineRequest extends BaseRequest {
    public GetOnlineRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.getOnlineUrl;
    }
}
