/*
 * Holds an SMS reply as a BaseResponse over the raw JSON; parseData extracts no fields, and the
 * phone passed to the second constructor is only stored in a private field.
 */
package com.dorvolin.sdk.net.api.response;

import com.dorvolin.sdk.net.response.BaseResponse;

import org.json.JSONObject;

public class SmsResponse extends BaseResponse {
    private String phone;

    public SmsResponse(String rawJson) {
        super(rawJson);
    }

    public SmsResponse(String rawJson, String phone) {
        super(rawJson);
        this.phone = phone;
    }

    @Override
    protected void parseData(JSONObject jsonObject) {

    }
}
