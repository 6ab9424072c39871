/*
 * Reads a username and password from an object nested under a caller-chosen key inside data, that
 * is data[dataKey].username and data[dataKey].password.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class NestedAccountResponse extends BaseResponse{
    private String dataKey;
    private String userName;
    private String password;

    public NestedAccountResponse(String rawJson, String dataKey) {
        super(rawJson);
        this.dataKey = dataKey;
        // the base constructor parses before dataKey is set, so parse the nested object again
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        // If the key is missing or its value is not an object, nothing is assigned. Both fields
        // then stay null rather than empty.
        JSONObject accountJson = jsonObject.optJSONObject(dataKey);
        if (accountJson != null) {
            userName = accountJson.optString("username");
            password = accountJson.optString("password");
        }
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
