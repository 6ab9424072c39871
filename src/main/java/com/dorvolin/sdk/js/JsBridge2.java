/*
 * Exposes actions to a web page through methods marked @JavascriptInterface, all working on one
 * Activity held by a weak reference. Almost every action first checks that the Activity still
 * exists; most of them also stop once it is finishing. Closing goes through CloseListener when one
 * is set, and otherwise finishes the Activity. getKey signs request parameters by digesting a
 * fixed prefix plus the sorted query string built by buildQueryString, which reuses the shared map
 * field. goBack needs two presses within two seconds before it closes.
 */
package com.dorvolin.sdk.js;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dorvolin.sdk.core.SdkManager;
import com.dorvolin.sdk.module.usercenter.UserCenterActivity;
import com.dorvolin.sdk.thirdparty.TalkingDataSdk;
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

public class JsBridge2 {

    /**
     * Scratch map for buildQueryString; it is cleared at the start of each call, so it only holds
     * the keys of the most recent JSON object.
     */
    private Map<String, String> map = new HashMap<String, String>();

    /**
     * Time of the last back press that showed the prompt, in epoch milliseconds; starting at 0
     * makes the first press always show the prompt.
     */
    private long lastBackTime = 0L;

    /**
     * When set, every close path calls it instead of finishing the Activity.
     */
    private CloseListener closeListener;

    /**
     * Weak, so the bridge does not keep the Activity alive; get() can turn null between calls, so
     * each method checks it again.
     */
    private WeakReference<Activity> mActivityRef;

    public JsBridge2(Activity activity) {
        mActivityRef = new WeakReference<Activity>(activity);
    }

