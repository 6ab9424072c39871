/*
 * Builds on the X5 engine's WebView from com.tencent.smtt.sdk with the same settings, "bridge"
 * JavaScript object, loading dialog, title tracking and image picker as WebkitWebView. Unlike that
 * class, a link to a host other than the current page's is handed to an outside app through
 * ACTION_VIEW instead of loading here. Each constructor runs initSettings before the two client
 * setups. Page events go to the optional WebViewCallback, and a file request waits in one of the
 * two ValueCallback fields until the host forwards the picker result to onActivityResult.
 * destroyWebView is the last call the view may receive.
 */
package com.dorvolin.sdk.widget.x5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.dorvolin.sdk.lifecycle.ActivityTracker;
import com.dorvolin.sdk.js.JsBridge;
import com.dorvolin.sdk.callback.WebViewCallback;
import com.dorvolin.sdk.utils.ApkDownloader;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.ToastUtils;
import com.dorvolin.sdk.widget.dialog.LoadingDialog;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * x5 webView
 */
@SuppressLint("SetJavaScriptEnabled")
public class X5WebView extends WebView {

    protected static boolean ignoreSslError = false;

    /**
     * Assigned right after super() and before initSettings, which reads it for the background
     * colour.
     */
    private Context mContext;
    /**
     * At most one dialog is held; each page start dismisses the old one before making a new one.
     */
    private LoadingDialog loadingDialog;

    /**
     * Null-checked at each event, so events are dropped while it is unset; only the callback
     * constructor fills it at construction.
     */
    private WebViewCallback callback;
    /**
     * Created in initSettings and exposed to page scripts as "bridge".
     */
    private JsBridge jsBridge;
    /**
     * Kept for the getter; setOnCloseListener also hands it to the bridge.
     */
    private JsBridge.OnCloseListener onCloseListener;
    /**
     * 0x002 is 2. It is the request code the picker is started with and the only code
     * onActivityResult handles, the same value as WebkitWebView's REQUEST_PICK_IMAGE.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 0x002;

    /**
     * The pending request from an openFileChooser form, answered once and then cleared.
     */
    private ValueCallback<Uri> valueCallbackUri;
    /**
     * The pending request from onShowFileChooser; it receives the whole array when several items
     * are picked.
     */
    private ValueCallback<Uri[]> valueCallbackUris;

    /**
     * When true, each page start shows a LoadingDialog; onPageFinished closes it regardless.
     */
    private boolean showLoading;
    /**
     * Set by onReceivedTitle or setTitle and returned by getTitle in place of the engine's title;
     * null until either runs.
     */
    private String title;

    public static final int MODE_SINGLE = 0x001;
    /**
     * Receives navigated URLs that contain "/result/"; such URLs are not loaded.
     */
    private ResultCallback resultResolve;

    /**
     * The only constructor that takes a callback. Views inflated from XML through the other two
     * have none until setCallback is called.
     */
    public X5WebView(Context context, WebViewCallback webViewCallBack) {
        super(context);
        mContext = context;
        this.callback = webViewCallBack;
        initSettings();

        initWebViewClient();
        initWebChromeClient();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        initSettings();

        initWebViewClient();
        initWebChromeClient();
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initSettings();

        initWebViewClient();
        initWebChromeClient();
    }

    /**
     * The clients read the field at every event, so a new callback takes effect from the next
     * event.
     */
    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadUrl(String url) {
        // The load is started before the logging and the cache interceptor call. Every URL,
        // including the javascript: call on focus change and the about:blank in destroyWebView,
        // also reaches the interceptor with the current user agent.
        super.loadUrl(url);

        Logger.log("X5WebView url = " + url);

        WebViewCacheInterceptorInst.getInstance().loadUrl(url, getSettings().getUserAgentString());
    }

