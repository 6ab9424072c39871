/*
 * Has no data fields. Only the base state, code, message and raw JSON carry information.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class StateOnlyResponse extends BaseResponse {

    public StateOnlyResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {

    }
}
