/*
 * Connects a game to one or two channel SDKs that are loaded by reflection, and routes init,
 * login, logout, pay, role upload, exit and activity lifecycle calls to them. initApplication must
 * run first: it reads the channel mode, may build an extra channel from the mode-1 class, and
 * builds the main channel from the class for the resulting mode. init stores the game callback in
 * a static field and starts channel init on the main looper. Channel results come back through
 * SdkCallbackImpl, which forwards them to that callback, finishes a server login when the channel
 * result is not final, and may start an anti-addiction service. While an extra channel is active,
 * pay first creates a server order and then opens an H5 pay page or hands the order to the main
 * channel.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.module.account.AccountManager;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.net.response.BaseResponse;
import com.dorvolin.sdk.net.response.LoginResponse;
import com.dorvolin.sdk.net.response.OnlineInfo;
import com.dorvolin.sdk.net.response.RechargeOrderResponse;
import com.dorvolin.template.api.ChannelLoginResult;
import com.dorvolin.template.api.IChannelSdk;
import com.dorvolin.template.api.SdkCallback;
import com.dorvolin.template.bean.LoginResult;
import com.dorvolin.template.bean.OrderParam;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.PayResult;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.callback.ISSWLCallback;
import com.dorvolin.template.channel.ChannelType;
import com.dorvolin.template.channel.GameParamKeys;
import com.dorvolin.template.util.AppUtil;
import com.dorvolin.template.util.GameUtil;
import com.dorvolin.template.util.LogUtil;
import com.dorvolin.template.util.ProcessUtil;
import com.dorvolin.template.lifecycle.ActivityLifecycle;
import com.dorvolin.template.services.AntiAddictionService;

import java.lang.reflect.InvocationTargetException;
import java.util.TreeMap;

/**
 * 游戏集成SSWLSdkApi的实现类
 */
public class SSWLSdkApiImpl extends SSWLSdkApi {

    /**
     * Protected, so only the package or a subclass can create instances, not game code.
     */
    protected SSWLSdkApiImpl() {
        // no op
    }

    /**
     * 渠道sdk实现类
     */
    private IChannelSdk channelSdk, extraChannelSdk;

    /**
     * Kept so that a repeat initApplication call can unregister the previous observer before it
     * registers a new one, instead of stacking two.
     */
    private ActivityLifecycle activityLifecycle;

    /**
     * true：同时启用额外渠道
     */
    private static boolean hasExtraChannel = false;

    /**
     * 渠道模式
     */
    private static int channelMode;

    /**
     * 游戏初始化时传入的回调
     */
    private static ISSWLCallback callback;

    /**
     * Application附加Context时回调此方法
     */
    @Override
    public void attachBaseContext(Application application) {
        //nop
    }

    /**
     * Order matters here: the extra channel is set up before the main class name is read, because
     * initExtraChannel may lower channelMode to 1. Any reflection failure is only logged, which
     * leaves channelSdk as it was (null on a first call). After that, every entry point below logs
     * "mChannelSdk == null" and returns.
     */
    @Override
    public void initApplication(Application application) {
        LogUtil.logSection("\n\n=======================   Application:" + application.getApplicationInfo().className + " =================================");
        // Declared outside the try with an initial value so the catch blocks can name the class
        // that failed to load.
        String channelClassName = "";
        try {
            if (activityLifecycle != null) {
                application.unregisterActivityLifecycleCallbacks(activityLifecycle);
            }
            activityLifecycle = new ActivityLifecycle();
            application.registerActivityLifecycleCallbacks(activityLifecycle);
            channelMode = AppUtil.getChannelMode(application);
            // Modes above 1 ask for an extra channel. For example, mode 2 with the flag set to
            // FLAG_NO becomes mode 1 here, so the main channel is then loaded from the mode-1
            // class.
            if (channelMode > 1) {
                initExtraChannel(application);
            }
            channelClassName = ChannelType.getClassName(channelMode);
            // 反射类获取渠道实现类
            channelSdk = (IChannelSdk) Class.forName(channelClassName).getConstructor().newInstance();
            channelSdk.initApplication(application);
        } catch (ClassNotFoundException e) {
            LogUtil.logError("找不到渠道类：" + channelClassName);
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            LogUtil.logError("找不到构造方法");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            LogUtil.logError("非法访问");
            e.printStackTrace();
        } catch (InstantiationException e) {
            LogUtil.logError("实例化异常");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            LogUtil.logError("调用目标异常");
            e.printStackTrace();
        }
    }

