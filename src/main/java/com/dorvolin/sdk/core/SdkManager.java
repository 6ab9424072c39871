/*
 * Drives the SDK on the host app, from Application setup through a callback-driven start-up chain
 * to the login, pay, verification and reporting entry points. initApplication must run first: it
 * sets up helpers, runs the core only in the main process and registers an activity tracker.
 * setCallback then keeps the game's callback in a static field, installs a wrapper in
 * GlobalListener.callback and resolves the OAID; the first OAID outcome, guarded by the
 * initialized flag, requests the mandatory permissions. Once they are granted, onPermissionGranted
 * fetches settings, notices and update info, and reports init success or failure through the
 * wrapper. activityRef, set by setCallback and login, is the shared state the login-success steps
 * read.
 */
package com.dorvolin.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvolin.sdk.BuildConfig;
import com.dorvolin.sdk.callback.DismissListener;
import com.dorvolin.sdk.callback.GlobalListener;
import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.callback.PermissionResultListener;
import com.dorvolin.sdk.api.SdkService;
import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.lifecycle.ActivityTracker;
import com.dorvolin.sdk.core.lifecycle.LifecycleCallback;
import com.dorvolin.sdk.listener.CertificationCallback;
import com.dorvolin.sdk.listener.ExtendedLoginCallback;
import com.dorvolin.sdk.listener.LegacyPayCallback;
import com.dorvolin.sdk.listener.LoginCallback;
import com.dorvolin.sdk.model.CertificationResult;
import com.dorvolin.sdk.model.ExitInfo;
import com.dorvolin.sdk.model.UserInfo;
import com.dorvolin.sdk.crash.CrashHandler;
import com.dorvolin.sdk.module.event.ReportManager;
import com.dorvolin.sdk.module.event.SdkCore;
import com.dorvolin.sdk.module.event.model.RoleData;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.activity.CertificationActivity;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.module.pay.PayManager;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.module.usercenter.floatball.FloatBallManager;
import com.dorvolin.sdk.request.BaseRequest;
import com.dorvolin.sdk.net.response.BaseResponse;
import com.dorvolin.sdk.net.response.ContactInfoResponse;
import com.dorvolin.sdk.net.response.GameConfigResponse;
import com.dorvolin.sdk.net.response.MessageResponse;
import com.dorvolin.sdk.net.response.UnreadCountResponse;
import com.dorvolin.sdk.net.response.UpdateResponse;
import com.dorvolin.template.services.AntiAddictionService;
import com.dorvolin.sdk.thirdparty.OaidHelper;
import com.dorvolin.sdk.thirdparty.PhoneAuthManager;
import com.dorvolin.sdk.thirdparty.PushManager;
import com.dorvolin.sdk.thirdparty.TalkingDataSdk;
import com.dorvolin.sdk.utils.AccountUtils;
import com.dorvolin.sdk.utils.ApkDownloader;
import com.dorvolin.sdk.utils.AppContext;
import com.dorvolin.sdk.utils.ConfigUtils;
import com.dorvolin.sdk.utils.DensityUtils;
import com.dorvolin.sdk.utils.DownloadUtils;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.NotificationUtils;
import com.dorvolin.sdk.utils.PermissionConfig;
import com.dorvolin.sdk.utils.ProcessUtils;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.ScreenAdapter;
import com.dorvolin.sdk.utils.SdkConfigLoader;
import com.dorvolin.sdk.utils.SpUtils;
import com.dorvolin.sdk.utils.TextLinkUtils;
import com.dorvolin.sdk.widget.dialog.AnnouncementDialog;
import com.dorvolin.sdk.widget.dialog.BindPhoneDialog;
import com.dorvolin.sdk.widget.dialog.ExitConfirmDialog;
import com.dorvolin.sdk.widget.dialog.VersionUpdateDialog;
import com.dorvolin.sdk.widget.textview.AgreementSpan;

import java.lang.ref.WeakReference;

/**
 * SdkManager 是 SDK 的核心总控类，负责 SDK 的初始化、登录、支付、实名认证及数据上报等流程。
 * <p>
 * 本类采用单例模式，提供全局唯一实例。
 *
 * <h2>使用示例</h2>
 * <pre>
 * // 初始化 SDK
 * SdkManager.getInstance().initApplication(application);
 * // 登录
 * SdkManager.getInstance().login(activity);
 * </pre>
 *
 * @see SdkService SDK 核心服务接口
 * @see LoginCallback 登录回调
 * @see UserInfo 用户信息实体
 * @see LoginManager 登录业务管理
 * @see SdkCore SDK 核心管理
 */
