/*
 * Holds the fixed web addresses the SDK uses: the user agreement and privacy pages, an H5 page,
 * and the base addresses of the partner, user and pay services.
 */
package com.dorvolin.sdk.constants;

/**
 * Each base address ends with a slash. SdkConstants.ApiUrls spells these hosts out in full rather
 * than building on them, so editing a base here leaves those endpoints unchanged.
 */
public class WebUrls2 {

    //===================================SDK H5地址定义====================================

    /**
     * 平台用户服务协议网址地址
     */
    public static final String USER_AGREEMENT_URL = "https://user.sdk.example/xy/index.html";

    /**
     * 隐私政策链接
     */
    public static final String PRIVACY_POLICY_URL = "https://user.sdk.example/ys/index.html";

    /**
     * sdk h5 地址
     */
    public static final String SDK_H5_VUE_URL = "https://static.sdk.example/sdkh5/vuece/index.html";

    /**
     * 合作方接口基地址
     */
    public static final String SYPARTNER_BASE_URL = "https://partner.sdk.example/";

    /**
     * 用户接口基地址
     */
    public static final String SYUSER_BASE_URL = "https://user.sdk.example/";

    /**
     * 充值接口基地址
     */
    public static final String SYCZ_BASE_URL = "https://pay.sdk.example/";
}
