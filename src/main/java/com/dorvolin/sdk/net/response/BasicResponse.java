/*
 * Reads nothing from data. Only the base state, code, msg and raw JSON apply.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class BasicResponse extends BaseResponse {

    public BasicResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {

    }
}
