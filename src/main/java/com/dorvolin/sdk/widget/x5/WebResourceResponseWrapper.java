/*
 * Adapts in the opposite direction to the request wrapper: a platform
 * android.webkit.WebResourceResponse is presented as the com.tencent.smtt WebResourceResponse
 * type. wrap is the only way in, and each getter reads straight from the wrapped platform
 * response.
 */
package com.dorvolin.sdk.widget.x5;

import android.annotation.TargetApi;
import android.os.Build;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

/**
 * 处理webview资源请求结果
 */
public class WebResourceResponseWrapper extends WebResourceResponse {
    /**
     * Private, so creation goes through wrap and its null check.
     */
    private WebResourceResponseWrapper(android.webkit.WebResourceResponse response) {
        this.response = response;
    }

    private android.webkit.WebResourceResponse response;

    public static WebResourceResponseWrapper wrap(android.webkit.WebResourceResponse response) {
        // A null platform response maps to null rather than to a wrapper whose getters would
        // throw.
        if (response == null) {
            return null;
        } else {
            return new WebResourceResponseWrapper(response);
        }
    }

    public String getMimeType() {
        return response.getMimeType();
    }

    public InputStream getData() {
        return response.getData();
    }

    /**
     * The platform getters for status code, headers and reason phrase exist only from API 21, and
     * the annotation does not add a runtime version check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public int getStatusCode() {
        return response.getStatusCode();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Map<String, String> getResponseHeaders() {
        return response.getResponseHeaders();
    }

    public String getEncoding() {
        return response.getEncoding();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public String getReasonPhrase() {
        return response.getReasonPhrase();
    }

}
