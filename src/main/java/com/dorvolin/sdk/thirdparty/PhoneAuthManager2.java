/*
 * Wraps the phone-number one-tap login SDK in a lazily created singleton that holds one helper and
 * one result listener. init builds the helper only when SdkConfigLoader.initAliAuth reports the
 * feature on. It also installs the token callbacks, an extra top layout, the dialog-style page
 * look and a click logger, and it reads the static authSdkInfo, so that field must be set first.
 * isEnvAvailable, preLogin and requestLoginToken each log and stop while the helper is null, so
 * they depend on an earlier enabled init. requestLoginToken stores the listener, and the SDK
 * callbacks later pass a token or a failure code to it on the main thread.
 */
package com.dorvolin.sdk.thirdparty;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.SdkConfigLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 阿里云本机一键登录认证
 */
public class PhoneAuthManager2 {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile PhoneAuthManager2 instance;
    /**
     * Stays null until init runs with the feature enabled, which is why every public method checks
     * it before use.
     */
    private PhoneNumberAuthHelper phoneNumberAuthHelper; //一键登录句柄
    private boolean preLoginSuccess = true;
    /**
     * Only the listener from the latest requestLoginToken call is kept, and the callbacks read it
     * when they fire, so a newer request replaces the receiver of a result still pending from an
     * older one.
     */
    private PhoneAuthListener listener;
    private boolean enabled = false;
    /**
     * Passed to setAuthSDKInfo only inside init, so assigning it after init does not reach the
     * already configured helper.
     */
    public static String authSdkInfo;
    public interface PhoneAuthListener {
        /**
         * 认证成功后获取Token
         */
        void onTokenReceived(String token);

        /**
         * 认证失败后回调
         *
         * @param failCode  失败代码
         * @param failCause 失败原因
         */
        void onAuthFailed(String failCode, String failCause);
    }
    private PhoneAuthManager2() {
    }

