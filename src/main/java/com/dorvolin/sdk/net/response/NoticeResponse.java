package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

/**
 * Adds no fields; the data object is ignored and only base parsing applies.
 */
public class NoticeResponse extends BaseResponse {
    public NoticeResponse(String responseOrText) {
        super(responseOrText);
    }

    @Override
    protected void parseData(JSONObject data) {
    }
}