public class SdkManager implements SdkService, LifecycleCallback {

    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a reference to
     * a half-built object.
     */
    private static volatile SdkManager instance;
    /**
     * Static and read when each wrapper event fires, not when the wrapper is built, so a later
     * setCallback redirects events to the new callback at once.
     */
    private static LoginCallback callback;
    /**
     * Set by whichever OAID outcome comes first (success, failure, or the unsupported branch), so
     * requestPermissions is started once per instance, not again when the async callback arrives
     * later.
     */
    private volatile boolean initialized = false;
    /**
     * Weak so the singleton does not keep a finished activity alive; setCallback and login replace
     * it, and readers check get() for finishing before using it.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Kept so a repeated initApplication can unregister the previous tracker before registering a
     * new one.
     */
    public ActivityTracker lifecycleCallbacks;
    /**
     * Holds the bind-phone reminder currently on screen; showBindPhonePopup dismisses it before
     * making a new one, so one reminder shows at a time.
     */
    private PopupWindow bindPhonePopup;

    /**
     * Private so instances come only from getInstance.
     */
    private SdkManager() {
    }

    /**
     * 获取 SdkManager 单例实例。
     * <p>
     * 使用双重检查锁定确保线程安全。首次调用时会创建新实例。
     *
     * @return SdkManager 的唯一全局实例
     *
     * <p><b>示例：</b></p>
     * <pre>
     * SdkManager manager = SdkManager.getInstance();
     * // 或者直接使用
     * SdkManager.getInstance().login(activity);
     * </pre>
     */
    public static SdkManager getInstance() {
        // Unlocked first check is the fast path once the instance exists.
        if (instance == null) {
            synchronized (SdkManager.class) {
                // Checked again under the lock because another thread may have built the instance
                // while this one waited.
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 SDK 的 Application 级别逻辑。
     * <p>
     * 该方法完成以下初始化工作：
     * <ul>
     *   <li>初始化 OAID</li>
     *   <li>初始化应用上下文</li>
     *   <li>注册崩溃处理器</li>
     *   <li>适配屏幕密度</li>
     *   <li>初始化推送</li>
     *   <li>初始化动态权限</li>
     *   <li>在主进程中初始化 SDK 核心</li>
     *   <li>初始化 TalkingData 统计</li>
     *   <li>注册生命周期回调</li>
     * </ul>
     *
     * @param application Application 实例
     */
    @Override
    public void initApplication(Application application) {
        // Set up here, before setCallback calls OaidHelper.getOaid.
        OaidHelper.init(application);
        AppContext.init(application);
        CrashHandler.getInstance().register();
        // Fixed design dimensions and density are passed in code and not read from any config.
        ScreenAdapter.adaptDensity(application, 1080, 1920, 3.0F);

        PushManager.initPush(application);

        // A failure to load the permission config is swallowed in initDynamicPermissions, so the
        // rest of initApplication still runs.
        initDynamicPermissions(application);
        // On Android the default process is named after the package, so secondary processes of the
        // app skip SdkCore initialisation while the other steps here still run in them.
        if (application.getPackageName().equals(ProcessUtils.getProcessName(application))) {
            SdkCore.getInstance().init(application);
        }
        TalkingDataSdk.init(application);

        // Without this, calling initApplication twice would leave two trackers receiving every
        // activity event.
        if (lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        lifecycleCallbacks = new ActivityTracker();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * 设置 SDK 回调，并开始 SDK 的初始化流程。
     * <p>
     * 该方法进行以下操作：
     * <ul>
     *   <li>保存回调</li>
     *   <li>创建 Activity 弱引用</li>
     *   <li>设置全局监听器</li>
     *   <li>获取 OAID</li>
     *   <li>申请必要权限</li>
     * </ul>
     *
     * @param activity 调用方 Activity 实例
     * @param loginCallback SDK 回调，用于接收初始化、登录、支付等结果
     *
     * @see LoginCallback
     * @see RequestCallback
     */
    @Override
    public void setCallback(final Activity activity, LoginCallback loginCallback) {
        // Must be set before any wrapper event fires; the wrapper methods dereference it without a
        // null check.
        callback = loginCallback;
        // The login-success steps read this reference, not the activity captured here, so a later
        // login() call redirects them.
        activityRef = new WeakReference<>(activity);

        // Code that reports through GlobalListener.callback, including onPermissionGranted and
        // logout below, reaches the game through this wrapper, which adds SDK-side work on login
        // success and exit requests before or instead of forwarding.
        GlobalListener.callback = new ExtendedLoginCallback() {

            @Override
            public void onInitSuccess() {
                callback.onInitSuccess();
            }

            @Override
            public void onInitFail(String message) {
                callback.onInitFail(message);
            }

            @Override
            public void onLoginSuccess(final UserInfo user) {
                // Looked up when the event fires; if the activity is gone or finishing, the
                // dialogs, SMS and push-device steps are all skipped but the game still gets
                // onLoginSuccess.
                Activity activity = activityRef.get();
                if (activity != null && !activity.isFinishing()) {
                    refreshUserCenter();

                    SharedPreferences preferences = SpUtils.getPreferences(activity);
                    // Defaults matter: a missing bind_phone reads as not bound, a missing
                    // first_login as first login, and a missing pop_perfect_userinfo as reminder
                    // turned off.
                    boolean hasSetPhone = preferences.getBoolean("bind_phone", false);
                    boolean isFirstLogin = preferences.getBoolean("first_login", true);

                    boolean openBoundPage = preferences.getBoolean("pop_perfect_userinfo", false);
                    Logger.error("isFirstLogin:" + isFirstLogin + ", openBoundPage ? " + openBoundPage);
                    //未完善信息
                    if (!hasSetPhone && !isFirstLogin && openBoundPage) {
                        // Reached only when the phone is not bound, this is not the first login
                        // and the reminder flag is on; e.g. a second login with
                        // pop_perfect_userinfo true and no phone shows the notice and then the
                        // popup.
                        showBindPhoneReminder();
                    } else {
                        // Null listener: the notice dialog is shown with no follow-up action.
                        checkLoginInfo(null);
                        // Cleared only on this branch, so the very first login (first_login
                        // defaulting to true) always takes this path and marks later logins as
                        // repeat ones.
                        preferences.edit().putBoolean("first_login", false).apply();
                    }

                    // Runs after either dialog branch whenever a last-used phone number is saved.
                    String phoneNum = SpUtils.getLastPhone(activity);
                    if (!TextUtils.isEmpty(phoneNum)) {
                        LoginManager.getInstance().sendSmsCode(activity, phoneNum, null);
                    }
                    // Links the push SDK's device id, when one was registered, to this user.
                    String deviceId = SpUtils.getString(activity, Constants.ParamKeys.deviceId);
                    // Skipped when no device id has been stored; a push-device failure is only
                    // logged and does not affect the login result.
                    if (!TextUtils.isEmpty(deviceId)) {
                        LoginManager.getInstance().pushDevice(activity, deviceId, SdkConfigLoader.getChannelId(activity), new RequestCallback() {
                            @Override
                            public void onSuccess(BaseResponse result) {
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                Logger.e("pushDevice failed: " + errorMsg);
                            }
                        });
                    }
                }
                // Called after the SDK steps have been started; their network results arrive later
                // and do not delay this.
                callback.onLoginSuccess(user);
            }

            @Override
            public void onLoginFail(String message) {
                callback.onLoginFail(message);
            }

            @Override
            public void onLogout() {
                callback.onLogout();
            }

            @Override
            public void onExit() {
                callback.onExit();
            }

            @Override
            public void onExitRequest(ExitInfo exitInfo) {
                // Logs the exit info before deciding how to report the payment.
                Logger.info("dev42", exitInfo.toString());
                // When the exit info asks for a query, the server's recharge result for the order
                // decides between onPaySuccess and onPayFail; otherwise success is reported at
                // once.
                if (exitInfo.isNeedQueryResult()) {
                    // Uses the activity passed to setCallback, not activityRef; when it is
                    // finishing, no query is made and neither pay callback fires.
                    if (activity != null && !activity.isFinishing()) {
                        PayManager.getInstance().queryRechargeResult(activity, exitInfo.getOrderSn(), new RequestCallback() {
                            @Override
                            public void onSuccess(BaseResponse result) {
                                callback.onPaySuccess();
                            }

                            @Override
                            public void onError(int code, String message) {
                                callback.onPayFail(message);
                            }
                        });
                    }
                } else {
                    callback.onPaySuccess();
                }
            }

            @Override
            public void onPayFail(String message) {
                callback.onPayFail(message);
            }

            @Override
            public void onClearData() {
                // Data clearing is reported to the game as a logout.
                callback.onLogout();
            }
        };
        // getOaid answers synchronously whether OAID is supported, while the OAID itself arrives
        // later through this callback, possibly on a background thread.
        boolean isSupport = OaidHelper.getOaid(activity.getApplication(), new OaidHelper.OaidCallback() {
            @Override
            public void onSuccess(String oaid) {
                // Stored statically on BaseRequest before permissions are requested.
                BaseRequest.oaid = oaid;
                Logger.info("dev42", "-----> BaseRequest.oaid = " + BaseRequest.oaid);

                // Only the first OAID outcome proceeds; a later one just updates the stored OAID.
                if (!initialized) {
                    initialized = true;
                    // Permission requests involve the activity's UI, so a background-thread
                    // callback posts the request to the main looper instead of calling it
                    // directly.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                requestPermissions(activity);
                            }
                        });
                    } else {
                        requestPermissions(activity);
                    }
                }
            }

            @Override
            public void onFail(String message) {
                // An OAID failure does not stop start-up; it proceeds the same way as success,
                // only without an OAID value.
                Logger.error("dev42", "-----> BaseRequest.oaid fail :" + message + ", hasInit:" + initialized);
                if (!initialized) {
                    initialized = true;
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                requestPermissions(activity);
                            }
                        });
                    } else {
                        requestPermissions(activity);
                    }
                }
            }
        });

        // Recorded statically on BaseRequest.
        BaseRequest.oaidSupported = isSupport;
        Logger.debug("oaid isSupport = " + isSupport);
        // With no OAID support no callback is expected, so permissions are requested directly on
        // the calling thread; the initialized check skips this if a callback already ran
        // synchronously.
        if (!isSupport && !initialized) {
            Logger.error("dev42", "-----> 不支持获取oaid");
            initialized = true;
            requestPermissions(activity);
        }
    }

    /**
     * The host activity must forward its permission results here; PermissionConfig matches them to
     * the listener passed in requestPermissions.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionConfig.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 启动防沉迷服务。
     * <p>
     * 可玩时长大于 0 时启动防沉迷服务，否则只记录日志。
     *
     * @param activity 调用方 Activity 实例
     * @param user 用户登录信息，包含用户 ID、年龄和可玩时长
     *
     * @see AntiAddictionService
     */
    private void startAntiAddiction(Activity activity, UserInfo user) {
        // The user's state value is taken as the allowed play time; only a positive value starts
        // the service, passing uid and that limit as extras, and zero or negative is just logged.
        int playTime = user.getState();
        Logger.info("playTime", "年龄：" + user.getAge() + " ，可玩时长:" + playTime);
        if (playTime > 0) {
            String uid = user.getUserId();
            Intent intent = new Intent(activity, AntiAddictionService.class);
            intent.putExtra("uid", uid);
            intent.putExtra("limit_total_play_time", playTime);
            activity.startService(intent);
        } else {
            Logger.info("playTime", "已成年或者未知年龄");
        }
    }

    /**
     * 请求 SDK 必需的权限。
     * <p>
     * 检查当前是否已授予必需权限，如果未授予则发起权限请求。
     * 用户拒绝权限时，返回系统桌面并结束进程。
     *
     * @param activity 请求权限的 Activity 实例
     *
     * @see PermissionConfig
     * @see PermissionResultListener
     */
    private void requestPermissions(Activity activity) {
        Logger.info("dev42", "requestPermissions");
        // Already granted permissions skip the dialog and continue start-up directly.
        if (PermissionConfig.hasPermissions(activity, PermissionConfig.forcePermissions)) {
            onPermissionGranted(activity);
        } else {
            Logger.error("dev42", "未授权，发起权限请求");
            // Uses PermissionConfig.REQUEST_CODE so the result forwarded through
            // onRequestPermissionsResult reaches this listener.
            PermissionConfig.requestPermissions(activity, PermissionConfig.forcePermissions, PermissionConfig.REQUEST_CODE, new PermissionResultListener() {
                @Override
                public void onPermissionsGranted(String[] permissions, int[] grantResults) {
                    onPermissionGranted(activity);
                }

                @Override
                public void onPermissionsDenied(String[] permissions, int[] grantResults) {
                    // Logs each denied permission; the two arrays come from the same permission
                    // result and are indexed together.
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                            Logger.error("dev42", "未授权:" + permissions[i]);
                        }
                    }
                    // 打开系统桌面
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // Denial ends the app: the home screen is brought up first so the user is not
                    // left on a dead window, then the process is killed.
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    // Killing the process means onPermissionGranted never runs, so the game gets
                    // neither onInitSuccess nor onInitFail.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
    }

    /**
     * 初始化动态权限感知。
     * <p>
     * 加载应用的权限配置信息，为后续权限申请做准备。
     *
     * @param context 应用上下文
     */
    private void initDynamicPermissions(Context context) {
        Logger.info("dev42", "获取需要动态申请的权限...");
        // Any exception is printed and swallowed so initApplication continues.
        try {
            SdkConfigLoader.loadPermissions(context);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 权限授予后的回调处理。
     * <p>
     * 当所有必需权限都已授予时调用，继续执行：
     * <ul>
     *   <li>APP 激活统计</li>
     *   <li>获取 SDK 配置和公告</li>
     *   <li>获取并保存注册信息</li>
     *   <li>通知检查</li>
     * </ul>
     *
     * @param activity 应用主 Activity 实例
     */
    private void onPermissionGranted(final Activity activity) {
        Logger.info("dev42", "已授权");
        //APP激活统计
        LoginManager.getInstance().activateIfNeeded(activity);
        // Core start-up runs before the settings request.
        SdkCore.getInstance().onActivityStart(activity);

        // The settings result drives the rest: float-ball setup, one-click login, patching, the
        // notice and update chain and the init result.
        LoginManager.getInstance().fetchSdkSettings(activity, new RequestCallback() {
            @Override
            public void onSuccess(BaseResponse result) {
                // The cast relies on this request yielding a GameConfigResponse.
                GameConfigResponse resp = (GameConfigResponse) result;
                FloatBallManager.getInstance().setConfig(resp.getFloatBallDirection(), resp.getPosition());
                FloatBallManager.getInstance().setOutsideTouchable(resp.isFloatBallAdapterLiuhaiping());
                if (resp.isOneClickLoginStatus()){
                    // One-click login is prepared only when the server enables it and no saved
                    // account exists; otherwise the phone auth helper is not initialised.
                    if (AccountUtils.getAccountList(activity).size() <= 0){
                        PhoneAuthManager.getInstance().init(activity);
                        // The number is prefetched only when the phone auth environment reports
                        // itself available.
                        if (PhoneAuthManager.getInstance().isEnvAvailable()) {
                            PhoneAuthManager.getInstance().preFetchPhoneNumber();
                        }
                    }
                }else {
                    Logger.debug("后台没有开启一键登录功能");
                }

                //自动更新Hotter参数
                String version = resp.getHotterSdkVersion();
                String patch = resp.getHotterPatch();
                String md5Str = resp.getHotterMd5();


                // A patch is fetched only when the server's version matches this SDK's version
                // name and both patch URL and MD5 are non-empty; the downloaded file is then
                // checked against that MD5.
                if (DownloadUtils.isVersionMatch(BuildConfig.VERSION_NAME, version)) {
                    if (!TextUtils.isEmpty(patch) && !TextUtils.isEmpty(md5Str)){
                        ApkDownloader apkDownloader = new ApkDownloader(activity);
                        apkDownloader.downloadPatch(patch, new ApkDownloader.DownloadListener() {
                                    @Override
                                    public void onSuccess(String apkPath) {
                                        apkDownloader.verifyPatch(apkPath, md5Str);
                                    }

                                    @Override
                                    public void onFail(String errorMessage) {
                                        // Download failure is logged only and does not affect
                                        // init.
                                        Logger.error("下载补丁文件失败：" + errorMessage);
                                    }

                                    @Override
                                    public void onProgress(float progress) {

                                    }
                                });
                    }

                }

                // Either way the update check runs: after the announcement dialog is dismissed on
                // success, or at once on error.
                LoginManager.getInstance().fetchLoginNotice(activity, new RequestCallback() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        showDialog(activity, new DismissListener() {
                            @Override
                            public void onDismiss() {
                                checkUpdate(activity);
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        checkUpdate(activity);
                    }
                });
                // Init success is reported as soon as the notice request has started, not after
                // the dialog closes or the update check ends.
                if (GlobalListener.callback != null) {
                    Logger.debug("官方sdk回调初始化成功");
                    GlobalListener.callback.onInitSuccess();
                } else {
                    Logger.error("GlobalListener.callback == null");
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A settings failure reports onInitFail, and the notice, update and patch steps
                // are not run.
                if (GlobalListener.callback != null) {
                    GlobalListener.callback.onInitFail(errorMsg);
                }
            }
        });

        // Runs alongside the settings request; on failure the previously stored rules stay in
        // preferences unchanged.
        LoginManager.getInstance().fetchRegexps(activity, new RequestCallback() {
            @Override
            public void onSuccess(BaseResponse result) {
                ContactInfoResponse resp = (ContactInfoResponse) result;

                // The four rules go into one editor and one apply, so they are written together.
                SharedPreferences.Editor editor = SpUtils.getPreferences(activity).edit();
                editor.putString("user_name_reg", resp.getUserName());
                editor.putString("phone_reg", resp.getPhone());
                editor.putString("pwd_reg", resp.getPassword());
                editor.putString("idcard_reg", resp.getIdcard());
                editor.apply();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });

        // Notification check result is ignored.
        new NotificationUtils(activity).check(new NotificationUtils.Listener() {
            @Override
            public void onResult() {
            }
        });
    }

    /**
     * 检查是否需要更新
     */
    private void checkUpdate(final Activity activity) {
        // An update dialog appears only when the response carries a non-empty download URL; errors
        // are ignored.
        LoginManager.getInstance().checkUpdate(activity, new RequestCallback() {
            @Override
            public void onSuccess(BaseResponse result) {
                UpdateResponse resp = (UpdateResponse) result;
                String downUrl = resp.getDownUrl();
                if (!TextUtils.isEmpty(downUrl)) {
                    //需要升级
                    Logger.debug("服务端有更新的版本apk,需要更新");
                    // The MD5, forced-update flag, update id and content are handed to the dialog,
                    // which does the download and check.
                    VersionUpdateDialog dialog = new VersionUpdateDialog(activity, downUrl,
                            resp.getFileMd5(), resp.isNeedUpdate(), resp.getUpdateId(),
                            resp.getUpdateContent());
                    dialog.show();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * 展示手机号设置
     */
    private void showBindPhoneReminder() {
        // The popup appears after the notice dialog is dismissed, or right away when the notice
        // fetch fails, because checkLoginInfo calls the listener in its error path.
        checkLoginInfo(new DismissListener() {
            @Override
            public void onDismiss() {
                // Does nothing once the activity is finishing.
                if (activityRef == null || activityRef.get().isFinishing()) {
                    return;
                } else {
                    showBindPhonePopup(activityRef.get());
                }
            }
        });
    }

    /**
     * 手机号设置提醒
     */
    private void showBindPhonePopup(final Activity activity) {
        // Removes an earlier reminder so two popups never stack.
        if (bindPhonePopup != null) {
            bindPhonePopup.dismiss();
            bindPhonePopup = null;
        }
        ViewGroup remindLayout = (ViewGroup) LayoutInflater.from(activity).
                inflate(ResourceUtils.getLayoutId(activity, "com_dorvolin_float_remind_bind_phone"), null);
        TextView tvBind = remindLayout.findViewById(ResourceUtils.getViewId(activity, "tv_go_bind"));
        TextView tvBindTips = remindLayout.findViewById(ResourceUtils.getViewId(activity, "tv_bind_tips"));
        tvBindTips.setSelected(true);


        // Makes the first four characters of the string clickable; a click opens BindPhoneDialog
        // and closes this popup.
        tvBind.setText(TextLinkUtils.addClickSpan(tvBind, ResourceUtils.getString(activity,
                "com_dorvolin_click_get"), 0, 4, new AgreementSpan(activity, new AgreementSpan.SpanClickListener() {
            @Override
            public void onSpanClick() {
                Logger.debug("绑定...");
                BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(activity);
                bindPhoneDialog.show();
                bindPhonePopup.dismiss();
            }
        }).setTextSize(DensityUtils.dip2px(activity, 15)).setTextColor(Color.RED).setUnderline(true)));

        // Width is 300 dp capped at screen width; e.g. at density 3 on a 1080 px screen, 900 px
        // fits and xOff is (1080-900)/2 = 90, while on a 720 px screen the width becomes 720 and
        // xOff 0.
        int maxWidth = DensityUtils.dip2px(activity, 300);
        if (maxWidth > DensityUtils.getScreenWidth(activity)) {
            maxWidth = DensityUtils.getScreenWidth(activity);
        }
        int height = DensityUtils.dip2px(activity, 74);
        // Not focusable, so the game keeps input focus, but set touchable so the span can be
        // clicked.
        bindPhonePopup = new PopupWindow(remindLayout,
                maxWidth, height,
                false);
        bindPhonePopup.setTouchable(true);
        int xOff = (DensityUtils.getScreenWidth(activity) - maxWidth) / 2;
        bindPhonePopup.setAnimationStyle(ResourceUtils.getStyleId(activity, "com_dorvolin_top_anim"));
        // Top-left gravity plus the computed xOff centres the popup horizontally at the top edge.
        bindPhonePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, xOff, 0);

        Handler handler = new Handler(Looper.getMainLooper());
        // Auto-dismissed 5000 ms after showing; the field is read when the runnable runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bindPhonePopup.dismiss();
            }
        }, 5000);
    }

    /**
     * 刷新用户中心图标
     */
    private void refreshUserCenter() {
        // Skipped when the activity is gone or finishing.
        if (activityRef.get() != null && !activityRef.get().isFinishing()) {
            LoginManager.getInstance().fetchUnreadCount(activityRef.get(), new RequestCallback() {
                @Override
                public void onSuccess(BaseResponse result) {
                    UnreadCountResponse resp = (UnreadCountResponse) result;
                    // The float ball is shown on both outcomes; the unread mark is on only when
                    // the count is above zero.
                    FloatBallManager.getInstance().show(activityRef.get());
                    int unreadQty = resp.getUnreadQty();
                    if (unreadQty > 0) {
                        FloatBallManager.getInstance().setMarkVisible(true);
                    } else {
                        FloatBallManager.getInstance().setMarkVisible(false);
                    }

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    // A failed count still shows the ball, with the mark hidden.
                    FloatBallManager.getInstance().show(activityRef.get());
                    FloatBallManager.getInstance().setMarkVisible(false);
                }
            });
        }
    }

    /**
     * 获取登录方式信息配置
     */
    private void checkLoginInfo(final DismissListener listener) {
        // On success the dialog's dismissal calls the listener, but if the activity has gone by
        // then no dialog is shown and the listener is never called; on error the listener is
        // called directly.
        LoginManager.getInstance().fetchHotNotices(activityRef.get(), new RequestCallback() {
            @Override
            public void onSuccess(BaseResponse result) {
                MessageResponse resp = (MessageResponse) result;
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    showCustomDialog(activityRef.get(), resp.getPopState(), listener);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * 展示弹窗
     */
    private void showDialog(Activity activity, DismissListener listener) {
        // Content comes from the stored announcement; the listener runs on dismiss, which
        // onPermissionGranted uses to start the update check.
        AnnouncementDialog customDialog = new AnnouncementDialog(activity, ConfigUtils.getInstance().getAnnouncement(activity));
        customDialog.setDismissListener(listener);
        customDialog.show();
    }

    /**
     * 展示弹窗
     */
    private void showCustomDialog(Activity activity, int state, DismissListener listener) {
        AnnouncementDialog customDialog = new AnnouncementDialog(activity, ConfigUtils.getInstance().getCustomDialogContent(activity));
        // The listener is null on the plain login path, where nothing follows the dialog.
        customDialog.setDismissListener(listener);
        customDialog.show();
    }

    /**
     * 打开登录页面，并保存 Activity 的弱引用。
     */
    @Override
    public void login(Activity activity) {
        // Replacing the reference here makes the login-success steps use the activity that opened
        // the login page.
        activityRef = new WeakReference<>(activity);
        Intent intent = new Intent(activity, PageContainerActivity.class);
        activity.startActivity(intent);
        // Fade in and out replaces the default transition to the login container.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 打开支付页面。
     *
     * @param activity  当前Activity
     * @param roleId    角色ID
     * @param roleName  角色名称
     * @param roleLevel 角色等级
     * @param cpTradeSn 游戏方订单号
     * @param money     充值金额
     * @param goodsId   商品ID
     * @param goodsName 商品名称
     * @param goodsDesc 商品描述
     * @param server    区服
     * @param extInfo   扩展信息
     */
    @Override
    public void pay(Activity activity, String roleId, String roleName, String roleLevel, String cpTradeSn, String money, String goodsId, String goodsName, String goodsDesc, String server, String extInfo) {
        // Every argument is passed through as a string extra under a fixed key; nothing is
        // validated here.
        Intent intent = new Intent(activity, PayActivity.class);

        intent.putExtra("game_role_id", roleId);
        intent.putExtra("game_role_name", roleName);
        intent.putExtra("game_role_level", roleLevel);

        intent.putExtra("cp_trade_sn", cpTradeSn);

        intent.putExtra("money", money);
        intent.putExtra("extinfo", extInfo);

        intent.putExtra("goods_id", goodsId);
        intent.putExtra("goods_name", goodsName);

        intent.putExtra("goods_desc", goodsDesc);
        intent.putExtra("server", server);
        activity.startActivity(intent);
    }

    private void startPayWithOrder(Activity activity, String roleId, String roleName, String roleLevel, String cpTradeSn, String money, String goodsId, String goodsName, String goodsDesc, String server, String extInfo) {
        PayManager.getInstance().pay(activity, null, money, server, cpTradeSn, goodsId, goodsName, goodsDesc, roleId, roleName, roleLevel, extInfo, new RequestCallback() {
            @Override
            public void onSuccess(BaseResponse result) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });

    }

    @Override
    public void logout(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            ActivityTracker.getCurrentActivity();
        }
        // Releases the float ball and sets the static loggingIn flag before notifying the wrapper,
        // which forwards onLogout to the game.
        FloatBallManager.getInstance().release();
        PageContainerActivity.loggingIn = true;
        if (GlobalListener.callback != null) {
            GlobalListener.callback.onLogout();
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The host activity must forward its lifecycle calls; only create, resume, pause and
        // activity results do anything, the others are empty.
        SdkCore.getInstance().onLaunchCreate(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        SdkCore.getInstance().onResume(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Activity results go to the float ball manager.
        FloatBallManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause(Activity activity) {
        SdkCore.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * 获取用户实名信息。
     * <p>
     * 未实名时打开实名认证页面，实名结果通过监听器返回；已实名时直接返回本地保存的实名信息。
     *
     * @param activity 当前 Activity 实例
     * @param listener 实名验证结果监听器
     */
    @Override
    public void setPayCallback(final Activity activity, final CertificationCallback listener) {
        SharedPreferences preferences = SpUtils.getPreferences(activity);
        // A missing is_verified reads as 0, meaning not verified; missing age, play time and
        // underage read as -1.
        final int confirmed = preferences.getInt("is_verified", 0);
        int age = preferences.getInt("age", -1);
        int playTime = preferences.getInt("play_time", -1);
        int underage = preferences.getInt("underage", -1);
        if (confirmed == 0) {
            Intent intent = new Intent(activity, CertificationActivity.class);
            // The result callback is stored statically before the activity starts so
            // CertificationActivity can report back to it.
            CertificationActivity.setResultCallback(new CertificationCallback() {
                @Override
                public void onSuccess(CertificationResult certificationResult) {
                    if (listener != null) {
                        listener.onSuccess(certificationResult);
                    } else {
                        Logger.error("CertificationCallback is null");
                    }
                }

                @Override
                public void onFail(String message) {
                    if (listener != null) {
                        listener.onFail(message);
                    } else {
                        Logger.error("CertificationCallback is null");

                    }
                }
            });
            activity.startActivity(intent);
        } else {
            // Verified users get the saved values without any UI; e.g. is_verified 1 with no saved
            // age yields a result with age -1.
            listener.onSuccess(new CertificationResult(confirmed, age, underage, playTime));
        }
    }

    /**
     * 旧版本兼容方法，不建议使用
     */
    @Deprecated
    @Override
    public void setLegacyCallback(Activity activity, final LegacyPayCallback listener) {
        SharedPreferences preferences = SpUtils.getPreferences(activity);
        final int confirmed = preferences.getInt("is_verified", 0);
        // Only the underage value is used by the legacy callback.
        int underage = preferences.getInt("underage", -1);
        if (confirmed == 0) {
            Intent intent = new Intent(activity, CertificationActivity.class);
            CertificationActivity.setResultCallback(new CertificationCallback() {
                @Override
                public void onSuccess(CertificationResult certificationResult) {
                    if (listener != null) {
                        listener.onSuccess(certificationResult.getUnderage());
                    } else {
                        Logger.error("LegacyPayCallback is null");
                    }
                }

                @Override
                public void onFail(String message) {
                    if (listener != null) {
                        listener.onFail(message);
                    } else {
                        Logger.error("LegacyPayCallback is null");
                    }
                }
            });
            activity.startActivity(intent);
        } else {
            // A verified user with no saved underage value receives -1.
            listener.onSuccess(underage);
        }
    }

    @Override
    public void showUserCenter(Activity activity) {
        // The dialog shown here is ExitConfirmDialog.
        ExitConfirmDialog exitConfirmDialog = new ExitConfirmDialog(activity);
        exitConfirmDialog.show();
    }

    @Override
    public void submitRoleInfo(final Context context, String serverId, String roleId) {
        // Reports role creation, saves the role on SdkCore, then schedules an online report.
        ReportManager.getInstance().reportCreateRole(context, serverId, roleId);
        RoleData data = new RoleData();
        data.setServerId(serverId);
        data.setRoleId(roleId);
        SdkCore.getInstance().setRoleData(data);

        Handler handler = new Handler(Looper.getMainLooper());
        // Runs 300000 ms (five minutes) later on the main looper, holding the given context until
        // then; nothing cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ReportManager.getInstance().reportRoleOnline(context, serverId, roleId);
            }
        }, 300000);
    }

    @Override
    @Deprecated
    public void setChannel(Context context, String channelCode) {
        submitRoleInfo(context, "0", channelCode);
    }

    @Override
    @Deprecated
    public void reportEvent(Context context, String eventId, String eventValue) {
        submitRoleInfoExtended(context, "0", eventId, eventValue);
    }

    @Override
    public void submitRoleInfoExtended(Context context, String serverId, String roleId, String roleLevel) {
        // The level report is sent for any input; SdkCore is told of a level-up only when the
        // level is non-empty digits.
        ReportManager.getInstance().reportRoleLevel(context, serverId, roleId, roleLevel);
        // E.g. "12" becomes 12 and reaches onRoleLevelUp, while "lv12" is only reported; a
        // digits-only value beyond int range makes parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(roleLevel) && TextUtils.isDigitsOnly(roleLevel)) {
            RoleData data = new RoleData();
            data.setServerId(serverId);
            data.setRoleId(roleId);
            data.setRoleLevel(Integer.parseInt(roleLevel));
            SdkCore.getInstance().onRoleLevelUp(data);
        }
    }

    @Override
    public void setUserCenterUrl(Context context, String userCenterUrl) {
        reportRegister(context, userCenterUrl, "0");
    }

    /**
     * 事件上报
     */
    @Override
    public void reportRegister(Context context, String serverId, String roleId) {
        // Reports a server login event through ReportManager.
        ReportManager.getInstance().reportServerLogin(context, serverId, roleId);
    }

    /**
     * The app's id and key come from assets/sswl_config.json (SdkConfigLoader); nothing is set at
     * run time.
     */
    @Override
    public void setAppInfo(Activity activity, String appId, String appKey, String appName, String versionName,
                           String gameType, String controlUrl, String gameKey, String openId, String clientId,
                           String microUser) {
    }

    /**
     * Returns the tracker registered by initApplication, or null before it has run.
     */
    public ActivityTracker getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }
}
