/*
 * Hosts the H5 game. It shows a login-page background, initialises SSWLSdkApi and asks it to log
 * in once init succeeds. A successful login supplies a game URL, which loadGame opens in a single
 * X5WebView that is created on first use and reused after that. Logging out hides the view and
 * starts login again, so the activity alternates between the login background and the game page.
 * The back key and the game's own exit request both go through SSWLSdkApi.exit.
 */
package com.dorvolin.h5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.callback.WebViewCallback;
import com.dorvolin.sdk.widget.x5.X5WebView;
import com.dorvolin.template.SSWLSdkApi;
import com.dorvolin.template.bean.LoginResult;
import com.dorvolin.template.callback.ISSWLCallback;
import com.dorvolin.template.util.LogUtil;
import com.dorvolin.template.util.ResourceUtil;
import com.tencent.smtt.sdk.WebView;

public class MainActivity extends BaseActivity{
    /**
     * Created by the first loadGame call and kept for the activity's lifetime; it stays null until
     * the first successful login.
     */
    private X5WebView webView;
    /**
     * Built lazily on the first loadGame call; its show and dismiss follow page-load start and
     * finish.
     */
    private LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The login-page image fills the window while no game view is showing.
        getWindow().setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(this, "com_dorvolin_h5_login_page")));
        initSdk();
    }

    private void initSdk() {
        SSWLSdkApi.getInstance().init(this, new ISSWLCallback(){
            @Override
            public void onInitSuccess() {
                // The first login is requested only after init succeeds; an init failure is only
                // logged, and no login follows.
                SSWLSdkApi.getInstance().login(MainActivity.this);
            }

            @Override
            public void onInitFail(String msg) {
                LogUtil.e("初始化失败："+msg);
            }

            @Override
            public void onLoginSuccess(LoginResult loginResult) {
                // 登录成功 获取游戏地址进入游戏
                loadGame(loginResult.getGameUrl());
            }

            @Override
            public void onLoginFail(String msg) {

            }

            @Override
            public void onLogout(boolean isSwitch) {
                LogUtil.i("登出成功");
                // Posting to the main looper keeps the view and window changes on the UI thread,
                // whichever thread delivers the logout.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // 切换账号
                        if (webView!=null)
                            webView.setVisibility(View.INVISIBLE);
                        getWindow().setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(MainActivity.this, "com_dorvolin_h5_login_page")));
                        // The new login leads back to onLoginSuccess and loadGame, which makes the
                        // hidden view visible again instead of creating another one.
                        SSWLSdkApi.getInstance().login(MainActivity.this);
                    }
                });
            }

            @Override
            public void onChannelExit() {
                LogUtil.i("渠道退出");
            }

            @Override
            public void onGameExit() {
                LogUtil.i("游戏退出");
                // An exit requested by the game goes through the same SDK exit call as the back
                // key.
                SSWLSdkApi.getInstance().exit(MainActivity.this);
            }

            @Override
            public void onPaySuccess() {
                LogUtil.i("支付成功");
            }

            @Override
            public void onPayFail(String msg) {
                LogUtil.e("支付失败："+msg);
            }


        });
    }

    private void loadGame(String gameUrl) {
        LogUtil.i("当前activity："+this.toString()+" initView...");
        if (loadingDialog==null){
            loadingDialog = new LoadingDialog.Builder(this).create();
        }
        // Switches to the loading-page background behind the web view while the game page starts.
        getWindow().setBackgroundDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(this, "com_dorvolin_h5_loading_page")));
        // The view is built and attached only once; later calls, such as after a logout, just
        // unhide it before loading the new URL.
        if (this.webView==null){
            webView = new X5WebView(this, new WebViewCallback() {
                @Override
                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                }

                @Override
                public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                    // The dialog shows at every page start and is dismissed at every finish, so
                    // navigation inside the game shows it again.
                    loadingDialog.show();
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    loadingDialog.dismiss();
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {

                }

                @Override
                public void onReceivedTitle(WebView webView, String title) {

                }
            });

            // The H5Bridge is exposed to the page's JavaScript under the name Android. It is
            // attached once, at creation, before any URL is loaded.
            webView.addJavascriptInterface(new H5Bridge(this, webView), "Android");

            FrameLayout frameLayout = findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            frameLayout.addView(webView, params);
        }else {
            webView.setVisibility(View.VISIBLE);
        }
        // Runs on both paths, so a reused view still loads the URL that the latest login returned.
        webView.loadUrl(gameUrl);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed and never reaches the base class; it only starts the SDK exit
        // flow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SSWLSdkApi.getInstance().exit(MainActivity.this);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("MainActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go to the game view (its file picker) and the SDK after the base class has handled them.
        if (webView != null)
            webView.onActivityResult(requestCode, resultCode, data);
        SSWLSdkApi.getInstance().onActivityResult(this,requestCode, resultCode,data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SSWLSdkApi.getInstance().onNewIntent(this,intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SSWLSdkApi.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * onStart, onResume, onPause and onStop only call the base class; onRestart is the only
     * lifecycle step this activity passes to the SDK.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SSWLSdkApi.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // the game view, its bridges and the loading dialog go with the activity
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
