/*
 * Flattens a config whose data holds base, kefu, hotter, idcard and float_ball sections into plain
 * fields and boolean getters. Any section that is missing or not an object is replaced by an empty
 * one, so its ints read 0 and its strings read empty. After a successful parse, no string getter
 * returns null.
 */
package com.dorvolin.sdk.net.response;

import org.json.JSONObject;

public class GameConfigResponse extends BaseResponse {
    private int popPerfectUserInfo;
    private int oneClickLoginStatus;
    private int idcardLogin;
    private int idcardLoginNeed;
    private int idcardPay;
    private int idcardPayNeed;
    private float mPosition;
    private String sdkH5Url;
    private String hotterSdkVersion;
    private String hotterPatch;
    private String hotterMd5;
    private String kefuTel;
    private String kefuUrl;
    private int floatBallAdapterLiuhaiping;

    private int floatBallDirection;

    public GameConfigResponse(String rawJson) {
        super(rawJson);
    }

    @Override
    protected void parseData(JSONObject jsonObject) {
        // Each section is read on its own, so a missing section leaves only its own fields at
        // their defaults.
        JSONObject baseJson = jsonObject.optJSONObject("base");
        if (baseJson == null) baseJson = new JSONObject();
        popPerfectUserInfo = baseJson.optInt("pop_perfect_userinfo");
        oneClickLoginStatus = baseJson.optInt("one_click_login_status");
        sdkH5Url = baseJson.optString("sdk_h5_url");

        JSONObject kefu = jsonObject.optJSONObject("kefu");
        if (kefu == null) kefu = new JSONObject();
        // When kefu is absent, both tel and url are empty strings, not null.
        kefuTel = kefu.optString("tel");
        kefuUrl = kefu.optString("url");

        JSONObject hotter = jsonObject.optJSONObject("hotter");
        if (hotter == null) hotter = new JSONObject();
        hotterSdkVersion = hotter.optString("sdk_version");
        hotterPatch = hotter.optString("patch");
        // Patch, version and md5 are stored exactly as sent. Nothing in this class compares or
        // checks them.
        hotterMd5 = hotter.optString("md5");

        JSONObject idcard = jsonObject.optJSONObject("idcard");
        if (idcard == null) idcard = new JSONObject();
        // The four idcard values default to 0, so they read false through their getters when the
        // section or a key is missing.
        idcardLogin = idcard.optInt("login");
        idcardLoginNeed = idcard.optInt("login_need");
        idcardPay = idcard.optInt("pay");
        idcardPayNeed = idcard.optInt("pay_need");

        JSONObject floatBallJson = jsonObject.optJSONObject("float_ball");
        if (floatBallJson == null) floatBallJson = new JSONObject();
        floatBallDirection = floatBallJson.optInt("direction", 0);
        // Read as a double and narrowed to float, defaulting to 0.3 when absent. If the reply
        // itself failed to parse, parseData never runs and the position stays 0.0. Direction and
        // the adapter flag default to 0.
        mPosition = (float) floatBallJson.optDouble("position", 0.3);
        floatBallAdapterLiuhaiping = floatBallJson.optInt("adapter_liuhaiping", 0);
    }

    /**
     * True only when the stored value is exactly 1, so 2 or -1 read false. Every boolean getter in
     * this class follows the same rule.
     */
    public boolean isPopPerfectUserInfo() {
        return popPerfectUserInfo == 1;
    }

    public boolean isOneClickLoginStatus() {
        return oneClickLoginStatus == 1;
    }

    public String getSdkH5Url() {
        return sdkH5Url;
    }

    public boolean isIdcardLogin() {
        return idcardLogin == 1;
    }

    public boolean isIdcardLoginNeed() {
        return idcardLoginNeed == 1;
    }

    public boolean isIdcardPay() {
        return idcardPay == 1;
    }

    public boolean isIdcardPayNeed() {
        return idcardPayNeed == 1;
    }

    public String getHotterSdkVersion() {
        return hotterSdkVersion;
    }

    public String getHotterPatch() {
        return hotterPatch;
    }

    public String getHotterMd5() {
        return hotterMd5;
    }

    public String getKefuTel() {
        return kefuTel;
    }

    public String getKefuUrl() {
        return kefuUrl;
    }

    public int getFloatBallDirection() {
        return floatBallDirection;
    }

    public float getPosition() {
        return mPosition;
    }

    public boolean isFloatBallAdapterLiuhaiping() {
        return floatBallAdapterLiuhaiping == 1;
    }

}
