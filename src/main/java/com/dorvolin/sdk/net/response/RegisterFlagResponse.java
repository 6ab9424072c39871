/*
 * Exposes the reg integer from data unchanged. It reads 0 when the key is missing or the reply
 * failed to parse.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class RegisterFlagResponse extends BaseResponse {

    private int regFlag;

    public RegisterFlagResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        regFlag = jsonObject.optInt("reg");
    }

    public int getRegFlag() {
        return regFlag;
    }
}
