/*
 * Adapts a Tencent X5 web resource request to the platform android.webkit.WebResourceRequest
 * interface, so code written for the platform type can read X5 requests. Each getter forwards to
 * the wrapped X5 object without copying, so it returns what that object holds at call time.
 */
package com.dorvolin.sdk.widget.x5;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;

import java.util.Map;

/**
 * Limited to Lollipop and later, where the platform WebResourceRequest interface exists.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class WebResourceRequestWrapper2 implements WebResourceRequest {
    private com.tencent.smtt.export.external.interfaces.WebResourceRequest request;

    private WebResourceRequestWrapper2(com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        this.request = request;
    }

    public static WebResourceRequestWrapper2 wrap(com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        return new WebResourceRequestWrapper2(request);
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
