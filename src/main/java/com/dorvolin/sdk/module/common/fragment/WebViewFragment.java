/*
 * Shows one web page in a WebkitWebView whose callback drives the page's chrome. A page start
 * shows the progress bar, progress fills it, a finish hides it, an error shows the failure view,
 * and a received title replaces the title text. initViews loads the url that initData read from
 * the arguments, so it depends on initData having run first; otherwise url is still null and
 * nothing loads. Close and failure-view taps come back through onClick, and onDestroyView releases
 * the web view.
 */
package com.dorvolin.sdk.module.common.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.WebkitWebViewCallback;
import com.dorvolin.sdk.js.JsBridge;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.widget.x5.WebkitWebView;

/**
 * Shows a web page under a title bar with a close button (the push page's layout): the agreement
 * and privacy pages, the online service and the pay page. Its arguments: the URL, and optionally the title bar's colour,
 * the title's colour and the name under which the page reaches a JsBridge.
 */
public class WebViewFragment extends BaseFragment {
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE_BAR_COLOR = "title_bar_color";
    public static final String KEY_TITLE_COLOR = "title_color";
    public static final String KEY_JS_NAME = "js_name";

    private String url;
    private View closeView;
    private TextView titleView;
    private ProgressBar progressBar;
    private View failureView;
    private WebkitWebView webView;

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "com_dorvolin_fragment_webview");
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        // A missing bundle or url key leaves url null, and the isEmpty check in initViews then
        // skips loading.
        url = arguments == null ? null : arguments.getString(KEY_URL);
    }

    @Override
    protected void initViews() {
        closeView = findView("iv_close");
        titleView = findView("tv_title");
        progressBar = findView("pb");
        failureView = findView("ll_failure");
        webView = findView("wv");
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The key is checked first because getInt gives 0 when the key is absent, and 0 would
            // paint the bar fully transparent.
            if (arguments.containsKey(KEY_TITLE_BAR_COLOR)) {
                findView("rl_top").setBackgroundColor(arguments.getInt(KEY_TITLE_BAR_COLOR));
            }
            if (arguments.containsKey(KEY_TITLE_COLOR)) {
                titleView.setTextColor(arguments.getInt(KEY_TITLE_COLOR));
            }
            // A null or empty name adds no JsBridge, so the page gets no script object.
            String jsName = arguments.getString(KEY_JS_NAME);
            if (!TextUtils.isEmpty(jsName)) {
                webView.addJavascriptInterface(new JsBridge(getActivity()), jsName);
            }
        }
        webView.setCallback(new WebkitWebViewCallback() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only onClick hides this view again; a later page finish does not.
                failureView.setVisibility(View.VISIBLE);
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
                titleView.setText(title);
            }
        });
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initListeners() {
        closeView.setOnClickListener(this);
        failureView.setOnClickListener(this);
    }

    /**
     * Close goes back through the page's history, then leaves the page; a tap on the failure view
     * loads the page again.
     */
    @Override
    public void onClick(View v) {
        if (v == closeView) {
            // Each close tap steps back one page in the history, and only an empty history leaves
            // the fragment.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                pressBack();
            }
        } else if (v == failureView) {
            // The view is hidden before the reload, so a new error can show it again.
            failureView.setVisibility(View.GONE);
            webView.reload();
        }
    }

    @Override
    public String getPageName() {
        return "网页";
    }

    @Override
    public void onDestroyView() {
        // The web view is released before super.onDestroyView, while the view fields still point
        // at it.
        webView.release();
        super.onDestroyView();
    }
}
