/*
 * Reads data.username into a single string. It is empty when missing, and null if the raw reply
 * was empty or not a JSON object.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class UserNameResponse extends BaseResponse {

    private String userName;

    public UserNameResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        userName = jsonObject.optString("username");
    }

    public String getUserName() {
        return userName;
    }
}
