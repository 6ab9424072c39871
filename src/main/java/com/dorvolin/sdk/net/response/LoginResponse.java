/*
 * Parses a login reply: tokens, user identity, auth type, an H5 URL and numeric flags from the
 * data object, plus optional anti-addiction details from a nested user_info object. Many fields
 * have setters, so callers can change user name, password, auth type and the user_info values
 * after parsing. Those changes only touch these fields, not the raw JSON or the data object.
 */
package com.dorvolin.sdk.net.response;

import java.io.Serializable;

import org.json.JSONObject;

public class LoginResponse extends BaseResponse implements Serializable {
    /**
     * Tri-state values for the user_info ints. -1 is also what a missing age, underage or play
     * time reads as inside user_info.
     */
    public static final int FLAG_YES = 1;
    public static final int FLAG_NO = 0;
    public static final int FLAG_UNKNOWN = -1;

    public static final int ACTIVE = 1;
    public static final int INACTIVE = 0;

    public static final int ENABLED = 1;
    public static final int DISABLED = 0;

    private String token;
    private String userId;
    private String userName;
    private String sdkToken;
    private String authType;
    private String password;
    private String h5GameUrl;
    /**
     * Hides the base class's int code. getResponseCode returns this string from data.code, while
     * the inherited getCode still returns the reply's top-level int.
     */
    private String code;
    private int firstLogin;
    private int otpLength; //需要动态口令的长度

    // 游戏防沉迷
    private int age;
    private int underage;
    private String mName;
    private String idcard;
    private int playTime;
    private int isVerified;
    private int bindPhone;

    public LoginResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        // Every string read here with optString is empty when its key is missing from data.
        code = jsonObject.optString("code");
        token = jsonObject.optString("token");
        userId = jsonObject.optString("user_id");
        userName = jsonObject.optString("username");
        sdkToken = jsonObject.optString("sdk_token");
        authType = jsonObject.optString("auth_type");
        password = jsonObject.optString("password");
        h5GameUrl = jsonObject.optString("h5_game_url");
        // first_login and otp_length read 0 when missing or not numeric.
        firstLogin = jsonObject.optInt("first_login");
        otpLength = jsonObject.optInt("otp_length");

        JSONObject userInfo = jsonObject.optJSONObject("user_info");
        // When user_info is absent, none of these fields are assigned. Age, underage and play time
        // then read 0 instead of -1, and name and idcard read null instead of empty.
        if (userInfo != null) {
            // Inside user_info, a missing age, underage or play time gives -1, equal to
            // FLAG_UNKNOWN. A missing is_verified or bind_phone gives 0, equal to FLAG_NO.
            age = userInfo.optInt("age", -1);
            underage = userInfo.optInt("underage", -1);
            mName = userInfo.optString("name", "");
            idcard = userInfo.optString("idcard", "");
            playTime = userInfo.optInt("play_time", -1);
            isVerified = userInfo.optInt("is_verified", 0);
            bindPhone = userInfo.optInt("bind_phone", 0);
        }
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getAuthType() {
        return authType;
    }

    public String getPassword() {
        return password;
    }

    public String getH5GameUrl() {
        return h5GameUrl;
    }

    public String getResponseCode() {
        return code;
    }

    public int getFirstLogin() {
        return firstLogin;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getUnderage() {
        return underage;
    }

    public void setUnderage(int underage) {
        this.underage = underage;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(int isVerified) {
        this.isVerified = isVerified;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public int getOtpLength() {
        return otpLength;
    }

    public void setOtpLength(int otpLength) {
        this.otpLength = otpLength;
    }
}
