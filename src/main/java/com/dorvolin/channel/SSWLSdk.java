/*
 * Adapts the channel's SdkManager singleton to the IChannelSdk interface. Each interface call is
 * logged and forwarded to SdkManager, with game-side parameters reshaped into the argument lists
 * SdkManager takes. Results travel back through the single LoginCallback registered in init, which
 * turns each SDK event into a call on the stored SdkCallback, so init must run before any SDK
 * event arrives. The lifecycle and activity-result hooks are passed straight through to
 * SdkManager, apart from the two new-intent hooks, which do nothing.
 */
package com.dorvolin.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvolin.sdk.core.SdkManager;
import com.dorvolin.sdk.listener.LoginCallback;
import com.dorvolin.sdk.model.UserInfo;
import com.dorvolin.template.api.ChannelLoginResult;
import com.dorvolin.template.api.IChannelSdk;
import com.dorvolin.template.api.SdkCallback;
import com.dorvolin.template.bean.OrderParam;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.util.GameUtil;
import com.dorvolin.template.util.LogUtil;
import com.dorvolin.template.util.ProcessUtil;

import java.util.TreeMap;

public class SSWLSdk implements IChannelSdk {
    /**
     * Static, so every instance shares it; it holds the SdkCallback from the latest init call and
     * is null until init has run.
     */
    private static SdkCallback callback;
    private boolean enabled = true;
    @Override
    public void initApplication(Application application) {
        LogUtil.i("-------- sswl initApplication ---------");
        LogUtil.i("initApplication 进程: "+ ProcessUtil.getProcessName(application));
        SdkManager.getInstance().initApplication(application);
    }

