/*
 * Exposes a JavaScript bridge that lets a page in the X5WebView report role and server events,
 * start payments, request ID verification, log out and read the clipboard through the SSWLSdkApi
 * and SSWLExpandApi singletons. Each exposed method either parses a JSON string or takes
 * positional strings. It fills a RoleParam or PayParam with the page's values plus fixed literals,
 * and hands that object to the SDK. The clipboard and verification calls answer asynchronously:
 * they post a javascript: URL to the main looper, and that URL calls a page function named by the
 * caller. The Activity and WebView given to the constructor are used by the methods, so both must
 * be non-null before the page calls in.
 */
package com.dorvolin.h5;

import android.app.Activity;
import android.content.ClipData;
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

public class H5Bridge {

    /**
     * Supplies the clipboard service and is the context passed to every SDK call.
     */
    public Activity mActivity;
    /**
     * Target of the callback URLs; it is touched only from runnables posted to the main looper.
     */
    public X5WebView webView;

    public H5Bridge(Activity activity, X5WebView webView) {
        this.mActivity = activity;
        this.webView = webView;
    }


    /**
     * Reads the first clipboard item's text and returns it to the page function named by
     * callbackMethod. The text is URL-encoded and then Base64-encoded so it can sit inside the
     * single quotes of a javascript: URL. An empty or missing clipboard yields an empty string
     * argument.
     */
    @JavascriptInterface
    public void getCopyText(String callbackMethod) {
        try {
            LogUtil.i("hao", "callbackMethod:" + callbackMethod);
            final ClipboardManager clip = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            String str = "";
            if (null != clip && clip.hasPrimaryClip()) {
                ClipData clipData = clip.getPrimaryClip();
                if (null != clipData && clipData.getItemCount() > 0) {
                    // getText() is null for an item without text, and the + "" turns that into the
                    // four characters "null", which is then encoded like any other text.
                    str = clipData.getItemAt(0).getText() + "";
                    // URL-encoding maps every character, non-ASCII ones included, to ASCII. Base64
                    // with NO_WRAP then leaves only letters, digits, +, / and = with no line
                    // breaks. Example: "a b" becomes "a+b", whose bytes encode to "YSti".
                    str = URLEncoder.encode(str, "utf-8");
                    str = Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
                }
            }
            // Copied into a final local so the anonymous Runnable can capture it.
            final String encodedText = str;

            // The bridge method runs off the main thread, so loadUrl is posted to the main looper
            // rather than called here.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // With callbackMethod "onCopy" this produces javascript:onCopy('YSti'). The
                    // name is inserted as-is, so it must be a function the page can call globally.
                    String url = "javascript:" + callbackMethod + "('" + encodedText + "')";
                    LogUtil.i("hao", "url: " + url);
                    webView.loadUrl(url);
                }
            });
        } catch (Throwable t) {
            // Any failure, a null mActivity included, is only printed, and the page then gets no
            // callback at all.
            t.printStackTrace();
        }
    }


    /**
     * 角色升级
     */
    @JavascriptInterface
    public void roleLevel(String data) {
        // Reports a level-up from a JSON object. role_id and level come from the data, and time
        // comes from "time" when that is a number or a numeric string. Every other RoleParam field
        // is a fixed literal.
        try {
            // Malformed JSON throws JSONException, which the catch below swallows, so nothing is
            // uploaded.
            JSONObject jsonObject = new JSONObject(data);
            String user_id = jsonObject.optString("user_id");
            String role_id = jsonObject.optString("role_id");
            String level = jsonObject.optString("level");
            String time = jsonObject.optString("time");
            String game_sign = jsonObject.optString("game_sign");

            // Integer.valueOf(level) needs a decimal string: a missing key gives "" from optString
            // and throws NumberFormatException, which is caught below. optLong falls back to the
            // current epoch second when time is missing or unparsable, such as "abc". The creation
            // time is the report time in whole seconds, for example 1234567 ms becomes 1234.
            RoleParam roleParam = new RoleParam()
                    .setType("levelUp")  //角色升级
                    .setBalanceId(1)  //int 角色游戏币的ID 1
                    .setBalanceName("无")//无null NOSTR
                    .setBalanceNum(1)  //int 1
                    .setChapter("无")  //无null NOSTR
                    .setPartyName("无")//无null NOSTR
                    .setPartyId(1)  //int 1
                    .setPartyProfessionId(1)  //int 1
                    .setPartyProfessionName("无")   //无null NOSTR
                    .setRoleId(role_id)  //角色ID 上面参数
                    .setRoleName("无")   //无null NOSTR
                    .setRoleLevel(Integer.valueOf(level))  //int  上面参数
                    .setRoleCTime(System.currentTimeMillis() / 1000)   //long 秒单位 角色创建时间
                    .setRoleLevelUpTime(jsonObject.optLong("time", System.currentTimeMillis() / 1000))   //long 上面参数
                    .setServerId("1")  //String 1
                    .setServerName("无")   //无null     NOSTR
                    .setVipLevel(1)  //int 1
                    .setGender("无")   //无null      NOSTR
                    .setProfession("无")   //无null      NOSTR
                    .setProfessionId(1)  //角色职业ID 1
                    .setPower(1000);  //角色战力值 1000

            // Called on the thread that delivered the JavaScript call.
            SSWLSdkApi.getInstance().uploadUserData(mActivity,roleParam);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positional form, reached by a five-argument JavaScript call. time must be a decimal long
     * string because Long.valueOf has no fallback. A bad level or time throws
     * NumberFormatException, which the catch below swallows.
     */
    @JavascriptInterface
    public void roleLevel(String user_id, String role_id, String level, String time, String game_sign) {
        try {
            RoleParam roleParam = new RoleParam()
                    .setType("levelUp")  //角色升级
                    .setBalanceId(1)  //int 角色游戏币的ID 1
                    .setBalanceName("无")//无null NOSTR
                    .setBalanceNum(1)  //int 1
                    .setChapter("无")  //无null NOSTR
                    .setPartyName("无")//无null NOSTR
                    .setPartyId(1)  //int 1
                    .setPartyProfessionId(1)  //int 1
                    .setPartyProfessionName("无")   //无null NOSTR
                    .setRoleId(role_id)  //角色ID 上面参数
                    .setRoleName("无")   //无null NOSTR
                    .setRoleLevel(Integer.valueOf(level))  //int  上面参数
                    .setRoleCTime(System.currentTimeMillis() / 1000)   //long 秒单位 角色创建时间
                    .setRoleLevelUpTime(Long.valueOf(time))   //long 上面参数
                    .setServerId("1")  //String 1
                    .setServerName("无")   //无null     NOSTR
                    .setVipLevel(1)  //int 1
                    .setGender("无")   //无null      NOSTR
                    .setProfession("无")   //无null      NOSTR
                    .setProfessionId(1)  //角色职业ID 1
                    .setPower(1000);  //角色战力值 1000

            SSWLSdkApi.getInstance().uploadUserData(mActivity, roleParam);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏角色在线
     */
    @JavascriptInterface
    public void roleOnline(String data) {
        // Only logs the payload; nothing is sent to the SDK for online events.
        Log.i("min77","roleOnline: jsonString = " + data);
    }

    /**
     * Four-argument form; it likewise only logs and ignores every argument.
     */
    @JavascriptInterface
    public void roleOnline(String user_id, String role_id, String time, String game_sign) {
        Log.i("min77","roleOnline ");
    }

    /**
     * 创建角色
     */
    @JavascriptInterface
    public void createRole(String data) {
        // Reports role creation. Only role_id and the optional numeric time are read from the
        // data, and the level is fixed at 1.
        try {
            JSONObject jsonObject = new JSONObject(data);

            String user_id = jsonObject.optString("user_id");
            String role_id = jsonObject.optString("role_id");
            String time = jsonObject.optString("time");
            String game_sign = jsonObject.optString("game_sign");
            RoleParam roleParam = new RoleParam()
                    .setType("createRole")  //创建角色
                    .setBalanceId(1)  //int 角色游戏币的ID 1
                    .setBalanceName("无")//无null NOSTR
                    .setBalanceNum(1)  //int 1
                    .setChapter("无")  //无null NOSTR
                    .setPartyName("无") //无null NOSTR
                    .setPartyId(1)  //int 1
                    .setPartyProfessionId(1)  //int 1
                    .setPartyProfessionName("无")   //无null NOSTR
                    .setRoleId(role_id)  //角色ID 上面参数
                    .setRoleName("无")   //无null NOSTR
                    .setRoleLevel(1)  //int 1
                    .setRoleCTime(System.currentTimeMillis() / 1000)   //long 秒单位 角色创建时间
                    .setRoleLevelUpTime(jsonObject.optLong("time", System.currentTimeMillis() / 1000))   //long 上面参数
                    .setServerId("1")  //String 1
                    .setServerName("无")   //无null     NOSTR
                    .setVipLevel(1)  //int 1
                    .setGender("无")   //无null      NOSTR
                    .setProfession("无")   //无null      NOSTR
                    .setProfessionId(1)  //角色职业ID 1
                    .setPower(1000);  //角色战力值 1000

            SSWLSdkApi.getInstance().uploadUserData(mActivity,roleParam);

        } catch (JSONException e) {
            // Only the JSONObject constructor throws JSONException here, because optLong falls
            // back instead of throwing.
            e.printStackTrace();
        }
    }

    /**
     * Positional four-argument form with no try block. A non-numeric or null time makes
     * Long.valueOf throw NumberFormatException out of the method before anything is uploaded.
     */
    @JavascriptInterface
    public void createRole(String user_id, String role_id, String time, String game_sign) {
        RoleParam roleParam = new RoleParam()
                .setType("createRole")  //创建角色
                .setBalanceId(1)  //int 角色游戏币的ID 1
                .setBalanceName("无")//无null NOSTR
                .setBalanceNum(1)  //int 1
                .setChapter("无")  //无null NOSTR
                .setPartyName("无")//无null NOSTR
                .setPartyId(1)  //int 1
                .setPartyProfessionId(1)  //int 1
                .setPartyProfessionName("无")   //无null NOSTR
                .setRoleId(role_id)  //角色ID 上面参数
                .setRoleName("无")   //无null NOSTR
                .setRoleLevel(1)  //int 1
                .setRoleCTime(System.currentTimeMillis() / 1000)   //long 秒单位 角色创建时间
                .setRoleLevelUpTime(Long.valueOf(time))   //long 上面参数
                .setServerId("1")  //String 1
                .setServerName("无")   //无null     NOSTR
                .setVipLevel(1)  //int 1
                .setGender("无")   //无null      NOSTR
                .setProfession("无")   //无null      NOSTR
                .setProfessionId(1)  //角色职业ID 1
                .setPower(1000);  //角色战力值 1000

        SSWLSdkApi.getInstance().uploadUserData(mActivity,roleParam);
    }

    /**
     * 进入服务器
     */
    @JavascriptInterface
    public void serverLogin(String data) {
        // Reports entering a server. Unlike the role events, the role ID is the fixed "1" and the
        // server ID comes from the data's server_id.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String user_id = jsonObject.optString("user_id");// 用户ID
            String server_id = jsonObject.optString("server_id");// 服务器id
            String login_time = jsonObject.optString("login_time"); // 服务器登录时间
            String time = jsonObject.optString("time");
            String game_sign = jsonObject.optString("game_sign"); // 游戏方签名

            // optString gives "" for a missing server_id, so the upload carries an empty server ID
            // rather than failing.
            RoleParam roleParam = new RoleParam()
                    .setType("enterServer")  //进入服务器
                    .setBalanceId(1)  //int 角色游戏币的ID 1
                    .setBalanceName("无")   //无null NOSTR
                    .setBalanceNum(1)  //int 1
                    .setChapter("无")  //无null NOSTR
                    .setPartyName("无")   //无null NOSTR
                    .setPartyId(1)  //int 1
                    .setPartyProfessionId(1)  //int 1
                    .setPartyProfessionName("无")   //无null NOSTR
                    .setRoleId("1")  //角色ID 1
                    .setRoleName("无")   //无null NOSTR
                    .setRoleLevel(1)  //int 1
                    .setRoleCTime(System.currentTimeMillis() / 1000)   //long 秒单位 角色创建时间
                    .setRoleLevelUpTime(jsonObject.optLong("time", System.currentTimeMillis() / 1000))   //long 上面参数
                    .setServerId(server_id)  //String 上面参数
                    .setServerName("无")   //无null     NOSTR
                    .setVipLevel(1)  //int 1
                    .setGender("无")   //无null      NOSTR
                    .setProfession("无")   //无null      NOSTR
                    .setProfessionId(1)  //角色职业ID 1
                    .setPower(1000);  //角色战力值 1000

            SSWLSdkApi.getInstance().uploadUserData(mActivity,roleParam);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a payment from a JSON object. The role name, goods name and goods description arrive
     * URL-encoded and are decoded here; the other fields are used as given.
     */
    @JavascriptInterface
    public void h5Pay(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String user_id = jsonObject.optString("user_id");
            String game_role_id = jsonObject.optString("game_role_id");
            String game_role_name = jsonObject.optString("game_role_name");
            String game_role_level = jsonObject.optString("game_role_level");
            String cp_trade_sn = jsonObject.optString("cp_trade_sn");
            String money = jsonObject.optString("money");
            String extinfo = jsonObject.optString("extinfo");
            String money_type = jsonObject.optString("money_type");
            String goods_id = jsonObject.optString("goods_id");
            String goods_name = jsonObject.optString("goods_name");
            String goods_desc = jsonObject.optString("goods_desc");
            String server = jsonObject.optString("server");
            String time = jsonObject.optString("time");
            String game_sign = jsonObject.optString("game_sign");

            // URLDecoder turns + into a space and %XX sequences into UTF-8 bytes, so
            // "Gold%20Pack+x2" becomes "Gold Pack x2". A malformed escape throws
            // IllegalArgumentException, which the catch below absorbs, so no payment starts.
            game_role_name = URLDecoder.decode(game_role_name, "UTF-8");
            goods_name = URLDecoder.decode(goods_name, "UTF-8");
            goods_desc = URLDecoder.decode(goods_desc, "UTF-8");

            // The price is in cents: money "6.99" times 100 is about 699.0, Math.round makes it
            // 699, and the cast to int keeps it. A missing or non-numeric money throws
            // NumberFormatException before pay is reached. The count is always 1.
            PayParam payParam = new PayParam()
                    .setCount(1)    //购买数量
                    .setPrice((int) Math.round(Double.parseDouble(money) * 100))  //单位分
                    .setServerName("无")
                    .setServerID(server)
                    .setRoleName(game_role_name)
                    .setRoleID(game_role_id)
                    .setProductDesc(goods_desc)
                    .setProductName(goods_name)
                    .setProductId(goods_id)
                    .setCpOrderId(cp_trade_sn)
                    .setExtend(extinfo);

            SSWLSdkApi.getInstance().pay(mActivity, payParam);

        } catch (Exception e) {
            // Catches Exception, so JSON, decoding and number errors all end silently here.
            e.printStackTrace();
        }
    }


    /**
     * 充值
     */
    @JavascriptInterface
    public void h5Pay(String useId, String gameRoleId, String gameRoleName, String cpTradeSn, String money, String extinfo, String moneyType,
                      String goodsId, String goodsName, String goodsDesc, String server, String time, String gameSign) {
        // Thirteen-argument form. Only UnsupportedEncodingException is caught around the decoding,
        // so a malformed escape or a non-numeric money propagates to the caller.
        try {
            gameRoleName = URLDecoder.decode(gameRoleName, "UTF-8");
            goodsName = URLDecoder.decode(goodsName, "UTF-8");
            goodsDesc = URLDecoder.decode(goodsDesc, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Built the same way as in the JSON overload, including the conversion to cents.
        PayParam payParam = new PayParam()
                .setCount(1)    //购买数量
                .setPrice((int) Math.round(Double.parseDouble(money) * 100))  //单位分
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
     * 充值(无extinfo参数)
     */
    @JavascriptInterface
    public void h5Pay(String useId, String gameRoleId, String gameRoleName, String cpTradeSn, String money, String moneyType,
                      String goodsId, String goodsName, String goodsDesc, String server, String time, String gameSign) {
        // Twelve-argument form, told apart from the previous overload only by the missing extinfo
        // argument; its extend field is always "".
        try {
            gameRoleName = URLDecoder.decode(gameRoleName, "UTF-8");
            goodsName = URLDecoder.decode(goodsName, "UTF-8");
            goodsDesc = URLDecoder.decode(goodsDesc, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        PayParam payParam = new PayParam()
                .setCount(1)    //购买数量
                .setPrice((int) Math.round(Double.parseDouble(money) * 100))  //单位分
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
     * 实名认证
     * 认证失败时返回 is_verified=0, age=-1, underage=-1
     */
    @JavascriptInterface
    public void verifyIdCard(final String callbackMethodName) {
        // Starts ID verification and reports the outcome to the page function callbackMethodName
        // as a JSON string with is_verified, age and underage.
        LogUtil.log("verifyIdCard callbackMethodName : " + callbackMethodName);
        // Both callbacks hop to the main looper before touching the WebView, whichever thread the
        // SDK uses to call them.
        SSWLExpandApi.getInstance().verifyIdCard2(mActivity, new IVerifyIdCardVCallback2() {
            @Override
            public void onSuccess(VerifyIdCardInfo verifyIdCardInfo) {
                LogUtil.log("实名认证成功...");
                // If a put throws, the object keeps the fields added so far and is still sent.
                final JSONObject result = new JSONObject();
                try {
                    result.put("is_verified", verifyIdCardInfo.getIsVerified());
                    result.put("age", verifyIdCardInfo.getAge());
                    result.put("underage", verifyIdCardInfo.getUnderage());
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // JSON 内含双引号, 故用单引号包裹
                        String url = "javascript:" + callbackMethodName + "('" + result.toString() + "')";
                        // Produces, for example,
                        // javascript:onVerify('{"is_verified":1,"age":20,"underage":0}').
                        webView.loadUrl(url);
                    }
                });
            }

            @Override
            public void onFail(String result) {
                LogUtil.log("实名认证失败...");
                final JSONObject result2 = new JSONObject();
                try {
                    result2.put("is_verified", 0);
                    result2.put("age", -1);
                    result2.put("underage", -1);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String url = "javascript:" + callbackMethodName + "('" + result2.toString() + "')";
                        webView.loadUrl(url);
                    }
                });
            }
        });
    }

    /**
     * Delegates logout to the SDK with the bridge's activity.
     */
    @JavascriptInterface
    public void logout() {
        SSWLSdkApi.getInstance().logout(mActivity);
    }
}
