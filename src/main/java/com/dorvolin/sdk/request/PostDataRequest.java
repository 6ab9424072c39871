package com.dorvolin.sdk.request;

import android.content.Context;

import com.dorvolin.sdk.constants.Constants;

import org.json.JSONObject;

import java.util.Map;

/**
 * Mirrors an ad or analytics event to the backend: its type and its fields as a JSON object.
 */
public class PostDataRequest extends BaseRequest {
    private String type;
    private Map<String, Object> data;

    public PostDataRequest(Context context, String type, Map<String, Object> data) {
        super(context);
        this.type = type;
        this.data = data;
    }

    @Override
    public String getUrl() {
        return Constants.ApiUrls.postAdDataUrl;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        params.put("type", type);
        params.put("data", data == null ? "{}" : new JSONObject(data).toString());
        return params;
    }
}
