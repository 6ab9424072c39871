/*
 * Shows a push notification's web page in an in-app WebView, or sends the user to the app's
 * launcher activity when the notification carries no page. The push base class passes the
 * notification's extras to onSysNoticeOpened, which stores the "url" entry in the static mUrl.
 * onCreate inflates the layout, binds the views by resource name and then loads mUrl. Closing or
 * going back either steps back through the page history or leaves through goToGame, which reopens
 * the launcher activity when this activity is alone in its task.
 */
package com.dorvolin.sdk.alipush;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.dorvolin.sdk.callback.WebkitWebViewCallback;
import com.dorvolin.sdk.utils.ActivityUtils;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.widget.x5.WebkitWebView;

import java.util.HashMap;
import java.util.Map;

public class PopupActivity extends AndroidPopupActivity implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance; initListeners loads whatever value it holds at
     * that moment.
     */
    public static String mUrl;
    private Map<String, String> map = new HashMap<>();
    private String statusText = "";
    private TextView tvTitle;
    private ImageView ivClose;
    private ProgressBar progressBar;
    private WebkitWebView webView;
    private LinearLayout llFailure;
    private RelativeLayout rlTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime, so these names must match
        // resources in the package.
        setContentView(ResourceUtils.getLayoutId(this, "com_dorvolin_fragment_webview"));
        // initViews must run first, because initListeners calls methods on the views it assigns.
        initViews();
        initListeners();
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        mUrl = extraMap.get("url");
        Log.d("MyMessageReceiver", "Receive XiaoMi notification, title: " + title +
                ", content: " + summary + ", extraMap: " + extraMap);
        // With no url there is nothing to show, so the launcher activity is started and this
        // screen closes.
        if (TextUtils.isEmpty(mUrl)) {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(getPackageName(), ActivityUtils.getLauncherActivityName(this, getPackageName()));
            intent.setComponent(componentName);
            startActivity(intent);
            PopupActivity.this.finish();
        }
    }

    protected void initViews() {
        // Each cast assumes the layout declares that id with the matching widget type; a mismatch
        // throws ClassCastException here.
        tvTitle = (TextView) findView("tv_title");
        ivClose = (ImageView) findView("iv_close");
        progressBar = (ProgressBar) findView("pb");
        webView = (WebkitWebView) findView("wv");
        llFailure = (LinearLayout) findView("ll_failure");
        rlTop = (RelativeLayout) findView("rl_top");
    }

    protected void initListeners() {
        ivClose.setOnClickListener(this);
        llFailure.setOnClickListener(this);

        webView.setCallback(new WebkitWebViewCallback() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.log("加载失败");
                // The failure panel stays visible until it is tapped, which reloads the page and
                // hides the panel.
                llFailure.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                tvTitle.setText(title);
            }
        });
        Logger.log("webview : " + mUrl);
        webView.loadUrl(mUrl);
    }

    @Override
    public void onClick(View v) {
        // The close icon first walks back through the page history and leaves the screen only when
        // no history is left.
        if (v == ivClose) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                goToGame();
            }
        } else if (v == llFailure) {
            webView.reload();
            llFailure.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // goToGame already finishes the activity; super.onBackPressed still runs the default back
        // handling afterwards.
        goToGame();
        super.onBackPressed();
    }

    private void goToGame() {
        try {
            // As the task root, finishing alone would leave no app screen behind it, so the
            // launcher activity is started first; otherwise finishing reveals the activity
            // underneath.
            if (isTaskRoot()) {
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName(getPackageName(), ActivityUtils.getLauncherActivityName(this, getPackageName()));
                intent.setComponent(componentName);
                startActivity(intent);
                this.finish();
            } else {
                this.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves idName through ResourceUtils and searches the current content view, so it works
     * only after setContentView.
     */
    public View findView(String idName) {
        return PopupActivity.this.findViewById(ResourceUtils.getViewId(this, idName));
    }
}
