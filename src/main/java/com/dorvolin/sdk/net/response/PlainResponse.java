package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class PlainResponse extends BaseResponse {

    public PlainResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {

    }
}
