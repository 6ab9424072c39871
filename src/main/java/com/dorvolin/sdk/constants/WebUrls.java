/*
 * Holds fixed web addresses opened in pages and WebViews: the user and privacy agreements, the
 * root addresses of three service hosts and the SDK's H5 index page.
 */
package com.dorvolin.sdk.constants;

/**
 * 存放H5和WebView的地址
 */
public class WebUrls {
    public static final String agreementUrl = "https://user.gamesdk.example/xy/sdk.html";//用户协议
    public static final String privacyUrl = "https://user.gamesdk.example/ys/sdk.html";//隐私协议
    /**
     * These three root addresses end with "/", so a relative path can be appended without adding a
     * separator.
     */
    public static final String sypartnerUrl = "https://partner.gamesdk.example/";
    public static final String syczUrl = "https://pay.gamesdk.example/";
    public static final String syuserUrl = "https://user.gamesdk.example/";
    public static final String sdkH5IndexUrl = "https://static.gamesdk.example/sdkh5/vuece/index.html";
}
