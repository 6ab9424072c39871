package com.dorvolin.sdk.net.api.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.request.BaseRequest;

/**
 * Asks for the user's profile, which holds the bound phone.
 */
public class BindStatusRequest extends BaseRequest {
    public BindStatusRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.userInfoUrl;
    }
}
