/*
 * Adds nothing to BaseResponse, and its parseData leaves the data object unread, so only base
 * parsing counts.
 */
package com.dorvolin.sdk.net.api.response;

import com.dorvolin.sdk.net.response.BaseResponse;

import org.json.JSONObject;

public class CheckEditPwdSmsResponse extends BaseResponse {

    public CheckEditPwdSmsResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {

    }
}
