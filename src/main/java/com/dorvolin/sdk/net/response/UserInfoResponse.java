/*
 * Reads a user's profile strings, such as name, registration time, avatar, contact handles, ID
 * card and level, from the data object. It logs the whole data object on each parse.
 */
package com.dorvolin.sdk.net.response;

import com.dorvolin.sdk.utils.Logger;

import org.json.JSONObject;

public class UserInfoResponse extends BaseResponse {

    private String userName;
    private String regTime;
    private String headImg;
    private String qq;
    private String weixin;
    private String email;
    private String mName;
    private String idcard;
    private String phone;
    private String level;

    public UserInfoResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        Logger.e("dev", "getUserInfo****** " + jsonObject);
        // Each key reads as an empty string when missing.
        userName = jsonObject.optString("username");
        regTime = jsonObject.optString("reg_time");
        headImg = jsonObject.optString("headimg");
        qq = jsonObject.optString("qq");
        weixin = jsonObject.optString("weixin");
        email = jsonObject.optString("email");
        // The name key fills mName, returned by getName, separate from the username account field.
        mName = jsonObject.optString("name");
        idcard = jsonObject.optString("idcard");
        phone = jsonObject.optString("phone");
        // level and reg_time stay strings even when the reply holds numbers, since optString turns
        // them into text.
        level = jsonObject.optString("level");
    }

    public String getUserName() {
        return userName;
    }

    public String getRegTime() {
        return regTime;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getQq() {
        return qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return mName;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getPhone() {
        return phone;
    }

    public String getLevel() {
        return level;
    }

}
