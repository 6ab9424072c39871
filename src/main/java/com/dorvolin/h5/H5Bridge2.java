/*
 * Exposes Java methods to JavaScript running in an X5WebView, so the page can read the clipboard,
 * report role and server events, start payments, request ID verification and log out. Except for
 * roleOnline, which only logs, the report and payment methods build a RoleParam or PayParam and
 * hand it to the SDK singleton along with the stored Activity. Fields the page does not supply are
 * filled with fixed constants. Methods that answer the page do so later, by posting to the main
 * thread a javascript: URL that calls the page function whose name was passed in.
 */
package com.dorvolin.h5;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dorvolin.sdk.widget.x5.X5WebView;
import com.dorvolin.template.SSWLExpandApi;
import com.dorvolin.template.SSWLSdkApi;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.bean.VerifyIdCardInfo;
import com.dorvolin.template.callback.IVerifyIdCardVCallback2;
import com.dorvolin.template.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class H5Bridge2 {

    /**
     * Host activity. It supplies the clipboard service and is the context passed to every SDK call
     * in this class.
     */
    public Activity mActivity;

    /**
     * Receives every JavaScript callback. It is only touched inside Runnables posted to the main
     * looper, never directly on the bridge thread.
     */
    public X5WebView webView;

    public H5Bridge2(final Activity activity, final X5WebView webView) {
        this.mActivity = activity;
        this.webView = webView;
    }

    /**
     * Sends the clipboard's first item to the page by calling callbackMethod with one string
     * argument. The text is URL-encoded as UTF-8 and then Base64-encoded without line breaks, so
     * the argument holds no quote or newline that would end the single-quoted JavaScript literal.
     * The page must Base64-decode and then URL-decode it. Example: clipboard text "a b" becomes
     * "a+b", then "YSti".
     */
    @JavascriptInterface
    public void getCopyText(final String callbackMethod) {
        try {
            // Stays empty when there is no clip or the clip has no items, so the callback then
            // receives ''.
            String content = "";
            LogUtil.i("hao", "callbackMethod:" + callbackMethod);
            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip and its item count are checked first because getItemAt(0) would fail on an
            // empty clip.
            if (cm != null && cm.hasPrimaryClip() && cm.getPrimaryClip() != null && cm.getPrimaryClip().getItemCount() > 0) {
                // getText is null for non-text items; String.valueOf then yields the four
                // characters "null", and those are what get encoded.
                CharSequence text = cm.getPrimaryClip().getItemAt(0).getText();
                String encode = URLEncoder.encode(String.valueOf(text), "utf-8");
                content = Base64.encodeToString(encode.getBytes(), Base64.NO_WRAP);
            }
            String finalContent = content;
            // JavascriptInterface methods run on a WebView background thread, so the loadUrl call
            // is posted to the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String url = "javascript:" + callbackMethod + "('" + finalContent + "')";
                    LogUtil.i("hao", "url: " + url);
                    webView.loadUrl(url);
                }
            });
        } catch (Throwable e) {
            // A failure before the post is only printed, and the page's callback is then never
            // called.
            e.printStackTrace();
        }
    }


    /**
     * Reports a level-up from a JSON object with role_id, level and an optional time in seconds.
     * level must parse as an int: if it is missing (optString gives "") or non-numeric,
     * Integer.valueOf throws, the catch swallows it, and nothing is uploaded.
     */
    @JavascriptInterface
    public void roleLevel(String jsonString) {
        try {
            JSONObject object = new JSONObject(jsonString);
            String roleId = object.optString("role_id");

            String level = object.optString("level");

            String time = object.optString("time");

            // Only role id, level and level-up time come from the page; the rest are fixed
            // constants, and creation time is the current Unix time in seconds. optLong falls back
            // to that same current time when time is absent or not numeric.
            RoleParam roleParam = new RoleParam()
                    .setType("levelUp")
                    .setBalanceId(1)
                    .setBalanceName("无")
                    .setBalanceNum(1)
                    .setChapter("无")
                    .setPartyName("无")
                    .setPartyId(1)
                    .setPartyProfessionId(1)
                    .setPartyProfessionName("无")
                    .setRoleId(roleId)
                    .setRoleName("无")
                    .setRoleLevel(Integer.valueOf(level))
                    .setRoleCTime(System.currentTimeMillis() / 1000L)
                    .setRoleLevelUpTime(object.optLong("time", System.currentTimeMillis() / 1000L))
                    .setServerId("1")
                    .setServerName("无")
                    .setVipLevel(1)
                    .setGender("无")
                    .setProfession("无")
                    .setProfessionId(1)
                    .setPower(1000);

            SSWLSdkApi.getInstance().uploadUserData(mActivity, roleParam);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Positional form of the level report. level and time are parsed with Integer.valueOf and
     * Long.valueOf, so a null or non-numeric value throws, and the catch drops the whole report.
     */
    @JavascriptInterface
    public void roleLevel(String user_id, String role_id, String level, String time, String game_sign) {
        try {
            RoleParam roleParam = new RoleParam()
                    .setType("levelUp")
                    .setBalanceId(1)
                    .setBalanceName("无")
                    .setBalanceNum(1)
                    .setChapter("无")
                    .setPartyName("无")
                    .setPartyId(1)
                    .setPartyProfessionId(1)
                    .setPartyProfessionName("无")
                    .setRoleId(role_id)
                    .setRoleName("无")
                    .setRoleLevel(Integer.valueOf(level))
                    .setRoleCTime(System.currentTimeMillis() / 1000L)
                    .setRoleLevelUpTime(Long.valueOf(time))
                    .setServerId("1")
                    .setServerName("无")
                    .setVipLevel(1)
                    .setGender("无")
                    .setProfession("无")
                    .setProfessionId(1)
                    .setPower(1000);

            SSWLSdkApi.getInstance().uploadUserData(mActivity, roleParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only logs the payload; no SDK call is made for online reports.
     */
    @JavascriptInterface
    public void roleOnline(String jsonString) {
        Log.i("min77", "roleOnline: jsonString = " + jsonString);
    }

    /**
     * Positional form; logs a fixed message and makes no SDK call.
     */
    @JavascriptInterface
    public void roleOnline(String user_id, String role_id, String time, String game_sign) {
        Log.i("min77", "roleOnline ");
    }

    /**
     * Reports role creation at level 1 with the page's role_id and an optional time. Only
     * JSONException is caught, so a runtime exception thrown by uploadUserData reaches the caller.
     */
    @JavascriptInterface
    public void createRole(String jsonString) {
        try {
            JSONObject object = new JSONObject(jsonString);
            String user_id = object.optString("user_id");

            String role_id = object.optString("role_id");

            String time = object.optString("time");

            String game_sign = object.optString("game_sign");

            RoleParam roleParam = new RoleParam()
                    .setType("createRole")
                    .setBalanceId(1)
                    .setBalanceName("无")
                    .setBalanceNum(1)
                    .setChapter("无")
                    .setPartyName("无")
                    .setPartyId(1)
                    .setPartyProfessionId(1)
                    .setPartyProfessionName("无")
                    .setRoleId(role_id)
                    .setRoleName("无")
                    .setRoleLevel(1)
                    .setRoleCTime(System.currentTimeMillis() / 1000L)
                    .setRoleLevelUpTime(object.optLong("time", System.currentTimeMillis() / 1000L))
                    .setServerId("1")
                    .setServerName("无")
                    .setVipLevel(1)
                    .setGender("无")
                    .setProfession("无")
                    .setProfessionId(1)
                    .setPower(1000);

            SSWLSdkApi.getInstance().uploadUserData(mActivity, roleParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Positional form with no try block. A null or non-numeric time makes Long.valueOf throw
     * NumberFormatException out of this method before anything is uploaded.
     */
    @JavascriptInterface
    public void createRole(String user_id, String role_id, String time, String game_sign) {
        RoleParam roleParam = new RoleParam()
                .setType("createRole")
                .setBalanceId(1)
                .setBalanceName("无")
                .setBalanceNum(1)
                .setChapter("无")
                .setPartyName("无")
                .setPartyId(1)
                .setPartyProfessionId(1)
                .setPartyProfessionName("无")
                .setRoleId(role_id)
                .setRoleName("无")
                .setRoleLevel(1)
                .setRoleCTime(System.currentTimeMillis() / 1000L)
                .setRoleLevelUpTime(Long.valueOf(time))
                .setServerId("1")
                .setServerName("无")
                .setVipLevel(1)
                .setGender("无")
                .setProfession("无")
                .setProfessionId(1)
                .setPower(1000);

        SSWLSdkApi.getInstance().uploadUserData(mActivity, roleParam);
    }

    /**
     * Reports entering a server. server_id comes from the JSON, while role id is the constant "1"
     * and level is 1. As in the other JSON forms, time falls back to the current seconds.
     */
    @JavascriptInterface
    public void serverLogin(String jsonString) {
        try {
            JSONObject object = new JSONObject(jsonString);
            String user_id = object.optString("user_id");

            String server_id = object.optString("server_id");

            String login_time = object.optString("login_time");

            String time = object.optString("time");

            String game_sign = object.optString("game_sign");

            RoleParam roleParam = new RoleParam()
                    .setType("enterServer")
                    .setBalanceId(1)
                    .setBalanceName("无")
                    .setBalanceNum(1)
                    .setChapter("无")
                    .setPartyName("无")
                    .setPartyId(1)
                    .setPartyProfessionId(1)
                    .setPartyProfessionName("无")
                    .setRoleId("1")
                    .setRoleName("无")
                    .setRoleLevel(1)
                    .setRoleCTime(System.currentTimeMillis() / 1000L)
                    .setRoleLevelUpTime(object.optLong("time", System.currentTimeMillis() / 1000L))
                    .setServerId(server_id)
                    .setServerName("无")
                    .setVipLevel(1)
                    .setGender("无")
                    .setProfession("无")
                    .setProfessionId(1)
                    .setPower(1000);

            SSWLSdkApi.getInstance().uploadUserData(mActivity, roleParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts a payment from a JSON object. game_role_name, goods_name and goods_desc are
     * URL-decoded as UTF-8, so "+" becomes a space and a malformed "%" escape throws
     * IllegalArgumentException. That exception, like a missing or non-numeric money, lands in the
     * catch, and no payment starts.
     */
    @JavascriptInterface
    public void h5Pay(String jsonString) {
        try {
            JSONObject object = new JSONObject(jsonString);
            String user_id = object.optString("user_id");

            String game_role_id = object.optString("game_role_id");

            String game_role_name = object.optString("game_role_name");

            String game_role_level = object.optString("game_role_level");

            String cp_trade_sn = object.optString("cp_trade_sn");

            String money = object.optString("money");

            String extinfo = object.optString("extinfo");

            String money_type = object.optString("money_type");

            String goods_id = object.optString("goods_id");

            String goods_name = object.optString("goods_name");

            String goods_desc = object.optString("goods_desc");

            String server = object.optString("server");

            String time = object.optString("time");

            String game_sign = object.optString("game_sign");

            String name = URLDecoder.decode(game_role_name, "UTF-8");

            String goodsName = URLDecoder.decode(goods_name, "UTF-8");

            String goodsDesc = URLDecoder.decode(goods_desc, "UTF-8");

            // money is in currency units and price is in hundredths. Math.round guards against
            // floating error: "0.29" times 100 gives 28.999999999999996, which rounds to 29 where
            // a plain cast would give 28. Count is always 1.
            PayParam payParam = new PayParam()
                    .setCount(1)
                    .setPrice((int) Math.round(Double.parseDouble(money) * 100))
                    .setServerName("无")
                    .setServerID(server)
                    .setRoleName(name)
                    .setRoleID(game_role_id)
                    .setProductDesc(goodsDesc)
                    .setProductName(goodsName)
                    .setProductId(goods_id)
                    .setCpOrderId(cp_trade_sn)
                    .setExtend(extinfo);

            SSWLSdkApi.getInstance().pay(mActivity, payParam);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Positional form that carries extinfo. Around decoding, only UnsupportedEncodingException is
     * caught. A malformed escape, or a money that Double.parseDouble rejects, therefore throws out
     * of the method before pay is called.
     */
    @JavascriptInterface
    public void h5Pay(String useId, String gameRoleId, String gameRoleName, String cpTradeSn, String money, String extinfo,
                      String moneyType, String goodsId, String goodsName, String goodsDesc, String server, String time, String gameSign) {


        try {
            gameRoleName = URLDecoder.decode(gameRoleName, "UTF-8");

            goodsName = URLDecoder.decode(goodsName, "UTF-8");

            goodsDesc = URLDecoder.decode(goodsDesc, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        PayParam payParam = new PayParam()
                .setCount(1)
                .setPrice((int) Math.round(Double.parseDouble(money) * 100))
                .setServerName("无")
                .setServerID(server)
                .setRoleName(gameRoleName)
                .setRoleID(gameRoleId)
                .setProductDesc(goodsDesc)
                .setProductName(goodsName)
                .setProductId(goodsId)
                .setCpOrderId(cpTradeSn)
                .setExtend(extinfo);

        SSWLSdkApi.getInstance().pay(mActivity, payParam);
    }


    /**
     * Twelve-argument form without extinfo. It is otherwise the same as the thirteen-argument
     * form, except that extend is set to an empty string.
     */
    @JavascriptInterface
    public void h5Pay(String useId, String gameRoleId, String gameRoleName, String cpTradeSn, String money,
                      String moneyType, String goodsId, String goodsName, String goodsDesc, String server, String time, String gameSign) {


        try {
            gameRoleName = URLDecoder.decode(gameRoleName, "UTF-8");

            goodsName = URLDecoder.decode(goodsName, "UTF-8");

            goodsDesc = URLDecoder.decode(goodsDesc, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        PayParam payParam = new PayParam()
                .setCount(1)
                .setPrice((int) Math.round(Double.parseDouble(money) * 100))
                .setServerName("无")
                .setServerID(server)
                .setRoleName(gameRoleName)
                .setRoleID(gameRoleId)
                .setProductDesc(goodsDesc)
                .setProductName(goodsName)
                .setProductId(goodsId)
                .setCpOrderId(cpTradeSn)
                .setExtend("");

        SSWLSdkApi.getInstance().pay(mActivity, payParam);
    }


    /**
     * Runs the SDK's ID verification and reports the outcome by calling callbackMethodName with a
     * JSON string holding is_verified, age and underage. Each branch posts the WebView call to the
     * main looper, so the result reaches the page whichever thread the SDK callback arrives on.
     */
    @JavascriptInterface
    public void verifyIdCard(final String callbackMethodName) {
        LogUtil.print("verifyIdCard callbackMethodName : " + callbackMethodName);
        SSWLExpandApi.getInstance().verifyIdCard2(mActivity, new IVerifyIdCardVCallback2() {
            @Override
            public void onSuccess(final VerifyIdCardInfo verifyIdCardInfo) {
                LogUtil.print("实名认证成功...");
                final JSONObject result = new JSONObject();
                try {
                    // A failed put is only printed; the page is still called with whatever keys
                    // were added.
                    result.put("is_verified", verifyIdCardInfo.getIsVerified());
                    result.put("age", verifyIdCardInfo.getAge());
                    result.put("underage", verifyIdCardInfo.getUnderage());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // JSON text contains double quotes, so wrap it in single quotes
                        webView.loadUrl("javascript:" + callbackMethodName + "('" + result.toString() + "')");
                    }
                });
            }

            @Override
            public void onFail(String s) {
                LogUtil.print("实名认证失败...");
                // Failure reports the same three keys with fixed values: is_verified 0, and age
                // and underage -1. The page can therefore parse both outcomes the same way. The
                // SDK's message string is not passed on.
                final JSONObject result = new JSONObject();
                try {
                    result.put("is_verified", 0);
                    result.put("age", -1);
                    result.put("underage", -1);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:" + callbackMethodName + "('" + result.toString() + "')");
                    }
                });
            }
        });
    }

    /**
     * Delegates straight to the SDK with the host activity; the page gets no result back.
     */
    @JavascriptInterface
    public void logout() {
        SSWLSdkApi.getInstance().logout(mActivity);
    }
}
