/*
 * Exposes methods to JavaScript running in a WebView through @JavascriptInterface. Web pages can
 * use them to copy text, show toasts, report analytics events, save login and phone details into
 * shared preferences, open other apps, the browser or the dialer, and close the page. The hosting
 * Activity is held only weakly, and each method checks it for null before use. Closing goes
 * through an optional OnCloseListener and falls back to finishing the Activity. getKey signs a
 * JSON object by turning it into a sorted key=value query with buildSortedQuery and digesting it
 * behind a fixed prefix.
 */
package com.dorvolin.sdk.js;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dorvolin.sdk.core.SdkManager;
import com.dorvolin.sdk.thirdparty.TalkingDataSdk;
import com.dorvolin.sdk.module.usercenter.UserCenterActivity;
import com.dorvolin.sdk.utils.AccountUtils;
import com.dorvolin.sdk.utils.ActivityUtils;
import com.dorvolin.sdk.utils.DigestUtils;
import com.dorvolin.sdk.utils.ClipboardUtil;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.SpUtils;
import com.dorvolin.sdk.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    /**
     * Scratch storage reused by every buildSortedQuery call. It is cleared at the start of each
     * call so keys from an earlier call do not leak into the next.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * When set, the closing methods call it instead of finishing the Activity themselves.
     */
    private OnCloseListener closeListener;
    /**
     * Starts at 0, so the first doBack always shows the prompt, because the current time minus 0
     * is far above 2000.
     */
    private long lastBackPressTime = 0;
    private WeakReference<Activity> mActivityRef;

    public JsBridge(Activity activity){
        mActivityRef = new WeakReference<Activity>(activity);
    }


    /**
     * Copies the text and shows it in a toast with a "copied to clipboard" suffix. Nothing happens
     * once the Activity is gone.
     */
    @JavascriptInterface
    public void copyTheCode(String code){
        if(mActivityRef.get()!=null){
            ClipboardUtil.copyText(mActivityRef.get(),code);
            Toast.makeText(mActivityRef.get(),code+"已复制到剪贴板",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A listener takes priority and receives true. If this Activity is the task root, the app's
     * launcher activity is started before finishing so the task is not left empty. Otherwise
     * finishing simply returns to the screen below. Exceptions are only printed.
     */
    @JavascriptInterface
    public void backToGame() {
        try{
            if(closeListener!=null){
                closeListener.onClose(true);
            }else if (mActivityRef.get()!=null){
                if(mActivityRef.get().isTaskRoot()){
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(mActivityRef.get().getPackageName(),
                            ActivityUtils.getLauncherActivityName(mActivityRef.get(), mActivityRef.get().getPackageName())));
                    mActivityRef.get().startActivity(intent);
                    mActivityRef.get().finish();
                }else{
                    mActivityRef.get().finish();
                }
                Logger.e("回到游戏");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void doQuery(){
        Logger.e("--------> JavascriptInterface doQuery");

    }

    /**
     * The data argument is only logged. Unlike the no-argument form, it finishes without checking
     * whether the Activity is the task root.
     */
    @JavascriptInterface
    public void backToGame(String data) {
        if (closeListener!=null) {
            closeListener.onClose(true);
        } else {
            if (mActivityRef.get() != null) {
                mActivityRef.get().finish();
                Logger.e("回到游戏: data = " + data);
            }
        }
    }

    /**
     * The input "{}" digests the prefix alone, which matches what the general path would produce,
     * since buildSortedQuery returns "" for an empty object. For {"b":"2","a":"1"} the digested
     * text is the prefix followed by "a=1&b=2". Malformed JSON returns "" rather than a digest.
     */
    @JavascriptInterface
    public String getKey(String key) {
        if (key.equals("{}")) {
            return DigestUtils.digest("SIGN_SALT_PLACEHOLDER");
        }
        String buildSortedQuery = buildSortedQuery(key);
        return buildSortedQuery == null ? "" : DigestUtils.digest("SIGN_SALT_PLACEHOLDER"+buildSortedQuery);
    }

    @JavascriptInterface
    public void statistics(String eventId) {
        Logger.d("js statistics:" + eventId);
        if(mActivityRef.get()!=null) {
            TalkingDataSdk.onEvent(mActivityRef.get(), eventId);
        }
    }
    /**
     * Stores the username under a key supplied by AccountUtils. commit writes synchronously before
     * returning.
     */
    @JavascriptInterface
    public void changeAutoLoginState(String username){
        if(mActivityRef.get()!=null) {
            SharedPreferences autoLoginPrefs =mActivityRef.get().getSharedPreferences("autoLoginInfo"
                    , Activity.MODE_PRIVATE);
            SharedPreferences.Editor autoLoginEditor=autoLoginPrefs.edit();
            autoLoginEditor.putString(AccountUtils.getAutoLoginKey(mActivityRef.get()),username);
            autoLoginEditor.commit();
        }
    }
    /**
     * Back requests from the page use the same double-press rule as goBack.
     */
    @JavascriptInterface
    public void doBack(){
        goBack();
    }

    @JavascriptInterface
    public void showToast(String message){
        if(mActivityRef.get()!=null) {
            ToastUtils.show(mActivityRef.get(),message);
        }else{
            Logger.e("mActivityRef.get() == null");
        }
    }

    /**
     * Logs out through SdkManager and then tells the listener with false. Without a listener the
     * page stays open; without an Activity, not even the logout happens.
     */
    @JavascriptInterface
    public void switchAccount(){
        if (mActivityRef.get() != null) {
            SdkManager.getInstance().logout(mActivityRef.get());
            if(closeListener!=null) {
                closeListener.onClose(false);
            }
        }
    }

    /**
     * The phone number is written to two stores: "phone" in the AccountInfo preferences with a
     * synchronous commit, and "userinfo_phone" in SpUtils preferences with an asynchronous apply.
     * bind_phone is true only for a non-empty number, so an empty string clears it.
     */
    @JavascriptInterface
    public void boundPhoneSuccess(String phoneNumberSt){
        if(mActivityRef.get()!=null) {
            SharedPreferences accountInfoPrefs = mActivityRef.get().getSharedPreferences("AccountInfo"
                    , Activity.MODE_PRIVATE);
            SharedPreferences.Editor accountInfoEditor=accountInfoPrefs.edit();
            accountInfoEditor.putString("phone",phoneNumberSt);
            accountInfoEditor.commit();
            Logger.e("js boundPhoneSuccess："+phoneNumberSt);

            SharedPreferences sharedPreferences = SpUtils.getPreferences(mActivityRef.get());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("userinfo_phone", phoneNumberSt);
            editor.putBoolean("bind_phone", !TextUtils.isEmpty(phoneNumberSt));
            editor.apply();
        }
    }

    @JavascriptInterface
    public void boundPhoneError(){
        Logger.e("js boundPhoneError");
    }

    /**
     * 打开微信公众号
     */
    @JavascriptInterface
    public void openWxOfficalAccounts(String officalAccount){
        Logger.info("微信公众号: " + officalAccount);
        if(mActivityRef.get()!=null&&!mActivityRef.get().isFinishing()) {
            // Only the copy and its toast depend on a non-empty name; WeChat is launched either
            // way.
            if (!TextUtils.isEmpty(officalAccount)) {
                ClipboardUtil.copyText(mActivityRef.get(), officalAccount);
                ToastUtils.show(mActivityRef.get(), "微信公众号名称已复制到剪切板，请打开微信粘贴搜索即可");
            }
            Intent intent = new Intent();
            String pkName = "com.tencent.mm";
            intent.setPackage(pkName);
            PackageManager packageManager = mActivityRef.get().getPackageManager();
            // The lookup runs while the intent only names the package, before class, action and
            // category are added. The launch goes ahead only if that lookup returns a match.
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_ALL);
            String className = ActivityUtils.getLauncherActivityName(mActivityRef.get(), pkName);
            intent.setClassName(pkName, className);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK starts the other app in its own task rather than on top of this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (resolveInfo != null) {
                mActivityRef.get().startActivity(intent);
            } else {
                Logger.e("没有可以打开公众号的activity");
            }
        }
    }

    @JavascriptInterface
    public void joinQQGroup(String qqGroupUrl){
        Logger.info("群链接: "+qqGroupUrl);
        if(mActivityRef.get()!=null&&!mActivityRef.get().isFinishing()) {
            if (TextUtils.isEmpty(qqGroupUrl)) {
                return;
            }
            Intent intent = new Intent();
            intent.setData(Uri.parse(qqGroupUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager packageManager = mActivityRef.get().getPackageManager();
            // The parsed link is used as data with no action set. It is resolved first so that a
            // missing handler produces a toast instead of an exception from startActivity.
            ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_ALL);
            if (resolveInfo != null) {
                mActivityRef.get().startActivity(intent);
            } else {
                ToastUtils.show(mActivityRef.get(), "没有安装QQ或者无法打开群链接："+intent.getData().toString());
                Logger.e("没有安装QQ或者无法打开群链接："+intent.getData().toString());
            }
        }
    }

    @JavascriptInterface
    public void openBrower(final String url){
        if(mActivityRef.get()!=null&&!mActivityRef.get().isFinishing()) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Logger.info("openBrower: " + url);
            // Unlike the QQ path, nothing is resolved first; only an empty URL is skipped.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivityRef.get().startActivity(intent);
        }
    }

    @JavascriptInterface
    public void jumpToPortraitWebpage(String url) {
        if(mActivityRef.get()!=null&&!mActivityRef.get().isFinishing()) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Logger.info("jumpToPortraitWebpage: " + url);
            // Opens UserCenterActivity in the same task, with the page address in the "url" extra.
            Intent intent = new Intent(mActivityRef.get(), UserCenterActivity.class);
            intent.putExtra("url", url);
            mActivityRef.get().startActivity(intent);
        }
    }

    @JavascriptInterface
    public void callPhoneNum(String phoneNum){
        if(mActivityRef.get()!=null&&!mActivityRef.get().isFinishing()) {
            Intent intent = new Intent();
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            // The number is not checked, so an empty one yields just "tel:".
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNum));
            mActivityRef.get().startActivity(intent);
        }
    }

    /**
     * optString turns every value, including numbers and nested objects, into its string form.
     * Keys are ordered by String.compareTo, which is case-sensitive, so "B" sorts before "a".
     * Returns null on malformed JSON.
     */
    public String buildSortedQuery(String data) {
        map.clear();
        try {
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.optString(key);
                map.put(key, value);
            }
            List<Map.Entry<String, String>> list = new ArrayList<>(map.entrySet());
            final Comparator<Map.Entry<String, String>> c = new Comparator<Map.Entry<String, String>>() {

                @Override
                public int compare(Map.Entry<String, String> obj1, Map.Entry<String, String> obj2) {
                    return obj1.getKey().compareTo(obj2.getKey());
                }
            };
            Collections.sort(list, c);
            String result = "";
            for (Map.Entry<String, String> entry : list) {
                System.out.println(entry.getKey() + ":" + entry.getValue());
                result += entry.getKey() + "=" + entry.getValue() + "&";
            }
            // Removes the trailing "&". Math.max keeps an empty object at "" instead of calling
            // substring(0, -1), which would throw.
            result = result.substring(0, Math.max(0, result.length() - 1));
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * A press more than 2000 ms after the recorded one only shows "press again" and records the
     * new time. For example, a press at 10000 followed by one at 11500 (a gap of 1500) closes the
     * page, while a second press at 12500 (a gap of 2500) shows the toast again. A gap of exactly
     * 2000 closes the page.
     */
    public void goBack(){
        if (mActivityRef.get() != null) {
            long now = System.currentTimeMillis();
            if (now - lastBackPressTime > 2000) {
                Toast.makeText(mActivityRef.get(), "再按一次返回", Toast.LENGTH_SHORT).show();
                lastBackPressTime = now;
            } else {
                if (closeListener != null) {
                    closeListener.onClose(true);
                } else {
                    mActivityRef.get().finish();
                }
            }
        }
    }

    public OnCloseListener getOnCloseListener() {
        return closeListener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Callers in this class pass true when leaving the page and false after switchAccount has
     * logged out.
     */
    public interface OnCloseListener {
        public void onClose(boolean changeAccount);
    }
}
