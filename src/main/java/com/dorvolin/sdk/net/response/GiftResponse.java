/*
 * Reads a gift's id, name, content and limit time from the data object as strings.
 */
package com.dorvolin.sdk.net.response;

import android.text.TextUtils;

import org.json.JSONObject;

public class GiftResponse extends BaseResponse {

    private String giftId;
    private String mName;
    private String content;
    private String limitTime;

    public GiftResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        giftId = jsonObject.optString("gift_id");
        mName = jsonObject.optString("name");
        content = jsonObject.optString("content");
        limitTime = jsonObject.optString("limit_time");
    }

    public String getGiftId() {
        return giftId;
    }

    public String getName() {
        return mName;
    }

    public String getContent() {
        // Rewrites the stored content on each call. Newlines become the "、" separator and carriage
        // returns are dropped, so "a\r\nb" becomes "a\r、b" and then "a、b". Repeated calls return
        // the same text.
        if (!TextUtils.isEmpty(content)) {
            content = content.replace("\n", "、").replace("\r", "");
        }
        return content;
    }

    public String getLimitTime() {
        return limitTime;
    }
}