    /**
     * Undoes initSettings' cache choices: AppCache is turned off and LOAD_NO_CACHE sends every
     * load to the network. Call it after construction.
     */
    public void disableCache() {
        WebSettings settings = getSettings();
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * 初始化设置
     */
    private void initSettings() {
        //Js 通讯
        Activity activity;
        // The bridge's activity is the context itself or the base of a single ContextThemeWrapper;
        // anything wrapped more deeply gives null.
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        } else if (getContext() instanceof ContextThemeWrapper && ((ContextThemeWrapper) getContext()).getBaseContext() instanceof Activity) {
            activity = (Activity) ((ContextThemeWrapper) getContext()).getBaseContext();
        } else {
            // no activity: the bridge's calls that need one do nothing, the settings still apply
            activity = null;
        }
        // Registered before any page loads, so the first page can call it.
        jsBridge = new JsBridge(activity);
        addJavascriptInterface(jsBridge, "bridge");

        WebSettings settings = getSettings();
        settings.setAllowContentAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // 1024 * 1024 * 500 = 524,288,000 bytes, the same as the 512 * 1024000 used in
        // WebkitWebView.
        settings.setAppCacheMaxSize(1024 * 1024 * 500);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Wide viewport plus overview mode lays the page out at its declared width and zooms out
        // to fit.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);

        //设置默认编码
        settings.setDefaultTextEncodingName("utf-8");

        // Both background calls use transparent, so the host's background shows behind the page.
        setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        setBackgroundResource(android.R.color.transparent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                // This is the platform WebView's static switch, written with the full name because
                // WebView here means the X5 class. It is reached only for debuggable builds on API
                // 19 and up.
                android.webkit.WebView.setWebContentsDebuggingEnabled(true);
            }
        }


        // The listener only logs. Returning false leaves the long press unconsumed, so the default
        // handling still runs.
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Logger.log("v = " + v.toString());
                return false;
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Calls the page's reset_height() on every focus change, gained or lost, through the
        // overridden loadUrl, so it is also logged and sent to the cache interceptor.
        loadUrl("javascript:reset_height()");