    @JavascriptInterface
    public void copyTheCode(String code) {
        if (mActivityRef.get() != null) {
            ClipboardUtil.copyText(mActivityRef.get(), code);
            Toast.makeText(mActivityRef.get(), code + "已复制到剪贴板", Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void backToGame() {
        try {
            if (closeListener != null) {
                closeListener.onClose(true);
            } else {
                if (mActivityRef.get() != null) {

                    if (mActivityRef.get().isTaskRoot()) {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(mActivityRef.get().getPackageName(), ActivityUtils.getLauncherActivityName(mActivityRef.get(), mActivityRef.get().getPackageName())));
                        mActivityRef.get().startActivity(intent);
                        mActivityRef.get().finish();
                    } else {
                        mActivityRef.get().finish();
                    }
                    Logger.e("回到游戏");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void doQuery() {
        Logger.e("--------> JavascriptInterface doQuery");
    }

    @JavascriptInterface
    public void backToGame(String data) {

        if (closeListener != null) {
            closeListener.onClose(true);
        } else {
            if (mActivityRef.get() != null) {
                mActivityRef.get().finish();
                Logger.e("回到游戏: data = " + data);
            }
        }
    }


    @JavascriptInterface
    public String getKey(String key) {
        if (key.equals("{}")) {
            return DigestUtils.digest("YOUR_SIGN_SALT");
        } else {
            String queryString = buildQueryString(key);
            return queryString == null ? "" : DigestUtils.digest("YOUR_SIGN_SALT" + queryString);
        }
    }

    @JavascriptInterface
    public void statistics(String eventId) {
        Logger.d("js statistics:" + eventId);
        if (mActivityRef.get() != null) {
            TalkingDataSdk.onEvent(mActivityRef.get(), eventId);
        }
    }

    @JavascriptInterface
    public void changeAutoLoginState(String username) {

        if (mActivityRef.get() != null) {
            SharedPreferences autoLoginPrefs = mActivityRef.get().getSharedPreferences("autoLoginInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor autoLoginEditor = autoLoginPrefs.edit();
            autoLoginEditor.putString(AccountUtils.getAutoLoginKey(mActivityRef.get()), username);
            autoLoginEditor.commit();
        }
    }

    @JavascriptInterface
    public void doBack() {
        goBack();
    }

    @JavascriptInterface
    public void showToast(String msg) {

        if (mActivityRef.get() != null) {
            ToastUtils.show(mActivityRef.get(), msg);
        } else {
            Logger.e("mActivityRef.get() == null");
        }
    }

    @JavascriptInterface
    public void switchAccount() {
        if (mActivityRef.get() != null) {

            // 退出账号，方便web调用此方法
            SdkManager.getInstance().logout(mActivityRef.get());
            if (closeListener != null) {
                closeListener.onClose(false);
            }
        }
    }

    @JavascriptInterface
    public void boundPhoneSuccess(String phoneNumberSt) {
        if (mActivityRef.get() != null) {
            SharedPreferences accountInfoPrefs = mActivityRef.get().getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor accountInfoEditor = accountInfoPrefs.edit();
            accountInfoEditor.putString("phone", phoneNumberSt);
            accountInfoEditor.commit();
            Logger.e("js boundPhoneSuccess：" + phoneNumberSt);

            SharedPreferences mSharedPreferences = SpUtils.getPreferences(mActivityRef.get());
            // 已绑定手机号保存提起用户信息Sp
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("userinfo_phone", phoneNumberSt);
            editor.putBoolean("bind_phone", !TextUtils.isEmpty(phoneNumberSt));
            editor.apply();
        }
    }


    @JavascriptInterface
    /**
     * 打开微信公众号。
     * @param officalAccount 当不为空的时候，会把这个字段复制到剪切板，打开公众号之后，搜索的时候可以直接输入这个公众号名称。
     */
    public void openWxOfficalAccounts(String officalAccount) {
        Logger.log("微信公众号: " + officalAccount);
        if (mActivityRef.get() == null || mActivityRef.get().isFinishing()) return;
        if (!TextUtils.isEmpty(officalAccount)) {
            ClipboardUtil.copyText(mActivityRef.get(), officalAccount);
            ToastUtils.show(mActivityRef.get(), "微信公众号名称已复制到剪切板，请打开微信粘贴搜索即可");
        }
        Intent intent = new Intent();
        intent.setPackage("com.tencent.mm");
        PackageManager pm = mActivityRef.get().getPackageManager();
        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_ALL);
        intent.setClassName("com.tencent.mm", ActivityUtils.getLauncherActivityName(mActivityRef.get(), "com.tencent.mm"));
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (resolveInfo != null) {
            mActivityRef.get().startActivity(intent);
        } else {
            Logger.e("没有可以打开公众号的activity");
        }
    }

    @JavascriptInterface
    /**
     * 加入qq群。
     * @param qqGroupUrl 群链接，为空时不做处理。
     */
    public void joinQQGroup(String qqGroupUrl) {
        Logger.log("群链接: " + qqGroupUrl);
        if (mActivityRef.get() == null || mActivityRef.get().isFinishing()) return;
        if (TextUtils.isEmpty(qqGroupUrl)) return;
        Intent intent = new Intent();
        intent.setData(Uri.parse(qqGroupUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PackageManager pm = mActivityRef.get().getPackageManager();
        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_ALL);
        if (resolveInfo != null) {
            mActivityRef.get().startActivity(intent);
        } else {
            ToastUtils.show(mActivityRef.get(), "没有安装QQ或者无法打开群链接：" + intent.getData().toString());
            Logger.e("没有安装QQ或者无法打开群链接：" + intent.getData().toString());
        }
    }

    @JavascriptInterface
    /**
     * 打开外置浏览器。
     * @param url 需要打开的url。
     */
    public void openBrower(String url) {
        if (mActivityRef.get() == null || mActivityRef.get().isFinishing()) return;
        if (TextUtils.isEmpty(url)) return;
        Logger.log("openBrower: " + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivityRef.get().startActivity(intent);
    }

    @JavascriptInterface
    /**
     * 打开竖屏浏览器。
     * @param url 需要打开的url。
     */
    public void jumpToPortraitWebpage(String url) {
        if (mActivityRef.get() == null || mActivityRef.get().isFinishing()) return;
        if (TextUtils.isEmpty(url)) return;
        Logger.log("jumpToPortraitWebpage: " + url);
        Intent intent = new Intent(mActivityRef.get(), UserCenterActivity.class);
        intent.putExtra("url", url);
        mActivityRef.get().startActivity(intent);
    }

    @JavascriptInterface
    public void callPhoneNum(String phoneNum) {
        if (mActivityRef.get() == null || mActivityRef.get().isFinishing()) return;
        // 激活系统拨号图框,并填写数字,提示用户拨打电话
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        mActivityRef.get().startActivity(intent);
    }

    @JavascriptInterface
    public void boundPhoneError() {
        Logger.e("js boundPhoneError");
    }

    /**
     * Returns key=value pairs sorted by key and joined by "&", "" for an empty object, or null for
     * invalid JSON. Values come from optString, so a nested object becomes its JSON text.
     */
    public String buildQueryString(String jsonString) {
        map.clear();
        String queryString = "";
        try {
            JSONObject json = new JSONObject(jsonString);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }

            List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(map.entrySet());
            // String.compareTo orders by UTF-16 code unit, so upper-case keys sort before
            // lower-case ones, for example "B" before "a".
            Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
                    return entry1.getKey().compareTo(entry2.getKey());
                }
            });

            //看一下排序结果
            for (Map.Entry<String, String> entry : entries) {
                System.out.println(entry.getKey() + ":" + entry.getValue());
                queryString = queryString + entry.getKey() + "=" + entry.getValue() + "&";
            }
            // Drops the trailing "&"; Math.max keeps the length at 0 when the object had no keys.
            queryString = queryString.substring(0, Math.max(0, queryString.length() - 1));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return queryString;
    }


    /**
     * Example: with last=0, a press at 10000 ms shows the prompt and sets last=10000. A press at
     * 11500 (gap 1500) closes. If it came at 13000 instead (gap 3000), the prompt shows again. A
     * gap of exactly 2000 also closes.
     */
    public void goBack() {
        if (mActivityRef.get() != null) {
            long now = System.currentTimeMillis();
            if (now - lastBackTime > 2000) {
                Toast.makeText(mActivityRef.get(), "再按一次返回", Toast.LENGTH_SHORT).show();
                lastBackTime = now;
            } else {
                if (closeListener != null) {
                    closeListener.onClose(true);
                } else {
                    mActivityRef.get().finish();
                }
            }
        }
    }

    public CloseListener getOnCloseListener() {
        return closeListener;
    }

    public void setOnCloseListener(CloseListener onCloseListener) {
        this.closeListener = onCloseListener;
    }

    /**
     * changeAccount is true from the back and close paths and false only from switchAccount.
     */
    public static interface CloseListener {
        void onClose(boolean changeAccount);
    }
}
