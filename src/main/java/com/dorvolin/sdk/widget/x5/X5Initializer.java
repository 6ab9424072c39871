/*
 * Starts the X5 WebView environment asynchronously and sets up a 100 MB WebView cache interceptor,
 * all from one static init call. Only the X5 view callback writes the two static flags, so callers
 * read initFinished first and then viewInitSuccess.
 */
package com.dorvolin.sdk.widget.x5;

import android.content.Context;

import com.dorvolin.sdk.utils.Logger;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class X5Initializer {

    /**
     * Stays false until the X5 view callback runs.
     */
    public static boolean initFinished = false;
    /**
     * Defaults to false and is meaningful only once initFinished is true.
     */
    public static boolean viewInitSuccess;

    public static void init(Context context) {
        Logger.e("devuser", " x5 init...");
        try {
            HashMap<String, Object> map = new HashMap<>();
            // Put in the settings map before initX5Environment so it is in place when the
            // environment starts.
            map.put("use_speedy_classloader", true);

            QbSdk.initTbsSettings(map);
            QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean success) {
                    Logger.e("devuser", " x5 init finish: " + success);
                    initFinished = true;
                    viewInitSuccess = success;
                }

                // Core-ready event is ignored.
                @Override
                public void onCoreInitFinished() {

                }
            });

            // 初始化 webview cache 组件
            WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(context);
            // 100 × 1024 × 1024 gives 104,857,600 bytes, computed as a long.
            builder.setCacheSize(100L * 1024 * 1024);
            WebViewCacheInterceptorInst.getInstance().init(builder);
            WebViewCacheInterceptorInst.getInstance().enableForce(false);
        } catch (Throwable e) {
            // Any Throwable, Errors included, is only printed and init returns normally; a failure
            // before initX5Environment leaves initFinished false.
            e.printStackTrace();
        }
    }
}
