/*
 * Shows a web page in a WebkitWebView with a progress bar and a close button; the page address
 * comes from the url intent extra. The web view callback moves the progress bar through page
 * start, progress and finish, and it shows the close button once a page finishes loading. The
 * window fit is applied on the first focus gain only. Activity results reach the web view after
 * its height is brought back in line with the window.
 */
package com.dorvolin.sdk.module.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.callback.WebkitWebViewCallback;
import com.dorvolin.sdk.utils.CloseUtils;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.WindowUtils;
import com.dorvolin.sdk.widget.x5.WebkitWebView;

public class UserCenterActivity extends BaseActivity {
    private WebkitWebView wv;
    private ProgressBar pb;
    private ImageView ivClose;

    public static final String URL_KEY = "url";
    /**
     * Set after the first fitWindow call, so later focus changes do not repeat the fit.
     */
    private boolean layoutApplied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // With no extra, a null url goes to loadUrl.
        String url = intent.getStringExtra(URL_KEY);

        setContentView(ResourceUtils.getLayoutId(this, "com_dorvolin_activity_webview"));

        pb = (ProgressBar) findViewById(ResourceUtils.getViewId(this, "pb"));
        wv = (WebkitWebView) findViewById(ResourceUtils.getViewId(this, "wv"));
        ivClose = (ImageView) findViewById(ResourceUtils.getViewId(this, "iv_close"));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CloseUtils.beforeClose runs before finish, so it runs while the activity is
                // still alive.
                CloseUtils.beforeClose(UserCenterActivity.this);
                finish();
            }
        });

        wv.setCallback(new WebkitWebViewCallback() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap icon) {
                pb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pb.setVisibility(View.GONE);

                // The close button is set visible only after a page finishes loading.
                ivClose.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });

        wv.loadUrl(url);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Only the first focus gain applies the fit; losing and regaining focus does nothing.
            if (!layoutApplied) {
                WindowUtils.fitWindow(this, wv);
                layoutApplied = true;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (wv != null) {
            // 高度与窗口不一致时重新设置
            int viewHeight = getWindow().getDecorView().getMeasuredHeight();
            if (viewHeight != wv.getMeasuredHeight()) {
                ViewGroup.LayoutParams params = wv.getLayoutParams();
                params.height = viewHeight;
                wv.setLayoutParams(params);
                wv.requestLayout();
            }
            // The result is passed on whether or not the height had to be corrected.
            wv.onActivityResult(requestCode, resultCode, data);
        }
    }
}
