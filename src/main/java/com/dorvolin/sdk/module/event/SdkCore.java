/*
 * Keeps shared SDK state (the Application, current pay data, role data and login result) and
 * forwards lifecycle and game events to GdtManager, KwaiManager, TodayTopSdk and UcSdk. init has
 * to run first, because many forwarding calls pass the stored Application, which is null until
 * then. pay, onLogin and the role methods replace the stored data only when given a non-null
 * argument, then report from the stored copy, so passing null repeats the last value.
 * AccountManager fills the pay data through getPayData before calling pay.
 */
package com.dorvolin.sdk.module.event;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.text.TextUtils;

import com.dorvolin.sdk.module.event.model.LoginResult2;
import com.dorvolin.sdk.module.event.model.PayOrderData;
import com.dorvolin.sdk.module.event.model.RoleData;
import com.dorvolin.sdk.thirdparty.GdtManager;
import com.dorvolin.sdk.thirdparty.KwaiManager;
import com.dorvolin.sdk.thirdparty.TodayTopSdk;
import com.dorvolin.sdk.thirdparty.UcSdk;

/**
 * 将生命周期与游戏事件转发给各第三方 SDK
 */
public class SdkCore {

    private static volatile SdkCore instance;

    private Application application;
    /**
     * The launcher activity's component, looked up on the first onResume and reused afterwards.
     */
    private ComponentName mLaunchComponentName;

    /**
     * The last order passed to pay or created by getPayData; AccountManager.checkOrder writes its
     * price.
     */
    private PayOrderData payData;
    private RoleData roleData;
    private LoginResult2 loginInfo;
    /**
     * The last login result given to onLogin, reused when onLogin is called with null.
     */
    private LoginResult2 loginResult;

    private SdkCore() {

    }

    public static SdkCore getInstance() {
        if (instance == null) {
            synchronized (SdkCore.class) {
                if (instance == null) {
                    instance = new SdkCore();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the Application and then initialises the four tracking classes in a fixed order; a
     * second call replaces the stored Application and initialises them again.
     */
    public void init(Application application) {
        this.application = application;

        GdtManager.init(application);
        KwaiManager.init(application);
        TodayTopSdk.init(application);
        UcSdk.init(application);
    }

    //------------------------------------------- 游戏生命周期 -------------------------------------------

    /**
     * @param context Activity 上下文
     */
    public void onActivityStart(Activity context) {
        UcSdk.onLaunchApp(context);
    }

    /**
     * @param context Activity 上下文
     */
    public void onLaunchCreate(Activity context) {
        KwaiManager.onAppActive();
    }

    /**
     * @param context Activity 上下文
     */
    private void onLaunchActivityResume(Activity context) {
        GdtManager.onLauncherResume(context);
    }

    /**
     * @param context Activity 上下文
     */
    public void onResume(Activity context) {
        // The launch component is taken once from the package manager's launch intent for this
        // package and then cached.
        if (this.mLaunchComponentName == null) {
            this.mLaunchComponentName = context.getApplication().getPackageManager().getLaunchIntentForPackage(
                    context.getPackageName()).getComponent();
        }

        // Components are compared by their string form. The launcher activity goes to GdtManager
        // through onLaunchActivityResume, and every other activity goes to KwaiManager.onResume,
        // so neither class hears about both.
        if (context.getComponentName().toString().equals(this.mLaunchComponentName.toString())) {
            SdkCore.getInstance().onLaunchActivityResume(context);
        } else {
            KwaiManager.onResume(context);
        }
    }

    /**
     * @param context Activity 上下文
     */
    public void onPause(Activity context) {
        KwaiManager.onPause(context);
    }

    /**
     * 退出游戏
     */
    public void exit() {
        UcSdk.onExitApp(application);
    }

    //------------------------------------------- 游戏行为 -------------------------------------------

    /**
     * 支付
     *
     * @param orderData 订单信息
     */
    public void pay(PayOrderData orderData) {
        if (null != orderData) {
            payData = orderData;
        }
        // price is in cents. For 650, GdtManager gets 650, KwaiManager 6.5 as a double, UcSdk 6.5
        // as a float, and TodayTopSdk 6, because that division is between ints.
        GdtManager.onPurchase(application, payData.getPrice());
        KwaiManager.onPay(((double) payData.getPrice()) / 100d);
        TodayTopSdk.onPurchase(application, payData.getProductName(), payData.getProductId(), payData.getPrice() / 100);
        UcSdk.onPurchase(application, payData.getProductName(), payData.getProductId(), ((float) payData.getPrice()) / 100f, true);

    }

    public void clearPending() {
    }

    /**
     * 登录
     *
     * @param info 登录结果
     */
    public void onLogin(LoginResult2 info) {
        if (null != info) {
            loginResult = info;
        }
        // The uid check guards only the GdtManager call. KwaiManager hears only about successful
        // logins, while TodayTopSdk and UcSdk get the method and the success flag either way.
        if (!TextUtils.isEmpty(loginResult.getUid())) {
            GdtManager.onRegister(application, loginResult.getUid());
        }
        if (loginResult.isSuccessed()) {
            KwaiManager.onRegister();
        }
        TodayTopSdk.onRegister(application, loginResult.getLoginMethod(), loginResult.isSuccessed());
        UcSdk.onRegister(application, loginResult.getLoginMethod(), loginResult.isSuccessed());
    }

    /**
     * 进入角色
     *
     * @param roleData 角色信息
     */
    public void onRoleEnter(RoleData roleData) {
        if (null != roleData) {
            this.roleData = roleData;
        }
        // Every role entry is reported to UcSdk as a role creation, and no role fields are passed.
        UcSdk.onCreateRole(application);
    }

    /**
     * 角色等级提升
     *
     * @param roleData 角色信息
     */
    public void onRoleLevelUp(RoleData roleData) {
        if (null != roleData) {
            this.roleData = roleData;
        }
        // Reads the level from the stored role, so a null argument reports the previous role's
        // level again.
        UcSdk.onUpgrade(application, this.roleData.getRoleLevel());
    }

    //------------------------------------------- getter/setter -------------------------------------------

    public PayOrderData getPayData() {
        // Creates an empty order on first use, so this getter never returns null; callers fill it
        // in and then pass it to pay.
        if (payData == null) {
            payData = new PayOrderData();
        }
        return payData;
    }

    /**
     * Accepts null, in which case the next getPayData returns a new empty order.
     */
    public void setPayData(PayOrderData payData) {
        this.payData = payData;
    }

    /**
     * Works the same way as getPayData, so a first call yields a RoleData with its placeholder
     * names.
     */
    public RoleData getRoleData() {
        if (roleData == null) {
            roleData = new RoleData();
        }
        return roleData;
    }

    public void setRoleData(RoleData roleData) {
        this.roleData = roleData;
    }
}
