/*
 * Adds no fields of its own, so callers read only the base state, code and message.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class AckResponse extends BaseResponse {

    public AckResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {

    }
}
