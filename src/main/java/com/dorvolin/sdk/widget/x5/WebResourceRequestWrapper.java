/*
 * Adapts a request object from the com.tencent.smtt WebView SDK to the platform
 * android.webkit.WebResourceRequest interface, so code written against the platform type can read
 * X5 requests. Instances come only from wrap, and each getter forwards straight to the wrapped
 * request with no copying or conversion of its own.
 */
package com.dorvolin.sdk.widget.x5;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;

import java.util.Map;

/**
 * 处理webview资源请求的行为
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class WebResourceRequestWrapper implements WebResourceRequest {
    /**
     * Private, so every instance is created through wrap.
     */
    private WebResourceRequestWrapper(com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        this.request = request;
    }

    /**
     * Set once in the constructor. wrap does not reject null, so after wrapping null each getter
     * throws NullPointerException when called.
     */
    private com.tencent.smtt.export.external.interfaces.WebResourceRequest request;

    public static WebResourceRequestWrapper wrap(com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        return new WebResourceRequestWrapper(request);
    }

    @Override
    public Uri getUrl() {
        return request.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return request.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return request.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return request.hasGesture();
    }

    @Override
    public String getMethod() {
        return request.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return request.getRequestHeaders();
    }


}
