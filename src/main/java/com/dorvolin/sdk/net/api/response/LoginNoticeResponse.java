/*
 * Holds the login notice reply as raw JSON; its parseData reads nothing from the data object.
 */
package com.dorvolin.sdk.net.api.response;

import com.dorvolin.sdk.net.response.BaseResponse;

import org.json.JSONObject;

public class LoginNoticeResponse extends BaseResponse {
    public LoginNoticeResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject data) {
    }
}
