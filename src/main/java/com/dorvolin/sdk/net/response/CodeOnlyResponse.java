package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class CodeOnlyResponse extends BaseResponse {

    public CodeOnlyResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {

    }
}
