/*
 * Turns the update keys listed below into string fields and one boolean. Every string is empty
 * when its key is missing.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

/**
 * data.update_id
 * data.down_url
 * data.file_md5
 * data.app_version
 * data.is_need_update
 * data.update_content
 */
public class UpdateResponse extends BaseResponse {
    private String updateId;
    private String downUrl;
    private String fileMd5;
    private String appVersion;
    private int needUpdateFlag;
    private String updateContent;

    public UpdateResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        updateId = jsonObject.optString("update_id");
        downUrl = jsonObject.optString("down_url");
        // The MD5 is stored as sent. This class does not check any file against it.
        fileMd5 = jsonObject.optString("file_md5");
        appVersion = jsonObject.optString("app_version");
        // Defaults to 0, so a missing flag means no update. isNeedUpdate is true only for exactly
        // 1, so 2 or -1 read false.
        needUpdateFlag = jsonObject.optInt("is_need_update", 0);
        updateContent = jsonObject.optString("update_content");
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUpdateId() {
        return updateId;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public boolean isNeedUpdate() {
        return needUpdateFlag == 1;
    }

    public String getUpdateContent() {
        return updateContent;
    }
}
