package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class ResultResponse extends BaseResponse {

    public ResultResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {

    }
}