    /**
     * Decides whether an extra channel runs beside the main one. If the stored flag equals
     * FLAG_NO, it turns the extra channel off and forces channelMode to 1. Otherwise it loads the
     * mode-1 class as the extra channel. If that load fails, hasExtraChannel stays true while
     * extraChannelSdk stays null. init then starts only the main channel, but pay and fetchConfig
     * still take the extra-channel path.
     */
    private void initExtraChannel(Application application) {
        try {
            if (GameParamKeys.FLAG_NO.equals(GameUtil.getChannelFlag(application))) {
                hasExtraChannel = false;
                channelMode = 1;
            } else {
                hasExtraChannel = true;
                // The extra channel is always the mode-1 class, while the main channel comes from
                // the higher mode. The two are separate instances, so the "extraChannelSdk !=
                // channelSdk" checks below pass whenever the extra channel loaded.
                String channelClassName = ChannelType.getClassName(1);
                extraChannelSdk = (IChannelSdk) Class.forName(channelClassName).getConstructor().newInstance();
                extraChannelSdk.initApplication(application);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.logError(e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            LogUtil.logError(e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogUtil.logError(e.getMessage());
        } catch (InstantiationException e) {
            e.printStackTrace();
            LogUtil.logError(e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            LogUtil.logError(e.getMessage());
        }
    }

    /**
     * 初始化SDK
     */
    @Override
    public void init(final Activity activity, ISSWLCallback callback) {
        LogUtil.logSection("\n\n=======================  " + activity.getComponentName().getClassName() + " 初始化 Activity  =================================");
        LogUtil.logSection("\n\n=======================   进程 =  " + ProcessUtil.getProcessName(activity) + " =================================");
        // The callback is stored before the checks below, so even a call that returns early
        // replaces it. Every SdkCallbackImpl method and the pay error path read this static field.
        SSWLSdkApiImpl.callback = callback;
        // This needs a successful initApplication first. Without a main channel, init logs and
        // returns, and the game gets no init result at all.
        if (channelSdk == null) {
            LogUtil.logError("mChannelSdk == null");
            return;
        }
        if (SSWLSdkApiImpl.callback == null) {
            LogUtil.logError("sSSWLCallback == null");
            return;
        }
        // The channel work is posted to the main looper, so it runs on the UI thread whatever
        // thread calls init. init itself returns before any channel has started.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With an extra channel, only the extra channel is initialised here. Its callback
                // is built with isExtraChannel = true, so its onInitSuccess starts the main
                // channel, and only the main channel's success reaches the game.
                if (channelMode > 1 && extraChannelSdk != null) {
                    extraChannelSdk.init(activity, new SdkCallbackImpl(activity, true));
                } else {
                    initMainChannel(activity);
                }
                // The online status config is fetched only while the extra channel is active. On
                // error nothing is saved, so any earlier stored status stays in place.
                if (channelMode > 1 && hasExtraChannel) {
                    AccountManager.getInstance().fetchConfig(activity, new RequestCallback() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            OnlineInfo onlineInfo = (OnlineInfo) response;
                            GameUtil.saveOnlineStatus(activity, onlineInfo.getOnlineStatus());
                        }

                        @Override
                        public void onError(int code, String msg) {

                        }
                    });
                }
                // 发送未请求成功的订单
                try {
                    // Pending orders are re-sent one by one, 2 seconds apart, each posted to the
                    // main looper so that it never sleeps. Any exception ends the loop, and the
                    // orders not yet sent stay stored for the next init.
                    String[] orders = GameUtil.getPendingOrderSns(activity);
                    // A null or empty array means no order is waiting for a server check.
                    if (orders != null && orders.length > 0) {
                        for (int i = 0; i < orders.length; i++) {
                            final String orderSn = orders[i];
                            // The delay is i times 2000 ms. For example, three stored orders are
                            // sent at 0, 2000 and 4000 ms after this block runs.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendOrderNotify(activity, orderSn);
                                }
                            }, i * 2000L);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.logError(e.getMessage());
                }
            }
        });
    }

    /**
     * This is called directly when there is no extra channel, or from the extra channel's
     * onInitSuccess. Its callback has isExtraChannel false, so only this channel's init success
     * reaches the game.
     */
    private void initMainChannel(Activity activity) {
        channelSdk.init(activity, new SdkCallbackImpl(activity, false));
    }

    /**
     * The order number is stored before the server check and removed only when the check succeeds.
     * A failed or lost check leaves it stored, and the next init sends it again.
     */
    private void sendOrderNotify(final Activity activity, final String orderSn) {
        GameUtil.saveOrderSn(activity, orderSn);
        AccountManager.getInstance().checkOrder(activity, orderSn, new RequestCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                GameUtil.removeOrderSn(activity, orderSn);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * 发起登录
     */
    @Override
    public void login(final Activity activity) {
        // Login is posted to the main looper and returns at once. The result comes back through
        // the SdkCallbackImpl that init gave the main channel, so init must have run before login.
        LogUtil.logSection("\n\n=======================   " + activity.getComponentName().getClassName() + " 登录   =================================");
        if (channelSdk == null) {
            LogUtil.logError("mChannelSdk == null");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                channelSdk.login(activity);
            }
        });
    }

    /**
     * 执行登出操作
     */
    @Override
    public void logout(final Activity activity) {
        // Logout is posted like login. The channel's onLogout then stops the anti-addiction
        // service and tells the game.
        LogUtil.logSection("\n\n=======================  " + activity.getComponentName().getClassName() + " 登出   =================================");
        if (channelSdk == null) {
            LogUtil.logError("mChannelSdk == null");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                channelSdk.logout(activity);
            }
        });
    }

    /**
     * 支付接口，启用额外渠道时先调用服务器创建订单再调用渠道支付
     */
    @Override
    public void pay(final Activity activity, final PayParam payParam) {
        // payParam must be non-null, because it is logged before any check.
        LogUtil.logSection("\n\n=======================   " + activity.getComponentName().getClassName() + " 支付   =================================");
        LogUtil.logDebug("\n\npayParam = " + payParam.toString());
        if (channelSdk == null) {
            LogUtil.logError("mChannelSdk == null");
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // While an extra channel is active, a server order is created first. Otherwise the
                // channel builds its own order and pays with no server step.
                if (channelMode > 1 && hasExtraChannel) {
                    RoleParam roleParam = GameUtil.getCurrentRole(activity);
                    // The level falls back to "1" when no role has been saved. uploadUserData is
                    // what saves the role.
                    String roleLevel = "1";
                    if (roleParam != null) {
                        roleLevel = String.valueOf(roleParam.getRoleLevel());
                    } else {
                        LogUtil.logError("roleParam == null");
                    }
                    // The amount is price divided by 100.0, times count. For example, price 600
                    // and count 2 give 6.0 * 2 = 12.0, which is sent as "12.0". The channel's
                    // extra param comes from a createOrderParam call made just for this request.
                    AccountManager.getInstance().requestPay(activity, channelSdk.createOrderParam(payParam).getExtraParam(),
                            String.valueOf((payParam.getPrice() / 100.0) * payParam.getCount()),
                            payParam.getServerID(), payParam.getCpOrderId(), payParam.getProductId(),
                            payParam.getProductDesc(), payParam.getProductName(), payParam.getRoleID(),
                            payParam.getRoleName(), roleLevel, payParam.getExtend(), new RequestCallback() {
                                @Override
                                public void onSuccess(BaseResponse response) {
                                    // The level is read again here, because the role may have
                                    // changed while the request was running.
                                    RechargeOrderResponse orderResponse = (RechargeOrderResponse) response;
                                    String orderSn = orderResponse.getOrderSn();
                                    String h5GameUrl = orderResponse.getExtra();
                                    String roleLevel = "1";
                                    RoleParam roleParam = GameUtil.getCurrentRole(activity);
                                    if (roleParam != null) {
                                        roleLevel = String.valueOf(roleParam.getRoleLevel());
                                    } else {
                                        LogUtil.logError("roleParam == null");
                                    }
                                    // A non-empty extra in the response selects the H5 pay page,
                                    // and the channel's pay is not called. The same amount string
                                    // as the request is passed to PayActivity.
                                    if (!TextUtils.isEmpty(h5GameUrl)) {
                                        Intent intent = new Intent(activity, PayActivity.class);
                                        intent.putExtra("order_sn", orderSn);
                                        intent.putExtra("game_role_id", payParam.getRoleID());
                                        intent.putExtra("game_role_name", payParam.getRoleName());
                                        intent.putExtra("game_role_level", roleLevel);
                                        intent.putExtra("cp_trade_sn", payParam.getCpOrderId());
                                        intent.putExtra("money", String.valueOf((payParam.getPrice() / 100.0) * payParam.getCount()));
                                        intent.putExtra("extinfo", payParam.getExtend());
                                        intent.putExtra("goods_id", payParam.getProductId());
                                        intent.putExtra("goods_name", payParam.getProductName());
                                        intent.putExtra("goods_desc", payParam.getProductDesc());
                                        intent.putExtra("server", payParam.getServerID());
                                        intent.putExtra("h5_url", h5GameUrl);
                                        activity.startActivity(intent);
                                    } else {
                                        // A fresh OrderParam carries the server order number and
                                        // the raw response data into the channel payment.
                                        OrderParam orderParam = channelSdk.createOrderParam(payParam);
                                        orderParam.setSswlOrderId(orderSn);
                                        orderParam.setExtraResult(response.getData().toString());
                                        channelSdk.pay(activity, orderParam);
                                    }
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    // -1018 prompts the player to log in again. Any other error
                                    // code ends the payment with onPayFail to the game.
                                    if (code == -1018) {
                                        new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("您的登录信息过期，请重新登录之后再进行充值").setNegativeButton("暂不充值", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Logging out lets the channel report onLogout, so
                                                // the game can show its login screen again.
                                                channelSdk.logout(activity);
                                            }
                                        }).show();
                                    } else {
                                        // The error message goes to the static game callback set
                                        // in init.
                                        callback.onPayFail(msg);
                                    }
                                }
                            });
                } else {
                    OrderParam orderParam = channelSdk.createOrderParam(payParam);
                    channelSdk.pay(activity, orderParam);
                }
            }
        });
    }

    /***
     * 传入登录后角色信息 接口
     */
    @Override
    public void uploadUserData(Activity activity, RoleParam roleParam) {
        LogUtil.logSection("\n\n=======================   " + activity.getComponentName().getClassName() + " 上传用户数据   =================================");
        // roleParam must be non-null, since it is logged before any check. This runs synchronously on
        // the caller's thread, unlike the posted methods.
        LogUtil.logDebug("角色数据：" + roleParam.toString());
        if (channelSdk == null) {
            LogUtil.logError("mChannelSdk == null");
            return;
        }
        // The role goes to the main channel, then to the extra channel if it is a separate
        // instance, and is then saved locally. pay later reads that saved role to get the level.
        channelSdk.uploadUserData(activity, roleParam);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.uploadUserData(activity, roleParam);
        }
        GameUtil.saveRoleData(activity, roleParam);
    }

    /**
     * 退出接口
     */
    @Override
    public boolean exit(Activity activity) {
        // exit runs synchronously and returns the channel's answer, or false when no main channel
        // exists. A call off the main thread only logs a warning and still goes through.
        LogUtil.logSection("\n\n=======================   " + activity.getComponentName().getClassName() + " 退出   =================================");
        boolean result;
        if (channelSdk == null) {
            LogUtil.logError("mChannelSdk == null");
            result = false;
        } else {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                LogUtil.logError("请确认是否在Android主线程调用exit方法,当前是： " + String.valueOf(Looper.myLooper()));
            }
            result = channelSdk.exit(activity);
        }
        return result;
    }

    /**
     * activity的生命周期回调
     */
    @Override
    public void onStop(Activity activity) {
        // Like each lifecycle method below, this forwards to the main channel and then to the
        // extra channel when it is a different instance. A missing main channel skips both, even
        // if an extra channel exists.
        if (channelSdk == null) {
            LogUtil.logError("onStop mChannelSdk == null");
            return;
        }
        LogUtil.logSection("\n\n=======================   activity " + activity.getComponentName().getClassName() + " onStop   =================================");
        channelSdk.onStop(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Same forwarding as onStop. Here the null check comes before the log line, so nothing
        // about the activity is logged when no channel was loaded.
        if (channelSdk == null) {
            LogUtil.logError("onDestroy mChannelSdk == null");
            return;
        }
        LogUtil.logSection("\n\n=======================   activity " + activity.getComponentName().getClassName() + " onDestroy   =================================");
        channelSdk.onDestroy(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onDestroy(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // onResume is forwarded to the main channel first, then to a distinct extra channel.
        if (channelSdk == null) {
            LogUtil.logError("onResume mChannelSdk == null");
            return;
        }
        LogUtil.logSection("\n\n=======================   activity " + activity.getComponentName().getClassName() + " onResume   =================================");
        channelSdk.onResume(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        // onPause uses the same order: main channel, then a distinct extra channel.
        if (channelSdk == null) {
            LogUtil.logError("onPause mChannelSdk == null");
            return;
        }
        LogUtil.logSection("\n\n=======================   activity " + activity.getComponentName().getClassName() + " onPause   =================================");
        channelSdk.onPause(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onPause(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        // onStart is forwarded to both channels the same way.
        if (channelSdk == null) {
            LogUtil.logError("onStart mChannelSdk == null");
            return;
        }
        LogUtil.logSection("\n\n=======================   activity " + activity.getComponentName().getClassName() + " onStart   =================================");
        channelSdk.onStart(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onStart(activity);
        }
    }

    @Override
    public void onLaunchCreate(Activity launchActivity) {
        // The launch activity can differ from the one given to init. It is passed to both channels
        // without being stored.
        if (channelSdk == null) {
            LogUtil.logError("onLaunchCreate mChannelSdk == null");
            return;
        }
        LogUtil.logSection("\n\n=======================   lauchActivity " + launchActivity.getComponentName().getClassName() + " onLaunchCreate   =================================");
        channelSdk.onLaunchCreate(launchActivity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onLaunchCreate(launchActivity);
        }
    }

    @Override
    public void onLaunchNewIntent(Activity launchActivity, Intent intent) {
        // The intent is passed to both channels unchanged.
        if (channelSdk == null) {
            LogUtil.logError("onLaunchNewIntent mChannelSdk == null");
            return;
        }
        LogUtil.logSection("\n\n=======================   launchActivity " + launchActivity.getComponentName().getClassName() + " onLaunchNewIntent   =================================");
        channelSdk.onLaunchNewIntent(launchActivity, intent);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onLaunchNewIntent(launchActivity, intent);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        // onRestart goes to the main channel, then to a distinct extra channel.
        if (channelSdk == null) {
            LogUtil.logError("onRestart mChannelSdk == null");
            return;
        }
        LogUtil.logSection("\n\n=======================   activity " + activity.getComponentName().getClassName() + " onRestart   =================================");
        channelSdk.onRestart(activity);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onRestart(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // onNewIntent is forwarded to both channels with the same intent.
        if (channelSdk == null) {
            LogUtil.logError("onNewIntent mChannelSdk == null");
            return;
        }
        LogUtil.logSection("\n\n=======================   activity " + activity.getComponentName().getClassName() + " onNewIntent    =================================");
        channelSdk.onNewIntent(activity, intent);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The request and result codes go to both channels, and each channel picks out its own
        // codes.
        if (channelSdk == null) {
            LogUtil.logError("onActivityResult mChannelSdk == null");
            return;
        }
        LogUtil.logSection("\n\n=======================   activity " + activity.getComponentName().getClassName() + " onActivityResult   =================================");
        channelSdk.onActivityResult(activity, requestCode, resultCode, data);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // These three log lines run before the channel check, so a permission result is logged
        // even when no channel is loaded.
        Log.w("sdk_perm", "\n\n=======================   activity " + activity.getComponentName().getClassName() + " onRequestPermissionsResult  requestCode = " + requestCode + " =================================");
        Log.w("sdk_perm", "\n\n=======================   进程 =  " + ProcessUtil.getProcessName(activity) + " =================================");
        Log.w("sdk_perm", "\n\n=======================   permissions.length =  " + permissions.length + " =================================");
        if (permissions.length > 0) {
            // grantResults is read with the index of permissions, so it must be at least as long
            // as permissions. Otherwise this loop throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < permissions.length; i++) {
                Log.w("sdk_perm", "permission = " + permissions[i] + " , grantResult = " + grantResults[i]);
            }
        }
        if (channelSdk == null) {
            LogUtil.logError("onRequestPermissionsResult mChannelSdk == null");
            return;
        }
        channelSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        if (extraChannelSdk != null && extraChannelSdk != channelSdk) {
            extraChannelSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * Each channel init gets its own instance, which holds the activity passed to init.
     * isExtraChannel only changes onInitSuccess. All other events from either channel go straight
     * to the game callback.
     */
    private class SdkCallbackImpl implements SdkCallback {

        private Activity activity;

        private boolean isExtraChannel;

        public SdkCallbackImpl(Activity activity, boolean isExtraChannel) {
            this.activity = activity;
            this.isExtraChannel = isExtraChannel;
        }

        /**
         * 初始化成功
         */
        @Override
        public void onInitSuccess() {
            // An extra-channel success starts the main channel instead of telling the game. So the
            // game hears onInitSuccess once, after both channels are ready.
            LogUtil.logDebug("SSWLSdkApiImpl onInitSuccess");
            if (isExtraChannel) {
                initMainChannel(activity);
            } else {
                callback.onInitSuccess();
            }
        }

        /**
         * 初始化失败
         */
        @Override
        public void onInitFail(String error) {
            // A failure from either channel reaches the game directly. If the extra channel fails,
            // the main channel is never started.
            LogUtil.logError("SSWLSdkApiImpl onInitFail:" + error);
            callback.onInitFail(error);
        }

        /**
         * 登录成功
         */
        @Override
        public void onLoginSuccess(ChannelLoginResult loginResult) {
            // A final channel result is turned into a LoginResult right here. Otherwise the
            // channel data is sent to the server, and the server's response is used instead.
            LogUtil.logDebug("SSWLSdkApiImpl onLoginSuccess:" + loginResult.toString());
            if (loginResult.isFinalResult()) {
                TreeMap<String, String> channelData = loginResult.getChannelData();
                String code = channelData.get("code");
                String token = channelData.get("token");
                String userId = channelData.get("userId");
                String gameUrl = channelData.get("gameUrl");
                // -1 stands for missing or unreadable. A missing key makes parseInt(null) throw
                // NumberFormatException, which Throwable also catches.
                int underage = -1;
                try {
                    underage = Integer.parseInt(channelData.get("underage"));
                } catch (Throwable e) {
                    LogUtil.logError("未成年字段：" + e.getMessage());
                }
                int age = -1;
                try {
                    age = Integer.parseInt(channelData.get("age"));
                } catch (Throwable e) {
                    LogUtil.logError("年龄字段：" + e.getMessage());
                }
                // A default of 0 means no anti-addiction service gets started. A missing key also
                // lands here, because parseInt(null) throws NumberFormatException.
                int limitTotalPlayTime = 0;
                try {
                    limitTotalPlayTime = Integer.parseInt(channelData.get("limitTotalPlayTime"));
                } catch (NumberFormatException e) {
                    LogUtil.logError("可玩游戏时长：" + e.getMessage());
                }
                String userName = loginResult.getUserName();
                // The game is told about the login before the anti-addiction service starts.
                callback.onLoginSuccess(new LoginResult(token, code, userId, userName, gameUrl, underage, age));
                if (!AppUtil.isGameHandlesAntiAddiction(activity)) {
                    // underage equal to 1 marks an underage player. For example, underage "1" with
                    // limitTotalPlayTime "3600" starts the service with a limit of 3600.
                    startAntiAddiction(activity, underage == 1, limitTotalPlayTime, userId, age);
                } else {
                    LogUtil.logDebug("由游戏自己处理防沉迷...");
                }
            } else {
                // The server login uses the channel data as is. Its response supplies the token,
                // the ids, the age fields and the play time limit.
                AccountManager.getInstance().login(activity, loginResult.getChannelData(), new RequestCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        LoginResponse loginResponse = (LoginResponse) response;
                        callback.onLoginSuccess(new LoginResult(loginResponse.getToken(), loginResponse.getResponseCode(), loginResponse.getUserId(), loginResponse.getUserName(), loginResponse.getH5GameUrl(), loginResponse.getUnderage(), loginResponse.getAge()));
                        if (!AppUtil.isGameHandlesAntiAddiction(activity)) {
                            startAntiAddiction(activity, loginResponse.getUnderage() == 1, loginResponse.getPlayTime(), loginResponse.getUserId(), loginResponse.getAge());
                        } else {
                            LogUtil.logDebug("由游戏自己处理防沉迷...");
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // When the server login fails, the game gets no onLoginFail from this
                        // path. The channel is logged out instead.
                        channelSdk.logout(activity);
                    }
                });
            }
        }

        /**
         * 登录失败
         */
        @Override
        public void onLoginFail(String error) {
            // The error is always forwarded. Only the exact string "404" also triggers
            // notifyAppStatus, with no callback.
            LogUtil.logError("onLoginFail onLoginFail:" + error);
            callback.onLoginFail(error);
            if (!TextUtils.isEmpty(error) && "404".equals(error)) {
                AccountManager.getInstance().notifyAppStatus(activity, null);
            }
        }

        /**
         * 注销成功
         */
        @Override
        public void onLogout(boolean autoShowLogin) {
            // The anti-addiction service is stopped before the game hears of the logout. A failure
            // while stopping it is printed and does not block the callback.
            LogUtil.logDebug("SSWLSdkApiImpl onLogout");
            try {
                Intent intent = new Intent(activity, AntiAddictionService.class);
                activity.stopService(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            callback.onLogout(autoShowLogin);
        }


        /**
         * 渠道退出
         */
        @Override
        public void onChannelExit() {
            LogUtil.logDebug("SSWLSdkApiImpl onChannelExit");
            callback.onChannelExit();
        }

        /**
         * 游戏退出
         */
        @Override
        public void onGameExit() {
            LogUtil.logDebug("SSWLSdkApiImpl onGameExit");
            callback.onGameExit();
        }

        /**
         * 支付成功
         */
        @Override
        public void onPaySuccess(PayResult payResult) {
            // The activity from init is used unless it is null or finishing, in which case the
            // current activity from ActivityLifecycle is used. If neither can be used, success is
            // reported with no order check or query.
            LogUtil.logDebug("SSWLSdkApiImpl onPaySuccess");
            Activity currentActivity = this.activity;
            if (currentActivity == null || currentActivity.isFinishing()) {
                currentActivity = ActivityLifecycle.curActivityRef.get();
            }
            if (currentActivity == null || currentActivity.isFinishing()) {
                callback.onPaySuccess();
                LogUtil.logError(" Activity = null");
                return;
            }
            // A null payResult counts as plain success, with nothing to notify or query.
            if (payResult == null) {
                callback.onPaySuccess();
                return;
            }
            // The notify step stores the order number and asks the server to check it. A failed
            // check keeps the number stored, so init resends it later.
            if (payResult.isNeedNotifyResult()) {
                sendOrderNotify(currentActivity, payResult.getOrderSn());
            }
            // With a query, the game result depends on the server's startPay answer. Otherwise
            // success is reported at once, even if a notify was just sent.
            if (payResult.isNeedQueryResult()) {
                AccountManager.getInstance().startPay(currentActivity, payResult.getOrderSn(), new RequestCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        callback.onPaySuccess();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        callback.onPayFail(msg);
                    }
                });
            } else {
                callback.onPaySuccess();
            }
        }

        /**
         * 支付失败
         */
        @Override
        public void onPayFail(String error) {
            LogUtil.logDebug("SSWLSdkApiImpl onPayFail:" + error);
            callback.onPayFail(error);
        }
    }

    /**
     * The service starts only when the limit is above 0, and it receives the user id and the limit
     * as extras. The age is only logged here.
     */
    private void startAntiAddiction(Activity activity, boolean isUnderage, int limitTotalPlayTime, String userId, int age) {
        LogUtil.logInfo("playTime", "年龄：" + age);
        if (limitTotalPlayTime > 0) {
            Intent intent = new Intent(activity, AntiAddictionService.class);
            intent.putExtra("uid", userId);
            intent.putExtra("limit_total_play_time", limitTotalPlayTime);
            activity.startService(intent);
        } else {
            LogUtil.logInfo("playTime", "已成年或者未知年龄");
        }
    }
}
