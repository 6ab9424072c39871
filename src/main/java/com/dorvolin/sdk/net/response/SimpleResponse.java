package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class SimpleResponse extends BaseResponse {

    public SimpleResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {

    }
}
