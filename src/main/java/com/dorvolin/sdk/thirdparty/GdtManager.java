/*
 * Reports app events to the GDTAction conversion tracker through static methods, and mirrors each
 * report to ReportManager as a custom event whose name starts with gdt_. init must run first. It
 * takes the on/off switch from SdkConfigLoader and needs actionId and actionKey assigned
 * beforehand. It leaves enabled false when either value is empty or startup throws.
 * onLauncherResume, onRegister and onPurchase check that shared flag and do nothing while it is
 * false.
 */
package com.dorvolin.sdk.thirdparty;

import android.content.Context;
import android.text.TextUtils;

import com.qq.gdt.action.GDTAction;
import com.dorvolin.sdk.module.event.ReportManager;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.SdkConfigLoader;
import com.dorvolin.sdk.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广点通数据上报
 *
 */
public class GdtManager {

    private static boolean enabled = false;

    /**
     * Both must be set before init; a null or empty value in either skips GDTAction.init and turns
     * the manager off.
     */
    public static String actionId;
    public static String actionKey;

    private static boolean logEnabled;

    public static void init(Context context){
        enabled = SdkConfigLoader.initGdt(context);

        if(enabled){
            Logger.info("广点通初始化...");
            try{

                if(!TextUtils.isEmpty(actionId) && !TextUtils.isEmpty(actionKey)){
                    GDTAction.init(context, actionId,actionKey);

                    Map<String,Object> map = new HashMap<>();
                    map.put("actionId", actionId);
                    map.put("actionKey", actionKey);

                    ReportManager.getInstance().reportCustom(context,"gdt_init",map);
                    Logger.info("广点通初始化成功...");

                }else{
                    enabled = false;
                    Logger.info("广点通参数没有配置");
                }
            }catch (Throwable e){
                enabled = false;
                e.printStackTrace();
                Logger.error("广点通初始化异常");
            }

        }

    }

    public static void onLauncherResume(Context context){
        if(enabled){
            Logger.info("广点通callOnLauncherResume");
            GDTAction.logAction("START_APP");
            HashMap<String,Object> map = new HashMap<>();
            ReportManager.getInstance().reportCustom(context,"gdt_START_APP",map);
        }
    }

    /**
     * True only when dayOfYear equals the length of that year: 366 for a leap year, 365 otherwise.
     * For example, (366, 400) is true and (366, 100) is false.
     */
    private static boolean isDayOfYearValid(int dayOfYear, int year) {
        if (dayOfYear == 366 && isLeapYear(year)) {
            return true;
        }
        return dayOfYear == 365 && !isLeapYear(year);
    }

    /**
     * Gregorian rule: 104 and 400 are leap years, while 100 is not because it is divisible by 100
     * but not by 400.
     */
    private static boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    /**
     * 上报次日留存数据
     */
    private static void reportRetention(Context context){

        // The SpUtils flag lets the retention variant, with length_of_stay 1 and claim_type 4, go
        // out once; after it is marked, later calls send a plain START_APP.
        if(!SpUtils.hasRetentionReported(context)){
            try {
                Logger.info("广点通上报次日留存");
                JSONObject lengthOfStayObject = new JSONObject();
                lengthOfStayObject.put("length_of_stay", 1);
                lengthOfStayObject.put("claim_type", 4);
                GDTAction.logAction("START_APP",lengthOfStayObject);
                // Marked only after both put calls and the GDT call succeed; a JSONException from
                // put skips the mark, so the next call tries the retention report again.
                SpUtils.markRetentionReported(context);

                Map<String,Object> map = new HashMap<>();
                map.put("length_of_stay", 1);
                map.put("claim_type", 4);
                ReportManager.getInstance().reportCustom(context,"gdt_START_APP",map);

            }catch (JSONException e){
                e.printStackTrace();
            }

        }else {
            GDTAction.logAction("START_APP");
        }

    }

    /**
     * 注册上报
     * @param outAccountId 外部账号ID
     */
    public static void onRegister(Context context, String outAccountId){
        if(enabled){
            try {
                Logger.info("广点通ActionType.REGISTER...");
                JSONObject obj = new JSONObject();
                // The user id is set before REGISTER is logged, so the action carries
                // outAccountId; the JSON payload itself is empty.
                GDTAction.setUserUniqueId(outAccountId);
                GDTAction.logAction("REGISTER",obj);

                Map<String,Object> map = new HashMap<>();
                map.put("outer_action_id",outAccountId);
                ReportManager.getInstance().reportCustom(context,"gdt_REGISTER",map);

            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * 支付上报
     * @param amount 支付金额
     */
    public static void onPurchase(Context context, float amount){
        if(enabled){

            try {
                Logger.info("广点通ActionType.PURCHASE...");
                JSONObject obj = new JSONObject();
                // Any amount, zero or negative included, is sent unchanged under value, both to
                // GDT and to the mirror event.
                obj.put("value",amount);
                GDTAction.logAction("PURCHASE",obj);

                Map<String,Object> map = new HashMap<>();
                map.put("value",amount);
                ReportManager.getInstance().reportCustom(context,"gdt_PURCHASE",map);

            }catch (JSONException e){
                e.printStackTrace();
            }
        }

    }

}
