/*
 * Holds one login outcome: the method label, whether it succeeded and the user id. SdkCore.onLogin
 * reads these to decide which tracking calls to make.
 */
package com.dorvolin.sdk.module.event.model;

public class LoginResult2 {
    /**
     * Preset login-method labels; the constructor accepts any string, and AccountManager passes
     * its own literal rather than one of these.
     */
    public static final String ACCOUNT_THIRD_PARTY = "第三方账号";
    public static final String ACCOUNT_GUEST = "游客账号";
    public static final String ACCOUNT_PHONE = "手机账号";
    public static final String ACCOUNT_NORMAL = "普通账号";

    /**
     * 登录方式
     */
    private String loginMethod;
    /**
     * 登录结果
     */
    private boolean successed;
    /**
     * 登录用户id
     */
    private String uid;

    /**
     * passportType is stored as loginMethod; if uid is null or empty, SdkCore skips its id-based
     * report.
     */
    public LoginResult2(String passportType, boolean isSuccessed, String uid) {
        this.loginMethod = passportType;
        this.successed = isSuccessed;
        this.uid = uid;
    }

    public String getLoginMethod() {
        return loginMethod;
    }

    public void setLoginMethod(String loginMethod) {
        this.loginMethod = loginMethod;
    }

    public boolean isSuccessed() {
        return successed;
    }

    public void setSuccessed(boolean successed) {
        this.successed = successed;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // The printed label is LoginResultData, not the class name.
        return "LoginResultData{" +
                "loginMethod='" + loginMethod + '\'' +
                ", isSuccessed=" + successed +
                ", uid='" + uid + '\'' +
                '}';
    }
}