        Logger.log("webview onWindowFocusChanged = " + hasWindowFocus);
    }

    /**
     * webView client
     */
    private void initWebViewClient() {
        setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // True keeps the engine from loading the URL itself; only the branch for the
                // listed chat and pay hosts sets false.
                boolean ret = true;
                Logger.log("webview url = " + url);

                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // The payment scheme goes to an installed app. When none takes it,
                    // startActivity throws and an alert offers to open the app's download page.
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(getContext())
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri uri = Uri.parse("https://d.alipay.com");
                                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show();
                    }
                } else if (url.startsWith("weixin:")) {
                    // The weixin: scheme is handed off the same way; a failure shows only a
                    // dismissible alert.
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(getContext()).setMessage("未检测到微信客户端，请安装后重试。")
                                .setNegativeButton("确定", null).show();
                    }
                } else if (url.contains("/result/")) {
                    // The URL is passed to the listener and not loaded; without a listener it is
                    // dropped.
                    if (resultResolve != null) {
                        resultResolve.onResult(url);
                    }
                } else if (url.contains("wx.tenpay.com")
                        || url.contains("jq.qq.com")
                        || url.contains("qm.qq.com")
                        || url.contains("mqqopensdkapi://")
                        || url.contains("admin.qidian.qq.com")
                ) {
                    // False lets the engine load these URLs in this view.
                    ret = false;
                    Logger.log("外部浏览器：" + url);
                } else if (url.contains("mqqwpa://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // 跳转前先判断手机上是否安装了QQ
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // resolveActivity returns null when no installed activity handles the intent,
                    // which is checked before launching.
                    ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL);
                    if (resolveInfo == null) {//未安装
                        ToastUtils.show(mContext, ResourceUtils.getString(mContext, "com_dorvolin_toast_not_install_qq"));
                    } else {//已安装
                        mContext.startActivity(intent);
                    }
                    // Steps back whether the app opened or not, returning to the page that linked
                    // here.
                    if (canGoBack()) {
                        goBack();
                    }
                } else if (url.endsWith(".apk")) {
                    ApkDownloader apkDownloader = new ApkDownloader(getContext());
                    // The static field is overwritten on every .apk link, so it holds the latest
                    // one. It is set before the download is queued, and the reminder toast
                    // follows.
                    ApkDownloader.downloadUrl = url;
                    apkDownloader.enqueueDownload(url, "", ResourceUtils.getString(getContext(), "com_dorvolin_game_downloading"), true);
                    ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_game_download_remind"));
                } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(String.valueOf(webView.getUrl())).getHost())) {
                    ret = true;
                    // Loads through the overridden loadUrl; ret stays true, so the engine does not
                    // load the URL a second time.
                    webView.loadUrl(url);
                } else {
                    // another site opens in the browser, away from this view's bridges and file access
                    try {
                        // If no app takes the link, the exception is printed and nothing loads;
                        // ret is still true, so the view does not load it either.
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return ret;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);

                if (callback != null) {
                    // The callback hears of the start before the dialog appears.
                    callback.onPageStarted(webView, url, bitmap);
                }

                // Redirects can start several pages in a row; dismissing first keeps a single
                // dialog on screen.
                if (showLoading) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = new LoadingDialog(getContext());
                    loadingDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (callback != null) {
                    callback.onPageFinished(webView, url);
                }

                // Dismissed regardless of showLoading, so clearing the flag during a load still
                // closes the dialog.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // webView.getTitle() is this class's override and returns the stored title, which
                // is not reset between pages. Any exception from the callback is printed and
                // swallowed.
                try {
                    if (callback != null) {
                        callback.onReceivedTitle(webView, webView.getTitle());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // 证书校验失败时不继续加载
                sslErrorHandler.cancel();
            }


            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Only forwarded to the callback; this path leaves the loading dialog alone.
                if (callback != null) {
                    callback.onReceivedError(webView, errorCode, description, failingUrl);
                }
            }

        });

    }

    /**
     * webView显示效果
     */
    private void initWebChromeClient() {
        setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // The field is updated after the callback, so a callback that reads getTitle still
                // gets the previous title.
                super.onReceivedTitle(webView, title);
                if (callback != null) {
                    callback.onReceivedTitle(webView, title);
                }

                X5WebView.this.title = title;

                Logger.log("webview title = " + title);

            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                if (callback != null) {
                    callback.onProgressChanged(webView, newProgress);
                }
            }

            // None of the openFileChooser forms is marked @Override. Each answers an earlier
            // pending single request with null so it is not left waiting, stores the new request
            // and opens the picker; acceptType and capture are ignored.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (valueCallbackUri != null) {
                    valueCallbackUri.onReceiveValue(null);
                    valueCallbackUri = null;
                }
                valueCallbackUri = uploadMsg;
                launchFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                if (valueCallbackUri != null) {
                    valueCallbackUri.onReceiveValue(null);
                    valueCallbackUri = null;
                }
                valueCallbackUri = uploadMsg;
                launchFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (valueCallbackUri != null) {
                    valueCallbackUri.onReceiveValue(null);
                    valueCallbackUri = null;
                }
                valueCallbackUri = uploadMsg;
                launchFileChooser();
            }

            // The same pattern for the array callback. Returning true tells the engine this view
            // will answer uploadMsg, either in onActivityResult or at the next chooser request.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
                if (valueCallbackUris != null) {
                    valueCallbackUris.onReceiveValue(null);
                    valueCallbackUris = null;
                }
                valueCallbackUris = uploadMsg;
                launchFileChooser();
                return true;
            }
        });
    }

    /**
     * Every chooser request opens the image picker, whatever the page accepts.
     */
    private void launchFileChooser() {
        pickImage();
    }

    public void pickImage() {
        // The picker is started from ActivityTracker's current activity, so that activity must
        // forward its result to onActivityResult. With none, only an error is logged, and the
        // request stays pending until the next chooser request answers it with null.
        if (ActivityTracker.getCurrentActivity() != null) {
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ActivityTracker.getCurrentActivity().startActivityForResult(i, REQUEST_CODE_PICK_IMAGE);
        } else {
            Logger.e("pickImage ActivityTracker.getCurrentActivity() == null");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 2 is handled; any other result leaves a pending request untouched.
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE: {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // A single pick arrives in getData; a multi-item pick arrives as ClipData
                        // with getData null.
                        Uri imageUri = data.getData();
                        if (imageUri != null) {
                            handleSelectedUri(imageUri);
                        } else {
                            if (data.getClipData() != null) {
                                ClipData clipdata = data.getClipData();
                                int count = clipdata.getItemCount();
                                if (count > 0) {
                                    // For example, four clip items give a four-element array;
                                    // handleSelectedUris passes all four to the array callback, or
                                    // only the first to a single-file callback.
                                    Uri[] uris = new Uri[count];
                                    for (int i = 0; i < count; i++) {
                                        Uri uri = clipdata.getItemAt(i).getUri();
                                        uris[i] = uri;
                                    }
                                    handleSelectedUris(uris);
                                } else if (ActivityTracker.getCurrentActivity() != null)
                                    Toast.makeText(ActivityTracker.getCurrentActivity(), "获取数据为空", Toast.LENGTH_LONG).show();
                            } else if (ActivityTracker.getCurrentActivity() != null)
                                Toast.makeText(ActivityTracker.getCurrentActivity(), "获取数据为空", Toast.LENGTH_LONG).show();
                        }
                    }
                    // a pick that handed over no image still answers the page (no-op once answered)
                    cancelFileChooser();
                } else {
                    // A cancelled or failed pick answers the page with null, so a new chooser can
                    // be opened.
                    cancelFileChooser();
                }
            }
            break;
        }
    }

    /**
     * The array callback is preferred, and the Uri is wrapped in a one-element array for it. Each
     * callback is cleared after its answer, so it is called once; a null result does nothing.
     */
    public void handleSelectedUri(Uri result) {
        if (result != null) {
            if (getValueCallbackUris() != null) {
                Uri[] uris = new Uri[]{result};
                getValueCallbackUris().onReceiveValue(uris);
                setValueCallbackUris(null);
            } else if (getValueCallbackUri() != null) {
                getValueCallbackUri().onReceiveValue(result);
                setValueCallbackUri(null);
            } else if (ActivityTracker.getCurrentActivity() != null)
                Toast.makeText(ActivityTracker.getCurrentActivity(), "无法读取图片", Toast.LENGTH_LONG).show();
        }
    }

    public void handleSelectedUris(Uri[] results) {
        if (results != null) {
            // Any Throwable from a callback is printed and swallowed here instead of reaching
            // onActivityResult.
            try {
                if (getValueCallbackUris() != null) {
                    getValueCallbackUris().onReceiveValue(results);
                    setValueCallbackUris(null);
                } else if (getValueCallbackUri() != null) {
                    getValueCallbackUri().onReceiveValue(results[0]);
                    setValueCallbackUri(null);
                } else if (ActivityTracker.getCurrentActivity() != null)
                    Toast.makeText(ActivityTracker.getCurrentActivity(), "无法读取图片", Toast.LENGTH_LONG).show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Answers the pending request with null, the array callback first. After a handleSelected call
     * has cleared its callback, this does nothing.
     */
    private void cancelFileChooser() {
        if (getValueCallbackUris() != null) {
            getValueCallbackUris().onReceiveValue(null);
            setValueCallbackUris(null);
        } else if (getValueCallbackUri() != null) {
            getValueCallbackUri().onReceiveValue(null);
            setValueCallbackUri(null);
        }
    }


    public ValueCallback<Uri> getValueCallbackUri() {
        return valueCallbackUri;
    }

    /**
     * Setting null drops the pending request without answering it.
     */
    public void setValueCallbackUri(ValueCallback<Uri> valueCallbackUri) {
        this.valueCallbackUri = valueCallbackUri;
    }

    public ValueCallback<Uri[]> getValueCallbackUris() {
        return valueCallbackUris;
    }

    public void setValueCallbackUris(ValueCallback<Uri[]> valueCallbackUris) {
        this.valueCallbackUris = valueCallbackUris;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * A title set here lasts only until the next onReceivedTitle.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public ResultCallback getResultResolve() {
        return resultResolve;
    }

    public void setResultResolve(ResultCallback resultResolve) {
        this.resultResolve = resultResolve;
    }

    /**
     * Implemented by the host to receive the "/result/" URLs caught in shouldOverrideUrlLoading.
     */
    public interface ResultCallback {
        void onResult(String result);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first; only with no history left does the key go to super
        // and the host.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public JsBridge.OnCloseListener getOnCloseListener() {
        return onCloseListener;
    }

    public void setOnCloseListener(JsBridge.OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
        // The bridge is created in every constructor, so the listener is always forwarded once
        // construction has finished.
        if (jsBridge != null) {
            jsBridge.setOnCloseListener(this.onCloseListener);
        }
    }

    /**
     * Final teardown: history, then the cache including the disk, then about:blank loaded through
     * the overridden loadUrl, then paused timers and a stopped load, and destroy last. The view
     * must not be used after this.
     */
    public void destroyWebView() {
        clearHistory();
        clearCache(true);
        this.loadUrl("about:blank");
        this.pauseTimers();
        this.stopLoading();
        this.destroy();
    }
}
