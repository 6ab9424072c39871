package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class StatusResponse extends BaseResponse {

    public StatusResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {

    }
}
