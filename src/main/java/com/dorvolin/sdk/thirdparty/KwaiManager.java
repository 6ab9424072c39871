/*
 * Bridges the TurboAgent attribution SDK. init builds a TurboConfig from the static appId, appName
 * and appChannel, which must be assigned first, and starts the agent if SdkConfigLoader allows it.
 * Each report method forwards to TurboAgent only while enabled is true, so before init they do
 * nothing. The active, register and pay events are also sent to ReportManager through the
 * application context stored by init; page resume and pause go only to TurboAgent.
 */
package com.dorvolin.sdk.thirdparty;

import android.app.Activity;
import android.content.Context;

import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.dorvolin.sdk.module.event.ReportManager;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.SdkConfigLoader;
import com.dorvolin.sdk.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 快手推广
 *
 */
public class KwaiManager {

    /**
     * Default to empty strings rather than null and are handed to the builder exactly as they are
     * at init time.
     */
    public static String appId = "";
    public static String appName = "";
    public static String appChannel = "";

    public static boolean enabled = false;

    /**
     * Kept so the report methods that take no Context can still reach ReportManager.
     */
    public static Context appContext;

    public static void init(final Context context){
        // Stored before the switch is checked, so it is set even when the SDK stays off.
        appContext = context.getApplicationContext();
        enabled = SdkConfigLoader.initKwaiSdk(context);
        if(enabled){
            try {
                TurboConfig config = TurboConfig.TurboConfigBuilder.create(context)
                        .setAppId(appId)
                        .setAppName(appName)
                        .setAppChannel(appChannel)
                        .setOAIDProxy(new OAIDProxy() {
                            @Override
                            public  String getOAID() {
                                return  SpUtils.getOaid(context);
                            }
                        })
                        .setEnableDebug(Logger.debugEnabled)
                        .build();

                TurboAgent.init(config);
                Logger.info("快手sdk初始化成功");

                Map<String,Object> map = new HashMap<>();
                map.put("appId",appId);
                map.put("appName",appName);
                map.put("channelId",appChannel);

                ReportManager.getInstance().reportCustom(context,"kwai_init",map);

            } catch (Throwable e) {
                enabled = false;
                Logger.error("快手sdk初始化失败");
            }
        }

    }

    public static void onAppActive(){
        if(enabled){
            Logger.info("快手sdk活跃上报");
            TurboAgent.onAppActive();

            HashMap<String,Object> map = new HashMap<>();
            ReportManager.getInstance().reportCustom(appContext,"kwai_onAppActive",map);
        }

    }
    public static void onRegister(){
        if(enabled){
            Logger.info("快手sdk注册上报");
            TurboAgent.onRegister();

            HashMap<String,Object> map = new HashMap<>();
            ReportManager.getInstance().reportCustom(appContext,"kwai_onRegister",map);
        }

    }

    /**
     * amount is passed unchanged both to TurboAgent and to the kwai_onPay mirror event.
     */
    public static void onPay(double amount){
        if(enabled){
            Logger.info("快手sdk支付上报："+amount);
            TurboAgent.onPay(amount);

            Map<String,Object> map = new HashMap<>();
            map.put("amount",amount);
            ReportManager.getInstance().reportCustom(appContext,"kwai_onPay",map);
        }

    }

    /**
     * Not mirrored to ReportManager, unlike the active, register and pay events; the same holds
     * for onPause.
     */
    public static void onResume(Activity activity){
        if(enabled){
            Logger.debug("快手sdk onResume");
            TurboAgent.onPageResume(activity);
        }

    }

    public static void onPause(Activity activity){
        if(enabled){
            Logger.debug("快手sdk onPause");
            TurboAgent.onPagePause(activity);
        }

    }
}
