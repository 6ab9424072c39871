/*
 * Sends the third-party platform name and its access token to otherPlatformLoginUrl, under the
 * keys openplatform and access_token, on top of the base parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

import java.util.Map;

/**
 * Logs in with a third-party platform's token.
 */
public class OtherPlatformLoginRequest extends BaseRequest {
    private String openPlatform;
    private String accessToken;

    public OtherPlatformLoginRequest(Context context, String openPlatform, String accessToken) {
        super(context);
        this.openPlatform = openPlatform;
        this.accessToken = accessToken;
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.otherPlatformLoginUrl;
    }

    @Override
    public Map<String, String> getParams() {
        // BaseRequest sorts the keys, so the order of these puts has no effect on the body.
        Map<String, String> params = super.getParams();
        params.put("openplatform", openPlatform);
        params.put("access_token", accessToken);
        return params;
    }
}
