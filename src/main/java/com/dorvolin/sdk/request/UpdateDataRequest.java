/*
 * Sends the update id under the key id, and the user's choice under type, to submitUpdateUrl on
 * top of the base parameters.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

import java.util.Map;

/**
 * Reports what the user chose in the update dialog.
 */
public class UpdateDataRequest extends BaseRequest {
    private String updateId;
    private String type;

    public UpdateDataRequest(Context context, String updateId, String type) {
        super(context);
        this.updateId = updateId;
        this.type = type;
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.submitUpdateUrl;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // The key is id, not update_id. Both values are put even when null.
        params.put("id", updateId);
        params.put("type", type);
        return params;
    }
}
