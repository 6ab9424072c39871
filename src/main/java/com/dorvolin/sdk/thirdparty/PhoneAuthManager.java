/*
 * Wraps the phone-number one-tap login library behind a lazily created singleton. init must run
 * first. It builds the helper, its token listener and the dialog-style authorization page only
 * when the config loader reports the feature on, and authSdkInfo must be assigned before it runs.
 * Until then isEnvAvailable, preFetchPhoneNumber and requestLoginToken only log and fall back.
 * requestLoginToken stores the AuthListener, and the token listener later calls it on the main
 * thread with a token or an error code.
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
 * 本机号码一键登录接入阿里sdk的类
 */
public class PhoneAuthManager {
      /**
       * volatile makes the double-checked locking in getInstance hand other threads a fully
       * constructed instance.
       */
      private volatile static PhoneAuthManager instance;
      private PhoneNumberAuthHelper authHelper;
      /**
       * Set by the prefetch callbacks to the outcome of the latest preFetchPhoneNumber call; it
       * starts as true.
       */
      private boolean preFetchSuccess = true;
      private boolean sdkEnabled = false;
      /**
       * Replaced on every requestLoginToken call and read by the token callbacks, so a result goes
       * to whichever listener was set last.
       */
      private AuthListener authListener;
      /**
       * Passed to the helper only during init, so it must be assigned before init. Strings are
       * immutable, so reassigning this field later does not change what the helper already
       * received.
       */
      public static String authSdkInfo;

      private PhoneAuthManager() {
      }

      public static PhoneAuthManager getInstance() {
            // The first check skips locking once the instance exists. The second check, inside the
            // lock, stops two threads that both saw null from each creating an instance.
            if (instance == null) {
                  synchronized (PhoneAuthManager.class) {
                        if (instance == null) {
                              instance = new PhoneAuthManager();
                        }
                  }
            }
            return instance;
      }

