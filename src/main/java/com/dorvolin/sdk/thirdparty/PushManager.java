/*
 * Sets up cloud push when the config loader enables it. It initializes the push service, registers
 * with the app key and secret, registers the vendor channels and, on Android 8.0 and later,
 * creates notification channel "1". The static key fields are read only during initPush, so they
 * must be filled before it runs. A successful registration stores the device ID through SpUtils.
 * Any throwable during setup is logged and turns pushEnabled back off.
 */
package com.dorvolin.sdk.thirdparty;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MeizuRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.ProcessUtils;
import com.dorvolin.sdk.utils.SdkConfigLoader;
import com.dorvolin.sdk.utils.SpUtils;

/**
 * 消息推送类，接入阿里云推送
 */
public class PushManager {
    public static String aliAppKey;
    public static String aliAppSecret;
    public static String miAppId;
    public static String miAppKey;
    public static String oppoAppKey;
    public static String oppoAppSecret;
    public static String meizuAppId;
    public static String meizuAppKey;
    /**
     * Set from the config check, and cleared again if setup throws.
     */
    private static boolean pushEnabled = false;



    public static void initPush(Context context) {
        pushEnabled = SdkConfigLoader.initAliPush(context);//验证是否开启了阿里推送
        if (pushEnabled) {
            Logger.e("devtag", "初始化阿里云推送,当前进程：" + ProcessUtils.getProcessName(context));
            try {

                PushServiceFactory.init(context);
                final CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
                // Registration completes asynchronously. On success the device ID is saved only
                // when it is non-empty; failures are only logged.
                cloudPushService.register(context, aliAppKey, aliAppSecret, new CommonCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Logger.d("alipush pushService.getDeviceId() = " + cloudPushService.getDeviceId());
                        if (!TextUtils.isEmpty(cloudPushService.getDeviceId())) {
                            SpUtils.saveDeviceId(context, cloudPushService.getDeviceId());
                        }
                    }

                    @Override
                    public void onFailed(String errorCode, String errorMessage) {
                        Logger.e("init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                    }
                });
                MiPushRegister.register(context, miAppId, miAppKey); //xiaomi
                // The context is cast to Application here, so initPush needs the application
                // context. Any other context throws ClassCastException, and the catch below sets
                // pushEnabled to false after the earlier registrations have already run.
                HuaWeiRegister.register((Application) context); //huawei
                OppoRegister.register(context, oppoAppKey, oppoAppSecret); //oppo
                MeizuRegister.register(context, meizuAppId, meizuAppKey); //meizu
                VivoRegister.register(context); //vivo
                // 8.0及以上创建通知通道
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    String channelName = getAppName(context) + "通知";
                    String channelDescription = getAppName(context) + "贴心小管家";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    // The channel ID "1" is fixed, and the name and description are built from the
                    // app label. IMPORTANCE_HIGH allows notifications on this channel to appear as
                    // heads-up alerts.
                    NotificationChannel notificationChannel = new NotificationChannel("1", channelName, importance);
                    notificationChannel.setDescription(channelDescription);
                    //开启指示灯
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    //开启震动
                    notificationChannel.enableVibration(true);
                    // The pattern alternates wait and vibrate durations in milliseconds, starting
                    // with a 100 ms wait.
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    //创建通道
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            } catch (Throwable e) {
                // The catch takes any Throwable, so linkage errors from push classes that cannot
                // be loaded land here as well as ordinary exceptions.
                Logger.d("阿里云推送jar没有打进去");
                e.printStackTrace();
                pushEnabled = false;
            }

        }
    }

    /**
     * 获取当前应用的名称
     */
    public static String getAppName(Context context) {
        String appName;
        try {
            CharSequence charSequence = context.getApplicationInfo().loadLabel(context.getPackageManager());
            // An empty or null label gives "", and a failure while loading the label returns null.
            appName = !TextUtils.isEmpty(charSequence) ? charSequence.toString() : "";
        } catch (Exception e) {
            e.printStackTrace();
            appName = null;
        }
        return appName;
    }

}
