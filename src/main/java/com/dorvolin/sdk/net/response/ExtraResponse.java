/*
 * Holds the string under the data key "o", defaulting to empty. The setter lets callers replace it
 * after parsing.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class ExtraResponse extends BaseResponse {
    private String extra;

    public ExtraResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        extra = jsonObject.optString("o", "");
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