      /**
       * @param context sdk初始化
       */
      public void init(Context context) {
            // When the loader reports the feature off, authHelper stays null and every later
            // method takes its null branch.
            sdkEnabled = SdkConfigLoader.initAliAuth(context);  // 验证是否开启了阿里登录
            if (sdkEnabled) {
                  /***
                   * 一键登录初始化
                   */
                  authHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
                        // Code 600001 returns early without closing the page or notifying anyone.
                        // Any other code closes the page and delivers the token if there is one.
                        @Override
                        public void onTokenSuccess(String info) {
                              Logger.info("AliPhoneNumberAuthManager onTokenSuccess: " + info);
                              try {
                                    JSONObject jsonObject = new JSONObject(info);
                                    String resultCode = jsonObject.optString("code");
                                    String token = jsonObject.optString("token");
                                    int requestCode = jsonObject.optInt("requestCode");
                                    String operatorType = jsonObject.optString("vendorName");
                                    String msg = jsonObject.optString("msg");
                                    if ("600001".equals(resultCode)) {
                                          return;
                                    }
                                    // The page and the listener are only touched on the main
                                    // thread. From another thread the same steps are posted to the
                                    // main looper; on the main thread they run inline.
                                    if (Looper.myLooper() != Looper.getMainLooper()) {
                                          new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                      authHelper.quitLoginPage();// 退出授权页
                                                      // A token is delivered only when it is non-empty and
                                                      // a listener is set. Otherwise only an error is
                                                      // logged, and the caller hears nothing about this
                                                      // event.
                                                      if (!TextUtils.isEmpty(token) && authListener != null) {
                                                            authListener.onToken(token);
                                                      } else {
                                                            Logger.e("OnPhoneNumAuthListener == null");
                                                      }
                                                }
                                          });
                                    } else {
                                          authHelper.quitLoginPage();// 退出授权页
                                          if (!TextUtils.isEmpty(token) && authListener != null) {
                                                authListener.onToken(token);
                                          } else {
                                                Logger.e("OnPhoneNumAuthListener == null");
                                          }
                                    }
                              } catch (Throwable e) {
                                    // Any parse or listener error is printed and dropped, so the
                                    // caller gets no result for this event.
                                    e.printStackTrace();
                              }
                        }

                        @Override
                        public void onTokenFailed(String info) {
                              Logger.e("AliPhoneNumberAuthManager onTokenFailed:" + info);
                              String resultCode = "";
                              String msg = "";
                              // An empty info leaves both code and msg empty, which notifyFailure
                              // treats as nothing to report beyond hiding the loading view.
                              if (!TextUtils.isEmpty(info)) {
                                    JSONObject jsonObj = null;
                                    try {
                                          jsonObj = new JSONObject(info);
                                    } catch (JSONException e) {
                                          e.printStackTrace();
                                    }
                                    resultCode = jsonObj.optString("code");
                                    msg = jsonObj.optString("msg");
                              }

                              if (Looper.myLooper() != Looper.getMainLooper()) {
                                    // resultCode and msg are reassigned above, so they are not
                                    // effectively final; these copies let the posted Runnable
                                    // capture them.
                                    String finalResultCode = resultCode;
                                    String finalMsg = msg;
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                          @Override
                                          public void run() {
                                                notifyFailure(finalResultCode, context, finalMsg);
                                          }
                                    });
                              } else {
                                    notifyFailure(resultCode, context, msg);
                              }
                        }
                  });

                  // Passes the value authSdkInfo holds at this moment.
                  authHelper.setAuthSDKInfo(authSdkInfo);
                  // Turns on the library's debug logging for every build.
                  authHelper.setLoggerEnable(true); // 设置调试模式
                  /**
                   * 设置自定义View和自定义View事件响应delegate
                   */
                  AuthRegisterXmlConfig authRegisterXmlConfig = new AuthRegisterXmlConfig.Builder()
                          .setLayout(ResourceUtils.getLayoutId(context, "com_dorvolin_layout_top"), new AbstractPnsViewDelegate() {
                                @Override
                                public void onViewCreated(View view) {
                                      //在此处设置点击事件
                                }
                          }).build();
                  // Adds the custom top layout, looked up by resource name, to the authorization
                  // page.
                  authHelper.addAuthRegisterXmlConfig(authRegisterXmlConfig);
                  /***
                   * 自定义授权页面布局
                   */
                  AuthUIConfig authUIConfig = new AuthUIConfig.Builder()
                          //隐藏标题栏
                          .setNavHidden(true)
                          //隐藏Slogan-自定义广告语
                          .setSloganHidden(true)
                          //授权页导航栏颜色
                          .setNavColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_orange_f3931e")))
                          .setWebNavColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_orange_f3931e")))
                          .setLogoWidth(34)
                          .setLogoHeight(46)
                          .setLogoImgPath("com_dorvolin_icon_phone_big")
                          .setLogoOffsetY(10)
                          .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                          //设置号码字体大小
                          .setNumberSize(18)
                          .setNumberColor(context.getResources().getColor(ResourceUtils.getColorId(context, "com_dorvolin_color_gray_727272")))
                          .setNumFieldOffsetY(60)
                          //CheckBox选中图片
                          .setCheckedImgPath("com_dorvolin_checkable_user_agreement")
                          .setCheckBoxHeight(13)
                          .setCheckBoxWidth(13)
                          .setAppPrivacyOne("《" + ResourceUtils.getString(context, "com_dorvolin_term_detail") + "》", "https://terms.example/agreement.html")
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
                          //修改协议运营商符号
                          .setVendorPrivacyPrefix("《")
                          .setVendorPrivacySuffix("》")
                          .setPrivacyState(true)
                          .setProtocolGravity(Gravity.CENTER_VERTICAL)

                          .create();
                  // The config turns the page into a 335 x 258 dialog that is not anchored to the
                  // bottom, with the nav bar, slogan and status bar hidden. Elements are stacked
                  // by Y offset: logo at 10, number at 60, login button at 90 and the
                  // switch-account text at 136, so changing one offset or height can make it
                  // overlap its neighbour. Images, backgrounds and animations are named by
                  // resource name; colours are resolved from colour resources when init runs.
                  authHelper.setAuthUIConfig(authUIConfig);
                  // The click listener only logs the control code.
                  authHelper.setUIClickListener(new AuthUIControlClickListener() {
                        @Override
                        public void onClick(String code, Context context, com.alibaba.fastjson.JSONObject jsonObj) {
                              Logger.info("AuthUIControlClickListener onClick: code = " + code);
                        }
                  });

            }
      }

      /**
       * Runs on the main thread, because both callers post to it when needed. It hides the login
       * loading view, then calls onError only when resultCode is non-empty.
       */
      private void notifyFailure(String resultCode, Context context, String msg) {
            authHelper.hideLoginLoading();
            if (!TextUtils.isEmpty(resultCode)) {
                  if (authListener != null) {
                        authListener.onError(resultCode, msg);
                  } else {
                        Logger.e("OnPhoneNumAuthListener == null");
                  }
            }
      }

      /**
       * 验证环境是否支持登录
       */
      public boolean isEnvAvailable() {
            // Without a helper, because init was not run or the feature is off, the environment
            // counts as unavailable.
            if (authHelper == null) {
                  Logger.e("mPhoneNumberAuthHelper == null");
                  return false;
            } else {
                  return authHelper.checkEnvAvailable();
            }
      }

      /**
       * 预加载取号，加速授权时开
       */
      public void preFetchPhoneNumber() {
            if (authHelper == null) {
                  Logger.e("mPhoneNumberAuthHelper == null");
            } else {
                  // Asks the helper to prepare the authorization page ahead of time, passing 5000
                  // as its timeout. The outcome only sets preFetchSuccess.
                  authHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
                        @Override
                        public void onTokenSuccess(String info) {
                              Logger.info("预取号成功：" + info);
                              preFetchSuccess = true;
                        }

                        @Override
                        public void onTokenFailed(String code, String msg) {
                              Logger.info("预取号失败：" + code + " , 失败原因：" + msg);
                              preFetchSuccess = false;
                        }
                  });
            }
      }

      /**
       * 请求一键登录token
       */
      public void requestLoginToken(Context context, AuthListener authListener) {
            if (authHelper == null) {
                  Logger.e("mPhoneNumberAuthHelper == null");
            } else {
                  // Stored before the request so the token callbacks, which read the field, can
                  // reach this listener. A later call replaces it for any result still pending.
                  this.authListener = authListener;
                  // Requests the token, passing 5000 as its timeout. The outcome arrives later
                  // through the listener set up in init, not as a return value.
                  authHelper.getLoginToken(context, 5000);
            }
      }

      /**
       * Callbacks for requestLoginToken, run on the main thread: onToken receives a non-empty
       * token, and onError receives a non-empty result code with the library's message, which may
       * be empty.
       */
      public interface AuthListener {
            void onToken(String token);
            /**
             *
             * @param resultCode 返回错误码
             * @param msg 错误原因
             */
            void onError(String resultCode, String msg);

      }
}