    @Override
    public void init(Activity activity, SdkCallback sdkCallback) {
        LogUtil.i("-------- sswl init ---------");
        // Stored before SdkManager.setCallback so the listener below can reach it when init reports back.
        callback = sdkCallback;
        // The anonymous listener is the only way SDK results reach the game. Each method relays
        // straight to callback, except login success, which repackages the user first.
        SdkManager.getInstance().setCallback(activity, new LoginCallback() {
            @Override
            public void onInitSuccess() {
                callback.onInitSuccess();
            }

            @Override
            public void onInitFail(String msg) {
                callback.onInitFail(msg);
            }

            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                // Builds a final login result. The user name goes on the result itself, and the
                // other user fields are copied into a TreeMap, so the keys come out sorted.
                // Non-string fields are turned into text with String.valueOf; for example, an age
                // of 17 becomes "17".
                ChannelLoginResult loginResult = new ChannelLoginResult();
                loginResult.setUserName(userInfo.getUserName());

                TreeMap<String, String> channelData = new TreeMap<>();
                channelData.put("userId",userInfo.getUserId());
                channelData.put("token",userInfo.getToken());
                channelData.put("code",userInfo.getCode());
                channelData.put("gameUrl",userInfo.getGameUrl());
                channelData.put("underage",String.valueOf(userInfo.getUnderage()));
                channelData.put("age",String.valueOf(userInfo.getAge()));
                // The limitTotalPlayTime entry takes its value from getState, not from a getter of
                // the same name.
                channelData.put("limitTotalPlayTime",String.valueOf(userInfo.getState()));
                loginResult.setChannelData(channelData);
                loginResult.setFinalResult(true);

                // 注意: 是最终结果
                callback.onLoginSuccess(loginResult);
            }

            @Override
            public void onLoginFail(String msg) {
                callback.onLoginFail(msg);
            }

            @Override
            public void onLogout() {
                // The switch flag is always false here, so through this path the game cannot tell
                // an account switch from a plain logout.
                callback.onLogout(false);
            }

            @Override
            public void onExit() {
                callback.onChannelExit();
            }

            @Override
            public void onPaySuccess() {
                // There is no payment detail to pass on.
                callback.onPaySuccess(null);
            }

            @Override
            public void onPayFail(String msg) {
                callback.onPayFail(msg);
            }
        });
    }

    @Override
    public void login(Activity activity) {
        LogUtil.i("-------- sswl login ---------");
        SdkManager.getInstance().login(activity);
    }

    @Override
    public void logout(Activity activity) {
        LogUtil.i("-------- sswl logout ---------");
        SdkManager.getInstance().logout(activity);
    }

    @Override
    public void pay(Activity activity, OrderParam orderParam) {
        LogUtil.i("-------- sswl pay ---------");
        // A null orderParam throws here, and a null PayParam throws three lines on.
        PayParam payParam = orderParam.getPayParam();
        RoleParam roleParam = GameUtil.getCurrentRole(activity);
        // With no current role, the level falls back to "1"; otherwise the role's level is sent as
        // a string.
        String roleLevel =roleParam==null?"1":String.valueOf(roleParam.getRoleLevel());
        // The price is divided by 100.0 and then multiplied by the count, so SdkManager receives
        // one hundredth of the price per item. For example, a price of 600 with a count of 2 gives
        // 6.0 * 2 = 12.0, sent as "12.0". Dividing by a double keeps the fractional part that
        // integer division would drop.
        double payMoney=payParam.getPrice()/100.0*payParam.getCount();
        SdkManager.getInstance().pay(activity, payParam.getRoleID(), payParam.getRoleName(), roleLevel,
                payParam.getCpOrderId(), String.valueOf(payMoney), payParam.getProductId(), payParam.getProductName(),
                payParam.getProductDesc(), payParam.getServerID(), payParam.getExtend());
    }

    @Override
    public void uploadUserData(Activity activity, RoleParam roleParam) {
        LogUtil.i("-------- sswl uploadUserData ---------");
        // TextUtils.isEmpty is true for both null and "", so a role with no type is logged and
        // reported nowhere.
        if (TextUtils.isEmpty(roleParam.getType())) {
            LogUtil.e("用户数据上报类型为空:");
            return;
        }
        // Only the three exact, case-sensitive type strings below reach SdkManager, each mapped to
        // a different call. Any other type is logged and dropped.
        switch (roleParam.getType()) {
            case "createRole":
                // 创建角色成功
                SdkManager.getInstance().submitRoleInfo(activity, roleParam.getServerId(), String.valueOf(roleParam.getRoleId()));
                break;
            case "enterServer":
                // 进入游戏
                SdkManager.getInstance().reportRegister(activity, String.valueOf(roleParam.getServerId()), String.valueOf(roleParam.getRoleId()));
                break;
            case "levelUp":
                // 角色升级
                SdkManager.getInstance().submitRoleInfoExtended(activity,roleParam.getServerId(), String.valueOf(roleParam.getRoleId()), String.valueOf(roleParam.getRoleLevel()));
                break;
            default:
                LogUtil.e("没处理的数据上报类型："+roleParam.getType());
                break;
        }
    }

    @Override
    public boolean exit(Activity activity) {
        LogUtil.i("-------- sswl exit ---------");
        // The caller is told of the channel exit only once the player confirms it in the exit
        // dialog that showUserCenter shows (the SDK listener's onExit, onChannelExit above).

        // 显示用户中心
        SdkManager.getInstance().showUserCenter(activity);

        // Returns true whenever the user center has been shown, whatever the player chooses
        // afterwards.
        return true;
    }

    @Override
    public OrderParam createOrderParam(PayParam payParam) {
        LogUtil.i("-------- sswl createOrderParam ---------");

        // The order carries only the PayParam, with the second argument left null. pay reads
        // nothing from it but getPayParam.
        return new OrderParam(payParam, null);
    }


    // *******以下是生命周期方法*******
    @Override
    public void onLaunchCreate(Activity activity) {
        SdkManager.getInstance().onCreate(activity, null);
    }

    /**
     * Does nothing, so intents delivered at launch never reach SdkManager.
     */
    @Override
    public void onLaunchNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {
        SdkManager.getInstance().onRestart(activity);
    }

    @Override
    public void onStart(Activity activity) {
        SdkManager.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        SdkManager.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        SdkManager.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        SdkManager.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
         SdkManager.getInstance().onDestroy(activity);
    }

    /**
     * Also empty, so new intents sent to the game activity through this adapter are not forwarded.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        SdkManager.getInstance().onActivityResult(activity, requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        SdkManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
