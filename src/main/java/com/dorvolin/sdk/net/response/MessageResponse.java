/*
 * Reads a message's title, content, number and pop state from the data object.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class MessageResponse extends BaseResponse {

    private String title;
    private String content;
    private int mNumber;
    private int popState;

    public MessageResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        title = jsonObject.optString("title");
        content = jsonObject.optString("content");
        // number and pop_state read 0 when missing or not convertible to a number, and the two
        // strings read empty.
        mNumber = jsonObject.optInt("number");
        popState = jsonObject.optInt("pop_state");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNumber() {
        return mNumber;
    }

    public int getPopState() {
        return popState;
    }

}
