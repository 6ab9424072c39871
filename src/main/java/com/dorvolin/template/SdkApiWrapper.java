/*
 * Forwards each SDK call to a wrapped channel implementation, then records a JSON entry saying
 * whether the call's arguments passed simple checks. Nearly every method calls channelSdk first
 * and reports afterwards, so a failed check never stops the channel from running; exit is the
 * exception and reports before forwarding. reportResult builds the entry and passes it to
 * ApiCallLogger. The logger is initialized only in attachBaseContext, before that method's own
 * report, so attachBaseContext is expected to run before the other reporting calls. Plain
 * lifecycle callbacks such as onStart only forward and write no entry.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.callback.ISSWLCallback;
import com.dorvolin.template.utils.ApiCallLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包装类，转发渠道sdk调用并记录调用参数的校验结果
 *
 */
public class SdkApiWrapper extends SSWLSdkApi {

    /**
     * The channel implementation every call is forwarded to; it is set once in the constructor and
     * never checked for null, so a null here fails on the first forwarded call.
     */
    private SSWLSdkApiImpl channelSdk;

    public SdkApiWrapper(SSWLSdkApiImpl channelSdk) {
        this.channelSdk = channelSdk;
    }

    @Override
    public void attachBaseContext(Application app) {
        // Runs before the channel sees the Application; its body is empty, so it has no effect
        // yet.
        prepareApplication(app);
        channelSdk.attachBaseContext(app);
        // Initialized after the channel's attachBaseContext and before the report below, so this
        // first report goes through an initialized logger.
        ApiCallLogger.init(app);
        reportResult("attachBaseContext", 1, "ok");
    }

    private void prepareApplication(Application app) {
    }


