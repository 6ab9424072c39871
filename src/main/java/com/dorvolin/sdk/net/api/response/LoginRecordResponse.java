/*
 * Declares no fields, and parseData does nothing, so reading this reply relies on BaseResponse
 * alone.
 */
package com.dorvolin.sdk.net.api.response;

import com.dorvolin.sdk.net.response.BaseResponse;

import org.json.JSONObject;

public class LoginRecordResponse extends BaseResponse {

    public LoginRecordResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {

    }
}