    /**
     * The unsynchronized first check avoids locking once the instance exists, and the second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static PhoneAuthManager2 getInstance() {
        if (instance == null) {
            synchronized (PhoneAuthManager2.class) {
                if (instance == null) {
                    instance = new PhoneAuthManager2();
                }
            }
        }
        return instance;
    }

    /**
     * When SdkConfigLoader.initAliAuth returns false nothing is built and the helper stays null.
     */
    public void init(final Context context) {

        enabled = SdkConfigLoader.initAliAuth(context);
        if (enabled) {
            /*  获取AuthHelper实例  */

            phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
                @Override
                public void onTokenSuccess(String s) {
                    // Only code and token decide what happens next, and a result whose code equals
                    // "600001" neither closes the page nor reaches the listener.
                    Logger.log("AliPhoneNumberAuthManager onTokenSuccess: " + s);
                    try {
                        JSONObject jsonObj = new JSONObject(s);
                        String code = jsonObj.optString("code");
                        final String token = jsonObj.optString("token");
                        int requestCode = jsonObj.optInt("requestCode");
                        String vendorName = jsonObj.optString("vendorName");
                        String msg = jsonObj.optString("msg");
                        if (!"600001".equals(code)) {
                            // 不是环境检查结果时，关闭授权页并回调token
                            if (Looper.myLooper() != Looper.getMainLooper()) {
                                // When the SDK calls back on a worker thread, closing the page and
                                // notifying the listener are posted to the main looper, so both
                                // always run on the main thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        phoneNumberAuthHelper.quitLoginPage();
                                        // The listener receives only a non-empty token, and an
                                        // empty token is logged the same way as a missing
                                        // listener.
                                        if (!TextUtils.isEmpty(token) && listener != null) {
                                            listener.onTokenReceived(token);
                                        } else {
                                            Logger.e("OnPhoneNumAuthListener == null");
                                        }
                                    }
                                });
                            } else {
                                // When the callback already runs on the main thread, the same two
                                // steps run inline and in the same order.
                                phoneNumberAuthHelper.quitLoginPage();
                                if (!TextUtils.isEmpty(token) && listener != null) {
                                    listener.onTokenReceived(token);
                                } else {
                                    Logger.e("OnPhoneNumAuthListener == null");
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // Any exception from parsing or from the listener is swallowed here, so
                        // the caller hears nothing for that result.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTokenFailed(String s) {
                    Logger.e("AliPhoneNumberAuthManager onTokenFailed:" + s);

                    // code and msg default to empty strings when the SDK sends no text, and an
                    // empty code later stops handleLoginFailure from calling the listener.
                    String code = "";
                    String msg = "";

                    if (!TextUtils.isEmpty(s)) {
                        JSONObject vendorObj = null;
                        try {
                            vendorObj = new JSONObject(s);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        code = vendorObj.optString("code");
                        msg = vendorObj.optString("msg");
                    }


                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        // These copies exist because code and msg are reassigned above and so
                        // cannot be captured directly by the anonymous Runnable.
                        final String failCode = code;
                        final String failMsg = msg;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                handleLoginFailure(failCode, context, failMsg);
                            }
                        });
                    } else {
                        handleLoginFailure(code, context, msg);
                    }
                }
            });
            /*    设置秘钥  */

            phoneNumberAuthHelper.setAuthSDKInfo(authSdkInfo);
            /*  打开SDK日志  */

            phoneNumberAuthHelper.setLoggerEnable(true);

            /*  注册xml配置  */

            int layoutResId = ResourceUtils.getLayoutId(context, "com_dorvolin_layout_top");
            // Adds the com_dorvolin_layout_top layout to the login page, and because onViewCreated
            // is empty its views get no behaviour.
            AuthRegisterXmlConfig authRegisterXmlConfig = new AuthRegisterXmlConfig.Builder()
                    .setLayout(layoutResId, new AbstractPnsViewDelegate() {
                        @Override
                        public void onViewCreated(final View view) {
                        }
                    })
                    .build();
            phoneNumberAuthHelper.addAuthRegisterXmlConfig(authRegisterXmlConfig);

            /*  自定义授权页ui  */
            AuthUIConfig authUIConfig = new AuthUIConfig.Builder()
                    .setNavHidden(true)
                    .setSloganHidden(true)
                    .setNavColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_orange_f3931e")))
                    .setWebNavColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_orange_f3931e")))
                    .setLogoWidth(34)
                    .setLogoHeight(46)
                    .setLogoImgPath("com_dorvolin_icon_phone_big")
                    .setLogoOffsetY(10)
                    .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                    .setNumberSize(18)
                    .setNumberColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_gray_727272")))
                    .setNumFieldOffsetY(60)
                    .setCheckedImgPath("com_dorvolin_checkable_user_agreement")
                    .setCheckBoxHeight(13)
                    .setCheckBoxWidth(13)
                    .setAppPrivacyOne("《"+ResourceUtils.getString(context, "com_dorvolin_term_detail")+"》", "https://user.example/xy/agreement.html")
                    .setAppPrivacyColor(Color.GRAY, Color.RED)
                    .setPrivacyOffsetY_B(10)
                    .setPageBackgroundPath("com_dorvolin_round_rectangle_white_bg")
                    .setLogBtnWidth(150)
                    .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                    .setLogBtnHeight(35)
                    .setLogBtnOffsetY(90)
                    .setLogBtnText("授权登录")
                    .setLogBtnBackgroundPath("com_dorvolin_round_rectangle_red")
                    .setSwitchAccText("其他登录方式")
                    .setSwitchAccTextSize(12)
                    .setSwitchOffsetY(136)
                    .setDialogWidth(335)
                    .setDialogHeight(258)
                    .setDialogBottom(false)
                    .setStatusBarHidden(true)
                    .setAuthPageActIn("com_dorvolin_in_anim", "com_dorvolin_out_anim")
                    .setAuthPageActOut("com_dorvolin_in_anim", "com_dorvolin_out_anim")
                    .setVendorPrivacyPrefix("《")
                    .setVendorPrivacySuffix("》")
                    .setPrivacyState(true)
                    .setProtocolGravity(Gravity.CENTER_VERTICAL)
                    .create();
            // Colors are resolved to resource ids before being applied, while images, backgrounds
            // and animations are given to the SDK by resource name.
            phoneNumberAuthHelper.setAuthUIConfig(authUIConfig);

            /*  添加授权页点击事件回调  */
            phoneNumberAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
                // Clicks on the login page are only logged, so neither the code nor the payload
                // changes the login flow.
                @Override
                public void onClick(String code, Context context, com.alibaba.fastjson.JSONObject jsonObj) {
                    Logger.log("AuthUIControlClickListener onClick: code = " + code);
                }
            });

        }

    }

    /**
     * 处理登录失败的结果
     */
    private void handleLoginFailure(String s, Context context, String msg) {
        // The loading indicator is hidden before anything else, even when the code is empty and no
        // listener call follows.
        phoneNumberAuthHelper.hideLoginLoading();
        if (!TextUtils.isEmpty(s)) {

            if (listener != null) {
                listener.onAuthFailed(s, msg);
            } else {
                Logger.e("OnPhoneNumAuthListener == null");
            }

        }
    }


    /**
     * 检测环境是否支持一键认证。
     */
    public boolean isEnvAvailable() {
        // Returns false instead of throwing when init was skipped or the feature was off.
        if (phoneNumberAuthHelper == null) {
            Logger.e("mPhoneNumberAuthHelper == null");
            return false;
        }

        return phoneNumberAuthHelper.checkEnvAvailable();
    }


    /**
     * 加速授权页
     */
    public void preLogin() {
        if (phoneNumberAuthHelper == null) {
            Logger.e("mPhoneNumberAuthHelper == null");
            return;
        }
        // Prefetches with a 5000 timeout, and the outcome only sets preLoginSuccess, so
        // requestLoginToken neither waits for nor requires this call.
        phoneNumberAuthHelper.accelerateLoginPage(5000
                , new PreLoginResultListener() {
                    @Override
                    public void onTokenSuccess(String s) {
                        Logger.log("预取号成功：" + s);
                        preLoginSuccess = true;
                    }

                    @Override
                    public void onTokenFailed(String s, String s1) {
                        Logger.log("预取号失败：" + s + " , 失败原因：" + s1);
                        preLoginSuccess = false;
                    }
                });
    }


    public void requestLoginToken(Context context, PhoneAuthListener listener) {
        if (phoneNumberAuthHelper == null) {
            Logger.e("mPhoneNumberAuthHelper == null");
            return;
        }
        // The listener is stored before getLoginToken so that callbacks from this request find it,
        // because the result arrives later through the TokenResultListener set in init, not as a
        // return value.
        this.listener = listener;
        phoneNumberAuthHelper.getLoginToken(context, 5000);
    }


}
