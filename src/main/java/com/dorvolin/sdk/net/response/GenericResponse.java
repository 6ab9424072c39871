package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class GenericResponse extends BaseResponse {

    public GenericResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {

    }
}
