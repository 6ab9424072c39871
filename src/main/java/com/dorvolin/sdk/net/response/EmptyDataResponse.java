package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class EmptyDataResponse extends BaseResponse {

    public EmptyDataResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {

    }
}
