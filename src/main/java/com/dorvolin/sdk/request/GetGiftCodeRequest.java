/*
 * Request that fetches the code for one gift, identified by the gift id it is given.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import java.util.Map;

public class GetGiftCodeRequest extends BaseRequest {
    private String giftId;

    public GetGiftCodeRequest(Context context, String giftId) {
        super(context);
        this.giftId = giftId;
    }

    @Override
    public String getUrl() {
        return "https://user.gamesdk.example/?ct=gift&ac=getGiftCode";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // The id is sent as gift_id on top of the base parameters, and a base entry under that key
        // would be replaced.
        params.put("gift_id", giftId);
        return params;
    }
}
