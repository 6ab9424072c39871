/*
 * Reads age, an underage flag, a verification flag and play time from the data object as integers,
 * compared against the FLAG constants.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

/**
 * 防沉迷网络响应
 */
public class AntiAddictionResponse extends BaseResponse {
    public static final int FLAG_YES = 1;
    public static final int FLAG_NO = 0;
    public static final int FLAG_UNKNOWN = -1;

    private int age;
    private int underage;
    private int isVerified;
    private int playTime;

    public AntiAddictionResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        // Age, underage and play time default to -1, equal to FLAG_UNKNOWN, so a missing field
        // stays distinct from a real 0. is_verified defaults to 0 instead, so a missing value
        // reads the same as FLAG_NO.
        age = jsonObject.optInt("age", -1);
        underage = jsonObject.optInt("underage", -1);
        isVerified = jsonObject.optInt("is_verified", 0);
        playTime = jsonObject.optInt("play_time", -1);
    }

    // 玩家年龄
    public int getAge() {
        return age;
    }
    // 是否未成年
    public int getUnderage() {
        return underage;
    }
    // 是否实名认证
    public int getIsVerified() {
        return isVerified;
    }
    // 游戏时长
    public int getPlayTime() {
        return playTime;
    }
}
