package com.dorvolin.sdk.request;

import android.content.Context;

public class ActivateRequest2 extends BaseRequest {
    public ActivateRequest2(Context context) {
        super(context);
    }

    /**
     * Only the endpoint differs; every parameter comes from BaseRequest.
     */
    @Override
    public String getUrl() {
        return "https://user.sdk.example/?ct=index&ac=active";
    }
}
