/*
 * Adapts a platform android.webkit.WebResourceResponse into the X5 WebResourceResponse type, so a
 * response built with the platform class can be returned to X5. Every getter delegates to the
 * wrapped platform response.
 */
package com.dorvolin.sdk.widget.x5;

import android.annotation.TargetApi;
import android.os.Build;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponseWrapper2 extends WebResourceResponse {
    private android.webkit.WebResourceResponse response;

    private WebResourceResponseWrapper2(android.webkit.WebResourceResponse response) {
        this.response = response;
    }

    /**
     * A null response yields null rather than a wrapper, so a caller with no response can pass the
     * result on unchanged.
     */
    public static WebResourceResponseWrapper2 wrap(android.webkit.WebResourceResponse response) {
        return response == null ? null : new WebResourceResponseWrapper2(response);
    }

    @Override
    public String getMimeType() {
        return response.getMimeType();
    }

    @Override
    public InputStream getData() {
        return response.getData();
    }

    /**
     * The platform response has status code, headers and reason phrase only from Lollipop on,
     * hence TargetApi on each of these getters.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public int getStatusCode() {
        return response.getStatusCode();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Map<String, String> getResponseHeaders() {
        return response.getResponseHeaders();
    }

    @Override
    public String getEncoding() {
        return response.getEncoding();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public String getReasonPhrase() {
        return response.getReasonPhrase();
    }
}
