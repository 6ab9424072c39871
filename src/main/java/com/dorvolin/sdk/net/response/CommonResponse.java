package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class CommonResponse extends BaseResponse {

    public CommonResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {

    }
}
