/* Stand-in for the CacheWebView library (ren.yale.android.cachewebviewlib, not served by any registry): only the members this app calls. */
package ren.yale.android.cachewebviewlib;

import android.content.Context;

/**
 * Holds the settings collected by its Builder, whether caching is forced, and the page last
 * loaded with its user agent. It caches nothing itself, so the WebView loads everything normally.
 */
public class WebViewCacheInterceptor {

    private final Context context;
    private final long cacheSize;
    private boolean force;
    private String originUrl;
    private String userAgent;

    WebViewCacheInterceptor(Builder builder) {
        this.context = builder.context;
        this.cacheSize = builder.cacheSize;
    }

    void enableForce(boolean force) {
        this.force = force;
    }

    void loadUrl(String url, String userAgent) {
        this.originUrl = url;
        this.userAgent = userAgent;
    }

    public static class Builder {

        private final Context context;
        private long cacheSize;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }
    }
}
