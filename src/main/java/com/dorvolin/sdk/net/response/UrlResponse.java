/*
 * Holds the url string from data. It is empty when the key is missing and null when the reply was
 * empty or not a JSON object.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class UrlResponse extends BaseResponse {

    private String url;

    public UrlResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        url = jsonObject.optString("url");
    }

    public String getUrl() {
        return url;
    }
}
