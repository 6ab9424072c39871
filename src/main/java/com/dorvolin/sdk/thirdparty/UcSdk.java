/*
 * Wraps GismSDK. init needs an Application, enables Gism debug output when Logger.debugEnabled is
 * set, builds a GismConfig from the static appId, appName and appChannel, and records a uc_init
 * event; an Exception clears the switch. Each report method runs only while the switch is on,
 * sends a Gism call or a GismEventBuilder event, and mirrors it to ReportManager under a uc_ name.
 * Launch, exit and role creation pass a null map to ReportManager.
 */
package com.dorvolin.sdk.thirdparty;

import android.app.Application;
import android.content.Context;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.dorvolin.sdk.module.event.ReportManager;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.SdkConfigLoader;

import java.util.HashMap;
import java.util.Map;

public class UcSdk {
    public static String appId;
    public static String appName;
    public static String appChannel;
    /**
     * Set by init and cleared when init throws an Exception; every report method checks it first.
     */
    private static boolean enabled = false;

    public static void init(Application context) {
        // The loader receives the application context, while the GismConfig builder below gets the
        // Application itself.
        enabled = SdkConfigLoader.initUcSdk(context.getApplicationContext());
        if(enabled){
            try{
                if (Logger.debugEnabled) {
                    GismSDK.debug();
                }
                GismConfig config = GismConfig.newBuilder(context)
                        .appID(appId)
                        .appName(appName)
                        .appChannel(appChannel)
                        .build();

                GismSDK.init(config);

                Map<String,Object> map = new HashMap<>();
                map.put("appName",appName);
                map.put("channel",appChannel);
                map.put("aid", appId);

                ReportManager.getInstance().reportCustom(context,"uc_init",map);
                Logger.info("UC汇川初始化成功");
            }catch (Exception e){
                enabled = false;
                Logger.error("init uc_sdk error:" + e.getMessage());
            }
        }
    }

    public static void onLaunchApp(Context context){
        if(enabled){
            Logger.info("UC汇川上报启动App");
            GismSDK.onLaunchApp();

            // A null map is passed here instead of an empty one, as in onExitApp and onCreateRole.
            ReportManager.getInstance().reportCustom(context,"uc_launchApp",null);
        }
    }

    public static void onExitApp(Context context){
        if(enabled){
            Logger.info("UC汇川上报退出App");
            GismSDK.onExitApp();

            ReportManager.getInstance().reportCustom(context,"uc_exitApp",null);
        }
    }

    public static void onRegister(Context context, String unionType, boolean isSuccess){
        if(enabled) {
            // Among the report methods, only this one catches exceptions; a failure is logged and
            // the uc_register mirror is skipped.
            try {
                Logger.info("UC汇川注册上报类型："+unionType+", 是否注册成功："+isSuccess);
                GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                        .registerType(unionType)
                        .isRegisterSuccess(isSuccess)
                        .build());

                Map<String, Object> map = new HashMap<>();
                map.put("isSuccess", isSuccess);
                map.put("registMethod", unionType);
                ReportManager.getInstance().reportCustom(context, "uc_register", map);

            } catch (Exception e) {
                Logger.error("uc_sdk register error:" + e.getMessage());
            }
        }
    }

    public static void onPurchase(Context context, String purchaseContentName, String goodsId, float paymentAmount, boolean isSuccess){
        if(enabled) {
            Logger.info("UC汇川支付上报支付金额："+paymentAmount+", 是否支付成功："+isSuccess);
            // A zero or negative amount reports nothing at all, e.g. 0.0f or -5.0f. A positive
            // amount such as 6.0f with isSuccess false is still reported, with isPaySuccess false.
            if (paymentAmount > 0) {
                GismSDK.onEvent(GismEventBuilder.onPayEvent()
                        .contentName(purchaseContentName)
                        .payAmount(paymentAmount)
                        .isPaySuccess(isSuccess)
                        .build());

                Map<String,Object> map = new HashMap<>();
                map.put("goodsId",goodsId);
                map.put("goodsName",purchaseContentName);
                map.put("amount",paymentAmount);

                ReportManager.getInstance().reportCustom(context,"uc_purchase",map);

            }

        }
    }

    public static void onCreateRole(Context context){
        if(enabled) {
            Logger.info("UC汇川创建角色上报");
            // The role event is built with no attributes.
            GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());

            ReportManager.getInstance().reportCustom(context,"uc_createRoleEvent",null);
        }

    }

    public static void onUpgrade(Context context, int upgradeLevel) {
        if(enabled) {
            Logger.info("UC汇川角色升级上报级数：" + upgradeLevel);
            // upgradeLevel is forwarded as is, with no range check, and mirrored under the key
            // level.
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent()
                    .level(upgradeLevel)
                    .build());

            Map<String, Object> map = new HashMap<>();
            map.put("level", upgradeLevel);

            ReportManager.getInstance().reportCustom(context, "uc_onUpgradeEvent", map);
        }

    }

}
