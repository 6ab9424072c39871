/*
 * Parses a system info reply into top-level strings and int flags, six ID card check switches from
 * an idcard_check object, and H5 page links from an h5_url object. Top-level strings default to
 * empty. When either nested object is missing, its fields are never assigned, so the switches read
 * false and the links read null.
 */
package com.dorvolin.sdk.net.response;

import com.dorvolin.sdk.utils.Logger;

import org.json.JSONObject;

public class SysInfoResponse extends BaseResponse {

    public static final int ENABLED = 1;
    public static final int DISABLED = 0;

    private String appUrl;
    private String tel;
    private boolean regUserIdcardCheck;
    private boolean regUserIdcardCheckNeed;
    private boolean userIdcardCheck;
    private boolean userIdcardCheckNeed;
    private boolean payUserIdcardCheck;
    private boolean payUserIdcardCheckNeed;
    private String bbsUrl;
    private String giftUrl;
    private String serviceUrl;
    private String accountUrl;
    private String loginBeforeNotice;
    private String loginAfterNotice;
    /**
     * Kept as the raw string under login_after_notice_list, and likewise exit_show_game_list
     * below. Neither is split into a list here.
     */
    private String loginAfterNoticeList;
    private String exitShowGameList;
    private String sdkVersion;
    private int oneClickLoginStatus;
    private int popPerfectUserInfo;
    private String hotterPatch;
    private String hotterPatchMd5;

    public SysInfoResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        // Logs the whole data object on every parse.
        Logger.e("dev", "getSysInfo--- " + jsonObject);
        appUrl = jsonObject.optString("app_url");
        tel = jsonObject.optString("tel");
        // popPerfectUserInfo and oneClickLoginStatus are kept as raw ints, 0 when missing, and
        // returned without conversion to boolean.
        popPerfectUserInfo = jsonObject.optInt("pop_perfect_userinfo");
        sdkVersion = jsonObject.optString("sdk_version");
        hotterPatch = jsonObject.optString("hotter_patch");
        hotterPatchMd5 = jsonObject.optString("hotter_patch_md5");
        oneClickLoginStatus = jsonObject.optInt("one_click_login_status");
        JSONObject idCardCheck = jsonObject.optJSONObject("idcard_check");
        if (idCardCheck != null) {
            // Any nonzero value counts as on, so 2 or -1 read true. GameConfigResponse differs:
            // there, only exactly 1 is true.
            regUserIdcardCheck = idCardCheck.optInt("reg_user_idcard_check") != 0;
            regUserIdcardCheckNeed = idCardCheck.optInt("reg_user_idcard_check_need") != 0;
            userIdcardCheck = idCardCheck.optInt("user_idcard_check") != 0;
            userIdcardCheckNeed = idCardCheck.optInt("user_idcard_check_need") != 0;
            payUserIdcardCheck = idCardCheck.optInt("pay_user_idcard_check") != 0;
            payUserIdcardCheckNeed = idCardCheck.optInt("pay_user_idcard_check_need") != 0;
        }
        // When h5_url is present, a missing link inside it reads empty. Only an absent h5_url
        // leaves the links null.
        JSONObject h5Url = jsonObject.optJSONObject("h5_url");
        if (h5Url != null) {
            bbsUrl = h5Url.optString("bbs");
            giftUrl = h5Url.optString("gift");
            serviceUrl = h5Url.optString("service");
            accountUrl = h5Url.optString("account");
            loginBeforeNotice = h5Url.optString("login_before_notice");
            loginAfterNotice = h5Url.optString("login_after_notice");
            loginAfterNoticeList = h5Url.optString("login_after_notice_list");
            exitShowGameList = h5Url.optString("exit_show_game_list");
        }
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getTel() {
        return tel;
    }

    public boolean isRegUserIdcardCheck() {
        return regUserIdcardCheck;
    }

    public boolean isRegUserIdcardCheckNeed() {
        return regUserIdcardCheckNeed;
    }

    public boolean isUserIdcardCheck() {
        return userIdcardCheck;
    }

    public boolean isUserIdcardCheckNeed() {
        return userIdcardCheckNeed;
    }

    public boolean isPayUserIdcardCheck() {
        return payUserIdcardCheck;
    }

    public boolean isPayUserIdcardCheckNeed() {
        return payUserIdcardCheckNeed;
    }

    public String getBbsUrl() {
        return bbsUrl;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getAccountUrl() {
        return accountUrl;
    }

    public String getLoginBeforeNotice() {
        return loginBeforeNotice;
    }

    public String getLoginAfterNotice() {
        return loginAfterNotice;
    }

    public String getLoginAfterNoticeList() {
        return loginAfterNoticeList;
    }

    public String getExitShowGameList() {
        return exitShowGameList;
    }

    /**
     * Returned as the raw int. Unlike GameConfigResponse, no boolean getter applies the exactly-1
     * rule to it.
     */
    public int getPopPerfectUserInfo() {
        return popPerfectUserInfo;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public int getOneClickLoginStatus() {
        return oneClickLoginStatus;
    }

    /**
     * Lets callers override the parsed one-click login status. The data object and raw JSON are
     * left as they were.
     */
    public void setOneClickLoginStatus(int oneClickLoginStatus) {
        this.oneClickLoginStatus = oneClickLoginStatus;
    }


    public String getHotterPatch() {
        return hotterPatch;
    }

    public String getHotterPatchMd5() {
        return hotterPatchMd5;
    }

}
