/*
 * Holds the account string from the data object. It is empty when the key is missing and null when
 * the raw reply was empty or not a JSON object.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class AccountResponse extends BaseResponse {
    private String account;

    public AccountResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        account = jsonObject.optString("account");
    }

    public String getAccount() {
        return account;
    }
}
