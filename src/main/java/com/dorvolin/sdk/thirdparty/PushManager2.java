/*
 * Registers the device with the push service and the vendor push channels, then creates a
 * notification channel on Android 8.0 and later, all in one static call. initPush does nothing
 * unless SdkConfigLoader.initAliPush returns true, and it reads the static key fields at that
 * point, so they must hold values before the call. When registration succeeds, a non-empty device
 * id is saved through SpUtils. Any Throwable during setup is logged and turns enabled back off.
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

public class PushManager2 {

    /**
     * These credentials are read when initPush runs, and the mi, oppo and meizu pairs go to their
     * matching vendor register calls.
     */
    public static String appKey;
    public static String appSecret;
    public static String miAppId;
    public static String miAppKey;
    public static String oppoAppKey;
    public static String oppoAppSecret;
    public static String meizuAppId;
    public static String meizuAppKey;

    private static boolean enabled = false;

    public static void initPush(Context context) {
        enabled = SdkConfigLoader.initAliPush(context);
        if (enabled) {
            Logger.e("dev01", "初始化阿里云推送,当前进程：" + ProcessUtils.getProcessName(context));
            // One try covers every step, so a failure late in the block, such as the Application
            // cast for the Huawei channel when context is an Activity, still resets enabled after
            // earlier registrations have already run.
            try {
                //初始化SDK
                PushServiceFactory.init(context);
                // Must come after PushServiceFactory.init, and the registration result arrives
                // later in the callback, not before the vendor registrations below.
                final CloudPushService pushService = PushServiceFactory.getCloudPushService();
                pushService.register(context, appKey, appSecret,
                        new CommonCallback() {
                            @Override
                            public void onSuccess(String response) {
                                Logger.d("alipush pushService.getDeviceId() = " + pushService.getDeviceId());
                                // The id is saved only when non-empty, so a failed lookup leaves
                                // any earlier saved value untouched.
                                if (!TextUtils.isEmpty(pushService.getDeviceId())) {
                                    SpUtils.saveDeviceId(context, pushService.getDeviceId());
                                }
                            }

                            @Override
                            public void onFailed(String errorCode, String errorMessage) {
                                Logger.e("init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
                            }
                        });

                //小米通道
                MiPushRegister.register(context, miAppId, miAppKey);
                //华为通道
                HuaWeiRegister.register((Application) context);
                //OPPO通道
                OppoRegister.register(context, oppoAppKey, oppoAppSecret);
                //魅族通道
                MeizuRegister.register(context, meizuAppId, meizuAppKey);
                //VIVO通道
                VivoRegister.register(context);

                //Android 8.0 创建通道
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    String channelName =getAppName(context) +"通知";  //名称
                    String channelDescription = getAppName(context)+"贴心小管家";  //描述
                    int importance = NotificationManager.IMPORTANCE_HIGH;

                    // Channel id "1" is fixed, so every call targets the same channel.
                    NotificationChannel notificationChannel = new NotificationChannel("1", channelName, importance);
                    notificationChannel.setDescription(channelDescription);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.enableVibration(true);
                    // Android reads the array as alternating off and on durations in milliseconds,
                    // starting with a delay of 100.
                    notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            } catch (Throwable e) {
                // The message names one cause, but any Throwable from the block lands here,
                // including the Application cast.
                Logger.d("阿里云推送jar没有打进去");
                e.printStackTrace();
                enabled = false;
            }


        }


    }



    /**
     * Returns the application label, or "" when the label is empty, or null if loading the label
     * throws, and the channel setup above concatenates the result into its name and description.
     */
    public static String getAppName(Context context) {
        String appName = null;
        try {
            CharSequence charSequence = context.getApplicationInfo().loadLabel(context.getPackageManager());
            if (!TextUtils.isEmpty(charSequence)) {
                appName = charSequence.toString();
            } else {
                appName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

}
