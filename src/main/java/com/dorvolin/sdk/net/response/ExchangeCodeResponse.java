/*
 * Reads a code value and its limit time from the data object as strings.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class ExchangeCodeResponse extends BaseResponse {

    private String codeValue;
    private String limitTime;

    public ExchangeCodeResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        // Kept apart from the base int code. This is the string under data.code, not the reply's
        // top-level code.
        codeValue = jsonObject.optString("code");
        limitTime = jsonObject.optString("limit_time");
    }

    public String getCodeValue() {
        return codeValue;
    }

    public String getLimitTime() {
        return limitTime;
    }
}