    /**
     * 获取当前进程名，仅当当前进程为主进程时返回
     *
     * @return 进程名，不是主进程时为null
     */
    public static String getCurrentProcessName(Context context) {
        // Returns a name only for the entry whose name equals the package name and whose pid is
        // this process; a secondary process such as "pkg:remote" fails the name test and gets
        // null.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        int pid = android.os.Process.myPid();
        // A null or empty process list also yields null, the same result as a non-main process.
        if (runningProcesses == null || runningProcesses.size() == 0) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningProcesses) {
            if (procInfo.processName.equals(context.getPackageName()) && procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    private void noOp(){

    }


    private void createTempDexFile(Context context) {
        try {
            // Marker file in the cache directory, created only if absent; waitForDexLoad polls for
            // this same path. Any failure is printed and ignored.
            File loadDexTmp = new File(context.getCacheDir().getAbsolutePath(), "load_dex.tmp");
            if (!loadDexTmp.exists()) {
                Log.d("demosdk", "newTempFile");
                loadDexTmp.createNewFile();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 阻塞等待 load_dex tmp 文件被删除
     *
     * @param context
     */
    private void waitForDexLoad(Context context) {
        // Polls every 100 ms until the marker file is gone. The count stops the loop once it
        // exceeds 40: it reaches 41 after 41 sleeps, about 4100 ms, which is also the logged
        // value.
        File loadDexTmp = new File(context.getCacheDir().getAbsolutePath(), "load_dex.tmp");
        int sleepTime = 0;
        try {
            Log.d("demosdk", "checkUntilLoadDexSuccess: >>> ");
            while (true) {
                if (!loadDexTmp.exists()) {
                    break;
                }
                Thread.sleep(100);
                sleepTime++;
                Log.d("demosdk", "checkUntilLoadDexSuccess: sleep count = " + sleepTime);
                if (sleepTime > 40) { // 强制结束等待时，打印一个超时时间
                    Log.d("demosdk", "checkUntilLoadDexSuccess: 超时，等待时间： " + (100 * sleepTime));
                    break;
                }
            }
            // The logged wait is sleepTime * 100, an estimate from the count rather than measured
            // time.
            Log.d("demosdk", "checkUntilLoadDexSuccess: 轮循结束，等待时间 " + (sleepTime * 100));
        } catch (Exception e) {
            // An interrupt during Thread.sleep lands here and ends the wait early.
            e.printStackTrace();
        }
    }


    @Override
    public void initApplication(Application app) {
        channelSdk.initApplication(app);
        reportResult("initApplication", 1, "ok");
    }

    @Override
    public void init(Activity activity, ISSWLCallback callback) {
        // Forwarded even when callback is null; the null check below only changes the report to
        // state 0.
        channelSdk.init(activity, callback);

        if(callback == null){
            reportResult("init", 0, "init接口传入ISSWLCallback为空");
        }else {
            reportResult("init", 1, "ok");
        }

    }


    @Override
    public void login(Activity activity) {
        channelSdk.login(activity);
        reportResult("login", 1, "ok");
    }

    @Override
    public void logout(Activity activity) {
        channelSdk.logout(activity);
        reportResult("logout", 1, "ok");
    }

    @Override
    public void pay(Activity activity, PayParam payParam) {
        channelSdk.pay(activity, payParam);

        // The channel has already received the payment before these checks. Each failing field
        // writes its own state-0 entry, and "ok" is written only when all pass; a price of 0 plus
        // an empty product name gives two failure entries and no "ok".
        if (payParam == null) {
            reportResult("pay", 0, "pay接口传入payParam为空");
        } else {
            boolean isSuccess = true;
            // Prices of 0 and any negative value fail this check.
            if (payParam.getPrice() < 1) {
                reportResult("pay", 0, "pay接口传入金额小于1");
                isSuccess = false;
            }
            if (TextUtils.isEmpty(payParam.getProductName())) {
                reportResult("pay", 0, "pay接口传入商品名为空");
                isSuccess = false;
            }
            if (TextUtils.isEmpty(payParam.getProductId())) {
                reportResult("pay", 0, "pay接口传入商品id为空");
                isSuccess = false;
            }
            if (TextUtils.isEmpty(payParam.getProductDesc())) {
                reportResult("pay", 0, "pay接口传入商品描述为空");
                isSuccess = false;
            }
            if (TextUtils.isEmpty(payParam.getRoleID())) {
                reportResult("pay", 0, "pay接口传入角色id为空");
                isSuccess = false;
            }
            if (TextUtils.isEmpty(payParam.getRoleName())) {
                reportResult("pay", 0, "pay接口传入角色名为空");
                isSuccess = false;
            }
            if (TextUtils.isEmpty(payParam.getCpOrderId())) {
                reportResult("pay", 0, "pay接口传入cp订单号为空");
                isSuccess = false;
            }
            if (TextUtils.isEmpty(payParam.getServerID())) {
                reportResult("pay", 0, "pay接口传入服务器id为空");
                isSuccess = false;
            }
            if (isSuccess)
                reportResult("pay", 1, "ok");

        }
    }

    @Override
    public void uploadUserData(Activity activity, RoleParam roleParam) {
        channelSdk.uploadUserData(activity, roleParam);
        // Same pattern as pay: forward first, one state-0 entry per failed field, then a single
        // "ok" only if none failed.
        boolean isSuccess = true;
        if (roleParam == null) {
            reportResult("uploadUserData", 0, "uploadUserData接口传入RoleParam为空");
            isSuccess = false;
        } else {
            if (TextUtils.isEmpty(roleParam.getType())) {
                reportResult("uploadUserData", 0, "uploadUserData接口传入type为空");
                isSuccess = false;
            }
            if (TextUtils.isEmpty(roleParam.getRoleId())) {
                reportResult("uploadUserData", 0, "uploadUserData接口" + roleParam.getType() + "传入roleId为空");
                isSuccess = false;
            }
            if (TextUtils.isEmpty(roleParam.getServerId())) {
                reportResult("uploadUserData", 0, "uploadUserData接口" + roleParam.getType() + "传入serverId为空");
                isSuccess = false;
            }
            // Level is checked only for the "levelUp" type; other types accept any level.
            if (roleParam.getRoleLevel() < 1 && "levelUp".equals(roleParam.getType())) {
                reportResult("uploadUserData", 0, "uploadUserData接口角色升级的角色等级小于1");
                isSuccess = false;
            }
        }
        // roleParam is non-null here because a null sets isSuccess to false, and the type goes
        // into the key, for example "uploadUserData:levelUp".
        if (isSuccess)
            reportResult("uploadUserData:" + roleParam.getType(), 1, "ok");
    }

    @Override
    public boolean exit(Activity activity) {
        // Reported before forwarding because the channel's return value is returned directly.
        reportResult("exit", 1, "ok");
        return channelSdk.exit(activity);
    }


    /**
     * These lifecycle forwards write no entry, unlike onLaunchNewIntent, onNewIntent,
     * onActivityResult and onRequestPermissionsResult.
     */
    @Override
    public void onLaunchCreate(Activity activity) {
        channelSdk.onLaunchCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        channelSdk.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        channelSdk.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        channelSdk.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        channelSdk.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        channelSdk.onDestroy(activity);
    }

    @Override
    public void onLaunchNewIntent(Activity activity, Intent intent) {
        channelSdk.onLaunchNewIntent(activity, intent);
        reportResult("onLaunchNewIntent", 1, "ok");
    }

    @Override
    public void onRestart(Activity activity) {
        channelSdk.onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        channelSdk.onNewIntent(activity, intent);
        reportResult("onNewIntent", 1, "ok");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        channelSdk.onActivityResult(activity, requestCode, resultCode, intent);
        reportResult("onActivityResult", 1, "ok");
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        channelSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        reportResult("onRequestPermissionsResult", 1, "ok");
    }

    /**
     * Writes one entry shaped as {method: {time, state, desc}}, where state is 1 for success and 0
     * for a failed check. The time is local time to the second, using a new formatter on every
     * call. A JSONException is printed and that entry is dropped.
     */
    private void reportResult(String method, int status, String errorDesc) {
        try {
            JSONObject data = new JSONObject();
            data.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            data.put("state", status);
            data.put("desc", errorDesc);
            JSONObject object = new JSONObject();
            object.put(method, data);
            ApiCallLogger.log(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
