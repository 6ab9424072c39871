/*
 * Reads the username and password keys from the data object. Both are empty when absent, and null
 * if the raw reply never parsed.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class LoginCredentialResponse extends BaseResponse {

    private String username;
    private String password;

    public LoginCredentialResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        username = jsonObject.optString("username");
        password = jsonObject.optString("password");
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
