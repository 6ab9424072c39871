/*
 * Wraps the AppLog reporting library. init builds an InitConfig from aid and channel, which must
 * be set first. It starts AppLog when SdkConfigLoader allows and records a todaytop_init custom
 * event with appName, channel and aid. onRegister and onPurchase forward to GameReportHelper only
 * while enabled is true, and each is followed by a matching ReportManager event. init has no try
 * block, so an exception from AppLog reaches the caller.
 */
package com.dorvolin.sdk.thirdparty;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.dorvolin.sdk.module.event.ReportManager;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.SdkConfigLoader;

import java.util.HashMap;
import java.util.Map;

public class TodayTopSdk {

    public static String appName;
    public static String channel;
    public static String aid;
    private static boolean enabled = false;

    public static final String ACCOUNT_TYPE_PHONE = "手机账号";
    public static final String ACCOUNT_TYPE_NORMAL = "普通账号";
    public static final String ACCOUNT_TYPE_GUEST = "游客账号";

    public static void init(Context context){
        enabled = SdkConfigLoader.initTodayTop(context);
        if(enabled){
            Logger.info("今日头条初始化");
            InitConfig config = new InitConfig(aid,channel);
            config.setUriConfig(0);
            AppLog.setEnableLog(Logger.debugEnabled);
            config.setEnablePlay(true);
            AppLog.init(context, config);

            Map<String,Object> map = new HashMap<String,Object>();
            map.put("appName",appName);
            map.put("channel",channel);
            map.put("aid",aid);
            ReportManager.getInstance().reportCustom(context,"todaytop_init",map);

        }


    }

    /**
     * registMethod and isSuccess go to GameReportHelper unchanged and are mirrored under the same
     * keys as todaytop_register.
     */
    public static void onRegister(Context context, String registMethod, boolean isSuccess){
        if(enabled){
            Logger.info("今日头条注册：registMethod = "+registMethod+" ,isSuccess = "+isSuccess);
            GameReportHelper.onEventRegister(registMethod,isSuccess);

            Map<String,Object> map = new HashMap<>();
            map.put("isSuccess",isSuccess);
            map.put("registMethod",registMethod);
            ReportManager.getInstance().reportCustom(context,"todaytop_register",map);
        }

    }

    public static void onPurchase(Context context, String sGoodsName, String sGoodsId, int amount){
        if(enabled) {
            Logger.info("今日头条支付上报：sGoodsName = "+sGoodsName+" ,sGoodsId = "+sGoodsId+" ,amount = "+amount);
            // Quantity 1, the payment label, the CNY currency and the success flag true are fixed
            // here; only the goods fields and the int amount change per call.
            GameReportHelper.onEventPurchase(sGoodsName, sGoodsName, sGoodsId, 1, "H5支付", "CNY", true, amount);

            Map<String,Object> map = new HashMap<String,Object>();
            map.put("goodsName",sGoodsName);
            map.put("goodsId",sGoodsId);
            map.put("amount",amount);
            ReportManager.getInstance().reportCustom(context,"toadaytop_purchase",map);
        }

    }
}
