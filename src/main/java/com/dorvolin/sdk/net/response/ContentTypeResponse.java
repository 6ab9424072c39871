/*
 * Holds the type string from the data object. It is empty when the key is missing and null when
 * the raw reply was empty or not a JSON object.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class ContentTypeResponse extends BaseResponse {

    private String type;

    public ContentTypeResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        type = jsonObject.optString("type");
    }

    public String getType() {
        return type;
    }
}
