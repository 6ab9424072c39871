/* Stand-in for the CacheWebView library (ren.yale.android.cachewebviewlib, not served by any registry): only the members this app calls. */
package ren.yale.android.cachewebviewlib;

/**
 * Process-wide holder of the interceptor. Calls made before init are ignored.
 */
public class WebViewCacheInterceptorInst {

    private static final WebViewCacheInterceptorInst instance = new WebViewCacheInterceptorInst();

    private WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return instance;
    }

    public synchronized void init(WebViewCacheInterceptor.Builder builder) {
        if (builder != null) {
            interceptor = new WebViewCacheInterceptor(builder);
        }
    }

    public synchronized void enableForce(boolean force) {
        if (interceptor != null) {
            interceptor.enableForce(force);
        }
    }

    public synchronized void loadUrl(String url, String userAgent) {
        if (interceptor != null) {
            interceptor.loadUrl(url, userAgent);
        }
    }
}
