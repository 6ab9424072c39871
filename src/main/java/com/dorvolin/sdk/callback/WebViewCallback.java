package com.dorvolin.sdk.callback;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

/**
 * What an X5WebView tells its screen about the page it loads.
 */
public interface WebViewCallback {
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onProgressChanged(WebView view, int newProgress);

    void onReceivedTitle(WebView view, String title);
}
