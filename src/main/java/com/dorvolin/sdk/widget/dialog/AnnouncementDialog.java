/*
 * Shows a web page from a URL in a dialog with one acknowledge button. BaseDialog.onCreate runs
 * initView first, which inflates the layout, turns off the web view's app cache and loads the URL.
 * It then runs initListener, which installs a page callback that ignores every event and a button
 * handler that closes the dialog and then notifies the optional dismiss listener.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dorvolin.sdk.callback.DismissListener;
import com.dorvolin.sdk.callback.WebkitWebViewCallback;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.widget.x5.WebkitWebView;

public class AnnouncementDialog extends BaseDialog{
    private WebkitWebView webView;
    private Button btnKnow;
    private String mUrl;
    /**
     * Optional and read only at click time, so it can be set before or after show. Within this
     * class only the button path calls it; other ways of dismissing the dialog don't.
     */
    private DismissListener dismissListener;
    public AnnouncementDialog(Activity activity,String url) {
        super(activity);
        mUrl = url;
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity,"com_dorvolin_dialog_announcement"),null);
        webView = view.findViewById(ResourceUtils.getViewId(mActivity,"wv"));
        // Done before loadUrl below, so the setting is already in place for the first load.
        webView.disableAppCache();
        btnKnow = view.findViewById(ResourceUtils.getViewId(mActivity,"btn_know"));
        getWindow().setContentView(view);
        // A null or empty URL skips loading and leaves the web view blank.
        if(!TextUtils.isEmpty(mUrl)){
            webView.loadUrl(mUrl);
        }
    }

    @Override
    protected void initListener() {
        // All five page events are handled as no-ops, so load progress, titles and load errors
        // have no visible effect in this dialog.
        webView.setCallback(new WebkitWebViewCallback() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {

            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView webView, String url) {

            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

            }
        });
        btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed first, so the listener runs after the dialog has already started
                // closing.
                dismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public DismissListener getDismissListener() {
        return dismissListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
