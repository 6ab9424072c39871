/*
 * Extends the platform WebView with fixed settings, a JavaScript object exposed as "bridge", URL
 * routing and a single image picker for page file requests. Every constructor runs initSettings,
 * initWebViewClient and initWebChromeClient in that order, so the settings and the bridge exist
 * before any page event arrives. The clients forward page events to the optional callback, show a
 * loading dialog while showLoading is set, and send payment, chat, download and "/result/" URLs
 * away from the page. A file request from the page waits in valueCallbackUri or valueCallbackUris
 * until the host passes the picker result to onActivityResult. release tears the view down and
 * must be the last call.
 */
package com.dorvolin.sdk.widget.x5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorvolin.sdk.callback.WebkitWebViewCallback;
import com.dorvolin.sdk.js.JsBridge;
import com.dorvolin.sdk.lifecycle.ActivityTracker;
import com.dorvolin.sdk.utils.ApkDownloader;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.ToastUtils;
import com.dorvolin.sdk.widget.dialog.LoadingDialog;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class WebkitWebView extends WebView {

    /**
     * The context handed to the constructor; it is assigned right after super() and before
     * initSettings, which reads it for the background colour.
     */
    private Context mContext;
    /**
     * When true, each page start shows a fresh LoadingDialog; onPageFinished dismisses the dialog
     * whatever this flag says.
     */
    private boolean showLoading;
    /**
     * At most one dialog is kept, because a new page start dismisses the previous one before
     * replacing it.
     */
    private LoadingDialog loadingDialog;
    /**
     * The latest title from onReceivedTitle or setTitle. getTitle returns this field instead of
     * the engine's title, and it stays null until one of those two runs.
     */
    private String title;

    /**
     * Null-checked at every use, so page events are dropped while no callback is set.
     */
    private WebkitWebViewCallback callback;
    /**
     * Created once in initSettings and exposed to page scripts under the name "bridge".
     */
    private JsBridge jsBridge;

    //file_chooser
    public static final int REQUEST_ALT_PICK = 1;
    /**
     * The request code the picker is started with; onActivityResult handles only results that
     * carry this code.
     */
    public static final int REQUEST_PICK_IMAGE = 2;
    /**
     * The pending request from the openFileChooser forms. At most one is held; it is answered once
     * and then cleared.
     */
    private ValueCallback<Uri> valueCallbackUri;
    /**
     * The pending request from onShowFileChooser; it takes an array, so a pick with several items
     * is passed on whole.
     */
    private ValueCallback<Uri[]> valueCallbackUris;  //用于多选

    /**
     * Receives every navigated URL that contains "/result/"; that URL is not loaded.
     */
    private ResultCallback resultResolve;
    /**
     * Kept for the getter; the bridge holds its own reference, set in setOnCloseListener.
     */
    private JsBridge.OnCloseListener onCloseListener;
    protected static boolean cancelSslErrors = false;


    /**
     * Only this constructor takes a callback. A view inflated from XML through the other two
     * constructors has none until setCallback is called.
     */
    public WebkitWebView(Context context, WebkitWebViewCallback webViewCallBack) {
        super(context);
        mContext = context;
        callback = webViewCallBack;
        initSettings();
        initWebViewClient();
        initWebChromeClient();
    }

    public WebkitWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initSettings();
        initWebViewClient();
        initWebChromeClient();
    }

    public WebkitWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initSettings();
        initWebViewClient();
        initWebChromeClient();
    }

    /**
     * The clients read the field at each event, so a callback set after construction applies from
     * the next event on.
     */
    public void setCallback(WebkitWebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadUrl(String url) {
        // The engine is asked to load first. Every URL is then also handed to the cache
        // interceptor with the current user agent, including the javascript: call from
        // onWindowFocusChanged and the about:blank from release.
        super.loadUrl(url);
        Logger.d("WebkitWebView url = " + url);
        WebViewCacheInterceptorInst.getInstance().loadUrl(url, getSettings().getUserAgentString());
    }

    /**
     * Overrides what initSettings chose: AppCache is turned off and LOAD_NO_CACHE sends loads to
     * the network. Call it after construction and before loading a page.
     */
    public void disableAppCache() {
        WebSettings webSetting = getSettings();
        webSetting.setAppCacheEnabled(false);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private void initSettings() {
        Activity activity;
        // The bridge gets the context itself or the base of a single ContextThemeWrapper; a
        // context wrapped twice ends up as null.
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        } else if (getContext() instanceof ContextThemeWrapper && ((ContextThemeWrapper) getContext()).getBaseContext() instanceof Activity) {
            activity = (Activity) ((ContextThemeWrapper) getContext()).getBaseContext();
        } else {
            // no activity: the bridge's calls that need one do nothing, the settings still apply
            activity = null;
        }
        // Registered before any page loads, so the first page can already reach it.
        jsBridge = new JsBridge(activity);
        // Page scripts reach the bridge's exposed methods as window.bridge.
        addJavascriptInterface(jsBridge, "bridge");

        WebSettings settings = getSettings();
        settings.setAllowContentAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // 512 * 1024000 = 524,288,000 bytes, the same figure X5WebView writes as 1024 * 1024 *
        // 500.
        settings.setAppCacheMaxSize(512 * 1024000);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Together with overview mode, the page is laid out at its declared viewport width and
        // zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");


        // Both the colour and the resource are transparent, so the host's background shows through
        // before and around the page.
        setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        setBackgroundResource(android.R.color.transparent);

        // Remote debugging is turned on only for debuggable builds on API 19 and up. The call is
        // static, so it applies to every WebView in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                WebView.setWebContentsDebuggingEnabled(true);
        }

        // The listener only logs. Returning false leaves the long press unconsumed, so the default
        // long-press handling still runs.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Logger.d("v = " + v.toString());
                return false;
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs the page's reset_height() on every focus change, whether focus is gained or lost.
        // Because it goes through the overridden loadUrl, it is also logged and passed to the
        // cache interceptor.
        loadUrl("javascript:reset_height()");
        Logger.d("webview onWindowFocusChanged = " + hasWindowFocus);
    }

    private void initWebViewClient() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d("webview url = " + url);
                // True means this method dealt with the URL and the WebView does not load it. Only
                // the branch for the listed chat and pay hosts hands the load back with false.
                boolean isOverride = true;
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // The payment scheme is handed to an installed app. If no app takes it,
                    // startActivity throws and an alert offers to open the app's download page.
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(getContext())
                                .setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton("取消", null).show();
                    }
                } else if (url.startsWith("weixin:")) {
                    // The same hand-off for the weixin: scheme; if it fails, only a dismissible
                    // alert is shown.
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        new AlertDialog.Builder(getContext())
                                .setMessage("未检测到微信客户端，请安装后重试。")
                                .setNegativeButton("确定", null).show();
                    }
                } else if (url.contains("/result/")) {
                    // The URL goes to the listener and is not loaded. With no listener set, it is
                    // dropped.
                    if (resultResolve != null) {
                        resultResolve.onResult(url);

                    }
                } else if (url.contains("wx.tenpay.com")
                        || url.contains("jq.qq.com")
                        || url.contains("qm.qq.com")
                        || url.contains("mqqopensdkapi://")
                        || url.contains("admin.qidian.qq.com")) {
                    Logger.d("外部浏览器：" + url);
                    // Returning false lets the WebView load these URLs itself.
                    isOverride = false;
                } else if (url.contains("mqqwpa://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK lets the launch work from a context that is not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // resolveActivity returns null when no installed activity takes the intent, so
                    // a missing handler leads to a toast instead of a failing startActivity.
                    if (mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL) == null) {
                        ToastUtils.show(mContext, ResourceUtils.getString(mContext, "com_dorvolin_toast_not_install_qq"));
                    } else {
                        mContext.startActivity(intent);
                    }
                    // The view steps back whether or not the app opened, so the page that led here
                    // is shown again.
                    if (canGoBack()) {
                        goBack();
                    }
                } else if (url.endsWith(".apk")) {
                    ApkDownloader apkDownloader = new ApkDownloader(getContext());

                    // The static field is overwritten on every .apk link, so it holds the latest
                    // one. It is set before the download is queued, and the reminder toast follows
                    // the queueing.
                    ApkDownloader.downloadUrl = url;
                    apkDownloader.enqueueDownload(url,"",
                            ResourceUtils.getString(getContext(), "com_dorvolin_game_downloading"),
                            true);
                    ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_game_download_remind"));
                } else {
                    // Any other URL loads in this view through the overridden loadUrl; returning
                    // true keeps the engine from loading it a second time.
                    view.loadUrl(url);
                }
                return isOverride;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                if (callback != null) {
                    // The callback hears of the start before the loading dialog appears.
                    callback.onPageStarted(webView, url, favicon);
                }

                // Redirects can start several pages in a row; dismissing the old dialog first
                // keeps only one on screen.
                if (showLoading) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog = new LoadingDialog(mContext);
                    loadingDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

                if (callback != null) {
                    callback.onPageFinished(webView, url);
                }

                // Dismissed whether or not showLoading is set, so turning the flag off during a
                // load still clears the dialog.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // webView.getTitle() is this class's override, so the callback receives the stored
                // title, which is not reset between pages. Any exception thrown by the callback
                // here is printed and swallowed.
                try {
                    if (callback != null) {
                        callback.onReceivedTitle(webView, webView.getTitle());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // The dialog is closed here because the load is cancelled below.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Never load a page whose certificate failed validation
                sslErrorHandler.cancel();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Only forwarded to the callback; this path does not touch the loading dialog.
                if (callback != null) {
                    callback.onReceivedError(webView, errorCode, description, failingUrl);
                }
            }
        });
    }

    private void initWebChromeClient() {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title is stored after the callback runs, so a callback that calls getTitle
                // still sees the previous value.
                super.onReceivedTitle(view, title);
                if (callback != null) {
                    callback.onReceivedTitle(view, title);
                }
                WebkitWebView.this.title = title;
                Logger.d("webview title = " + title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (callback != null) {
                    callback.onProgressChanged(view, newProgress);
                }
            }

            // The three openFileChooser forms carry no @Override. Each answers an earlier pending
            // single request with null, so that request is not left waiting, then stores the new
            // one and opens the picker. acceptType and capture are ignored.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (valueCallbackUri != null) {
                    valueCallbackUri.onReceiveValue(null);
                    valueCallbackUri = null;
                }
                valueCallbackUri = uploadMsg;
                chooseFile();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                if (valueCallbackUri != null) {
                    valueCallbackUri.onReceiveValue(null);
                    valueCallbackUri = null;
                }
                valueCallbackUri = uploadMsg;
                chooseFile();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                if (valueCallbackUri != null) {
                    valueCallbackUri.onReceiveValue(null);
                    valueCallbackUri = null;
                }
                valueCallbackUri = uploadMsg;
                chooseFile();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The same pattern for the array callback. Returning true tells the engine that
                // this view will answer filePathCallback, which happens in onActivityResult or at
                // the next chooser request.
                if (valueCallbackUris != null) {
                    valueCallbackUris.onReceiveValue(null);
                    valueCallbackUris = null;
                }
                valueCallbackUris = filePathCallback;
                chooseFile();
                return true;
            }
        });
    }

    /**
     * Every chooser request ends in the image picker, whatever types the page accepts.
     */
    private void chooseFile() {
        selectImage();
    }


    /**
     * Opens the system image picker from the current activity.
     */
    public void selectImage() {
        // The picker is started from ActivityTracker's current activity, not from this view's
        // context, so that activity must pass its result on to onActivityResult. With no current
        // activity, only an error is logged, and the request stays pending until the next chooser
        // request answers it with null.
        if (ActivityTracker.getCurrentActivity() != null) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ActivityTracker.getCurrentActivity().startActivityForResult(pickIntent, REQUEST_PICK_IMAGE);
        } else {
            Logger.e("selectImage ActivityTracker.getCurrentActivity() == null");
        }
    }

    /**
     * Hands the picked image(s) to the pending file chooser callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored, and a pending request is left
        // untouched.
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // A single pick comes back in getData. A multi-item result comes back as
                        // ClipData with getData null.
                        Uri result = data.getData();
                        if (result != null) {
                            deliverResult(result);
                        } else if (data.getClipData() != null) {
                            ClipData clipData = data.getClipData();

                            final int length = clipData.getItemCount();
                            if (length > 0) {
                                // For example, three clip items give a three-element array;
                                // deliverResults passes all three to the array callback, or only
                                // the first to a single-file callback.
                                Uri[] results = new Uri[length];
                                for (int i = 0; i < length; i++) {
                                    ClipData.Item item = clipData.getItemAt(i);
                                    results[i] = item.getUri();
                                }
                                deliverResults(results);
                            } else {
                                if (ActivityTracker.getCurrentActivity() != null) {
                                    Toast.makeText(ActivityTracker.getCurrentActivity(), "获取数据为空", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            if (ActivityTracker.getCurrentActivity() != null) {
                                Toast.makeText(ActivityTracker.getCurrentActivity(), "获取数据为空", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    // a pick that handed over no image still answers the page (no-op once answered)
                    resetValueCallbacks();
                } else {
                    // A cancelled or failed pick answers the page with null, so the page can open
                    // a new chooser.
                    resetValueCallbacks();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The array callback is preferred, and the Uri is wrapped in a one-element array for it. Each
     * callback is cleared once answered, so it is called only once. A null uri does nothing.
     */
    public void deliverResult(Uri uri) {
        if (uri != null) {
            if (getValueCallbackUris() != null) {
                Uri[] results = new Uri[]{uri};
                getValueCallbackUris().onReceiveValue(results);
                setValueCallbackUris(null);
            } else if (getValueCallbackUri() != null) {
                getValueCallbackUri().onReceiveValue(uri);
                setValueCallbackUri(null);
            } else {
                // With no pending request, the image is dropped and only a toast is shown.
                if (ActivityTracker.getCurrentActivity() != null) {
                    Toast.makeText(ActivityTracker.getCurrentActivity(), "无法读取图片", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void deliverResults(Uri[] uris) {
        if (uris != null) {
            // Any Throwable from a callback is printed and swallowed, so it does not reach
            // onActivityResult.
            try {
                if (getValueCallbackUris() != null) {
                    getValueCallbackUris().onReceiveValue(uris);
                    setValueCallbackUris(null);
                } else if (getValueCallbackUri() != null) {
                    getValueCallbackUri().onReceiveValue(uris[0]);
                    setValueCallbackUri(null);
                } else {
                    if (ActivityTracker.getCurrentActivity() != null) {
                        Toast.makeText(ActivityTracker.getCurrentActivity(), "无法读取图片", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Answers whichever request is pending with null, the array callback first. Because
     * deliverResult and deliverResults clear what they answer, this does nothing after a delivery.
     */
    private void resetValueCallbacks() {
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

    public boolean getShowLoading() {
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
     * A title set here is replaced by the next onReceivedTitle.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history; only when no history is left does the key go to super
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
     * Tears the view down for good; after destroy() the view must not be used again.
     */
    public void release() {

        // History is cleared first, so no back entry is left once the view is blanked.
        clearHistory();
        // Passing true also clears the disk cache.
        clearCache(true);
        // A blank page leaves the WebView idle before it is destroyed.
        loadUrl("about:blank");
        // NOTE: pauseTimers affects ALL WebViews; a WebView created later needs resumeTimers().
        pauseTimers();
        // Stops the about:blank load, or any other load still running, before destroy.
        stopLoading();
        destroy();
    }

    /**
     * Implemented by the host to receive the "/result/" URLs caught in shouldOverrideUrlLoading.
     */
    public interface ResultCallback {
        void onResult(String url);
    }
}
