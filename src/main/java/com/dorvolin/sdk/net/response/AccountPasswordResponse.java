/*
 * Reads a user name and password from the data object. Each is an empty string when its key is
 * missing, and stays null when the raw reply was empty or not a JSON object.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class AccountPasswordResponse extends BaseResponse{

    private String userName;
    private String password;

    public AccountPasswordResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        userName = jsonObject.optString("username");
        password = jsonObject.optString("password");

    }


    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }



}
