/*
 * Reads a notice's id, app id, title, content and begin and end times from the data object. All
 * are kept as strings without conversion, so the times keep whatever format the reply carries.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class NoticeInfoResponse extends BaseResponse {
    private String title;
    private String content;
    private String noticeId;
    private String mAppId;
    private String beginTime;
    private String endTime;

    public NoticeInfoResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        // Every key falls back to an empty string when missing. begin_time and end_time are not
        // parsed as dates here.
        noticeId = jsonObject.optString("id");
        mAppId = jsonObject.optString("app_id");
        title = jsonObject.optString("title");
        content = jsonObject.optString("content");
        beginTime = jsonObject.optString("begin_time");
        endTime = jsonObject.optString("end_time");
    }

    public String getId() {
        return noticeId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

}
