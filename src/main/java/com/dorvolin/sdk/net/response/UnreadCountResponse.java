/*
 * Reads the unread count from data.unread_qty, which is 0 when missing. The setter lets callers
 * change the count after parsing.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class UnreadCountResponse extends BaseResponse {

    private int unreadQty;

    public UnreadCountResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        unreadQty = jsonObject.optInt("unread_qty");
    }

    public int getUnreadQty() {
        return unreadQty;
    }

    public void setUnreadQty(int unreadQty) {
        this.unreadQty = unreadQty;
    }
}
