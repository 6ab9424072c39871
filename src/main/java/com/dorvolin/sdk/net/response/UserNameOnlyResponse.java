/*
 * Holds data.username, empty when absent and null when the reply failed to parse. It reads the
 * same key as UserNameResponse.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class UserNameOnlyResponse extends BaseResponse {

    private String userName;

    public UserNameOnlyResponse(String rawJson) {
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
