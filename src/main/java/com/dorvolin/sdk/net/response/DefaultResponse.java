package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class DefaultResponse extends BaseResponse {

    public DefaultResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {

    }
}
