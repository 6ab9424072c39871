package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class NoDataResponse extends BaseResponse {

    public NoDataResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {

    }
}
