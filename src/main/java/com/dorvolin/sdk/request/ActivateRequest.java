/*
 * Posts only the sorted and signed base parameters of BaseRequest to the activate URL, adding no
 * fields.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

public class ActivateRequest extends BaseRequest {
    public ActivateRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.activeUrl;
    }
}
