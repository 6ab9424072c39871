/*
 * Decides which login screen to show and finishes the login once a server response arrives. On
 * creation it tries a silent token check from saved preferences, then falls back to
 * showLoginEntry, which picks quick login, one-click phone login or registration. Every successful
 * path, including those started from hosted fragments such as AccountLoginFragment, ends in
 * handleLoginResponse. That method stores the token, anti-addiction data and account history, then
 * branches to the guest-save, dynamic-login or certification screen, or calls notifyLoginResult.
 * notifyLoginResult hands a UserInfo to GlobalListener.callback and closes the activity. The
 * static loggingIn flag is shared across instances and is cleared in handleLoginResponse.
 */
package com.dorvolin.sdk.module.login.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.callback.GlobalListener;
import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.model.UserInfo;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.fragment.AccountRegisterFragment;
import com.dorvolin.sdk.module.login.fragment.CertificationFragment;
import com.dorvolin.sdk.module.login.fragment.DynamicLoginFragment;
import com.dorvolin.sdk.module.login.fragment.QuickLoginFragment;
import com.dorvolin.sdk.module.login.fragment.SaveGuestAccountFragment;
import com.dorvolin.sdk.request.BaseRequest;
import com.dorvolin.sdk.net.response.BaseResponse;
import com.dorvolin.sdk.net.response.LoginResponse;
import com.dorvolin.sdk.thirdparty.PhoneAuthManager;
import com.dorvolin.sdk.thirdparty.TalkingDataSdk;
import com.dorvolin.sdk.utils.AccountUtils;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.SpUtils;

import java.util.Map;

public class PageContainerActivity extends BaseActivity {
    /**
     * Static, so it is shared by all instances; when true, onCreate skips the saved-token check
     * and goes straight to showLoginEntry.
     */
    public static boolean loggingIn=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the activity from closing on outside taps, so the user must finish or leave the
        // flow through its own screens.
        setFinishOnTouchOutside(false);
        //如果公共变量中正在登录的话，不更新UI并直接显示登录入口，否则走自动登录->登录入口的流程
        if(loggingIn){
            //显示登录入口
            showLoginEntry();
        }else{
            //读取SP中保存的登录信息，不为空的话请求自动登录
            String usernameAndToken = SpUtils.getAutoLoginInfo(this);
            // The saved value is expected as "username,token"; an empty value skips the token
            // check entirely.
            if (!TextUtils.isEmpty(usernameAndToken)) {
                String[] split = usernameAndToken.split(",");
                // The check requires exactly two non-empty parts. For example "alice,abc" gives
                // two parts and calls checkToken. "alice," gives only one part, because split
                // drops trailing empty strings. "a,b,c" gives three parts. Both of these fall
                // through to showLoginEntry.
                if (split.length == 2 && !TextUtils.isEmpty(split[0]) && !TextUtils.isEmpty(split[1])) {
                    //开始登录请求
                    LoginManager.getInstance().checkToken(this, split[0], split[1], new RequestCallback() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            // The password comes from the response and is passed as
                            // handleLoginResponse's password argument, so an empty value there
                            // routes the account into the token-account map.
                            LoginResponse login = (LoginResponse) response;
                            //如果走此回调说明上次登录还是有效的，设置token等之类后直接返回成功
                            handleLoginResponse(login, login.getUserName(), login.getPassword(), false);
                        }
                        @Override
                        public void onError(int statusCode, String errorMsg) {
                            //自动登录失败显示登录入口
                            showLoginEntry();
                        }
                    });
                }else{
                    //没有保存登录信息，显示登录入口
                    showLoginEntry();
                }
            }else{
                //没有保存登录信息，显示登录入口
                showLoginEntry();
            }
        }

    }

    /**
     * Chooses the first screen when no silent login succeeded. Any saved account or phone history
     * opens quick login. Otherwise it tries one-click phone login when PhoneAuthManager reports
     * its environment available, and falls back to registration with the back control hidden.
     */
    private void showLoginEntry() {
        Map<String, String> accountHistoryMap = AccountUtils.getAccountHistory(this);
        Map<String, String> phoneHistoryMap = AccountUtils.getPhoneHistory(this);
        //有登录历史用户名直接进入快捷登录界面，否则则判断一键登录+快捷注册的情况
        if (accountHistoryMap.size() > 0 || phoneHistoryMap.size() > 0) {
            // Replacing rather than adding means the chooser screen is the base of the container,
            // with nothing beneath it.
            QuickLoginFragment quickLoginFragment = new QuickLoginFragment();
            replaceFragment(quickLoginFragment, "quick_login_tag");
        } else {
            if (PhoneAuthManager.getInstance().isEnvAvailable()) {
                //  手机网络启用的情况下，先查一键登录
                PhoneAuthManager.getInstance().requestLoginToken(this, new PhoneAuthManager .AuthListener() {
                    // The token comes from PhoneAuthManager and is traded with the server for a
                    // login through oneClickLogin; its outcome decides between finishing the login
                    // and registration.
                    @Override
                    public void onToken(String token) {
                        //  有号码先登陆
                        LoginManager.getInstance().oneClickLogin(PageContainerActivity.this, token, new RequestCallback() {
                            @Override
                            public void onSuccess(BaseResponse response) {
                                //  一键登录成功
                                LoginResponse login = (LoginResponse) response;
                                // The last argument is false, so even a one-click login is not
                                // treated as a guest account to save.
                                handleLoginResponse(login, login.getUserName(), login.getPassword(), false);
                            }

                            @Override
                            public void onError(int statusCode, String errorMsg) {
                                //  一键登录失败，进入快捷注册
                                AccountRegisterFragment accountRegisterFragment = new AccountRegisterFragment();
                                // Back is hidden because this registration screen is the first
                                // page and there is nothing to return to.
                                accountRegisterFragment.setBackVisibility(View.GONE);
                                replaceFragment(accountRegisterFragment, "account_register_tag");
                            }
                        });
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        // Only this exact error code closes the whole activity; every other token
                        // error falls back to registration.
                        if ("700000".equals(errorCode)) {
                            finish();
                        }else{
                            AccountRegisterFragment accountRegisterFragment = new AccountRegisterFragment();
                            accountRegisterFragment.setBackVisibility(View.GONE);
                            replaceFragment(accountRegisterFragment, "account_register_tag");
                        }
                    }
                });
            } else {
                //没有任何登录历史，网络不支持一键登录，直接进入快捷注册
                AccountRegisterFragment accountRegisterFragment = new AccountRegisterFragment();
                // Same registration fallback as the one-click error paths, reached when the phone
                // environment check fails up front.
                accountRegisterFragment.setBackVisibility(View.GONE);
                replaceFragment(accountRegisterFragment, "account_register_tag");
                Logger.e("当前网络不支持手机号一键登录，请检测蜂窝网络后重试");
            }
        }
    }

    /**
     * Common finishing step for all login paths. The username and password are the caller's
     * values, not necessarily the response's. An empty password marks a token-only login.
     * isAutoSaveAccountAndPwd selects the guest path. The steps run in order, and the guest,
     * dynamic-login and certification branches return early, so notifyLoginResult is reached only
     * when none of them apply.
     */
    public void handleLoginResponse(LoginResponse response, String username, String password, boolean isAutoSaveAccountAndPwd) {
        //标志置为false，登录请求结束
        loggingIn=false;
        // The token is stored in the static BaseRequest.TOKEN before anything is saved, so the
        // checks below read this new value.
        BaseRequest.TOKEN = response.getToken();
        SharedPreferences preferences = SpUtils.getPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored as a boolean that is true only when the response's bind-phone value is exactly 1;
        // any other number gives false.
        editor.putBoolean("bind_phone", response.getBindPhone()==1);
        editor.apply();

        // Saved on every successful login, before any branching, so later screens can read the age
        // and verification data even on early-return paths.
        SpUtils.saveAntiAddictionInfo(this,response.getAge(),response.getUnderage(),response.getIsVerified(),response.getPlayTime());

        //1、保存本次token信息和用户名密码
        if (!TextUtils.isEmpty(BaseRequest.TOKEN) && !TextUtils.isEmpty(username)) {
            // Saved only when both token and username are non-empty; saving the token for a
            // username is what a later onCreate reads back for checkToken.
            SpUtils.saveToken(this, username, BaseRequest.TOKEN);
        }
        // Keeps the token-account map in step with how this account last logged in. An empty
        // password stores the token under the username. A real password removes any stale token
        // entry, so the account is then tracked by its password.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(response.getToken())) {
            //如果密码为空则说明是快速登录，将token保存到map
            if(TextUtils.isEmpty(password)){
                AccountUtils.saveTokenAccount(this, username, response.getToken());
            }else{
                AccountUtils.removeTokenAccount(this, username);
            }
        }

        // An empty user id leaves any previously saved one in place rather than clearing it.
        if (!TextUtils.isEmpty(response.getUserId())) {
            SpUtils.saveUserId(this, response.getUserId());
        }
        //2、如果是游客的话，保存游客账号信息
        if (isAutoSaveAccountAndPwd) {
            // The guest path uses the response's own credentials. If either is empty, nothing is
            // saved and control falls through to the auth-type check as if this were not a guest
            // login.
            if (!TextUtils.isEmpty(response.getUserName())&&!TextUtils.isEmpty(response.getPassword())) {
                AccountUtils.saveAccount(this, response.getUserName(), response.getPassword());
                // The response is passed whole as a Serializable argument so the guest-save screen
                // has everything the later steps would need.
                SaveGuestAccountFragment saveGuestAccountFragment = new SaveGuestAccountFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(SaveGuestAccountFragment.LOGIN_RESPONSE_KEY, response);
                saveGuestAccountFragment.setArguments(bundle);
                // Passed to the fragment before it is added; its meaning lies in
                // SaveGuestAccountFragment.
                saveGuestAccountFragment.setAutoPause(false);
                // Added over the current screen rather than replacing it.
                addFragment(saveGuestAccountFragment, "save_guest_account_tag", false);
                // Returning here skips the auth-type check, the certification check and
                // notifyLoginResult for guest logins.
                return;
            }
        } else {
            //3、如果不是游客且用户名密码不为空的话，把登录成功后的用户名密码保存
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                // For normal logins, only a non-empty username and password pair is stored in
                // account history; a token-only login (empty password) stores nothing here.
                AccountUtils.saveAccount(this, username, password);
            }
        }

        //4、判断AuthType。如果是动态登录类型则跳转到动态登录，否则走原普通登录流程
        String authType = response.getAuthType();
        // Constants.loginFlag marks a response that needs a second, dynamic login step, so this
        // branch takes priority over the certification check and returns before it.
        if(Constants.loginFlag.equals(authType)){
            DynamicLoginFragment dynamicLoginFragment=new DynamicLoginFragment();
            Bundle args=new Bundle();
            args.putSerializable("login_response",response);
            dynamicLoginFragment.setArguments(args);
            // Waits 500 ms before swapping in the dynamic login screen. If the wait is
            // interrupted, the trace is printed and the replace still happens.
            try {
                Thread.sleep(500,0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Replace, not add, so the dynamic screen takes the place of the current one.
            replaceFragment(dynamicLoginFragment, "dynamic_login_tag");
            return;
        }

        //5、如果返回的是isVerified:0，判断是否需要实名认证，是的话清空栈，跳转到实名认证界面，不是的话走原流程
        if (response.getIsVerified() == 0) {
            // Only unverified accounts reach here. Two locally stored flags, both false by
            // default, decide whether certification is shown and whether it can be skipped.
            SharedPreferences preferences1 = SpUtils.getPreferences(this);
            boolean isVerify = preferences1.getBoolean("login_need_verified", false);
            boolean isForce = preferences1.getBoolean("login_force_verified", false);
            // When certification is not required, the unverified account is logged in normally
            // through notifyLoginResult.
            if(isVerify){
                //6、弹出栈
                FragmentManager manager = getSupportFragmentManager();
                // The count is read once and popBackStack is called that many times. For example,
                // a count of 2 queues two pops, so every screen pushed so far is removed before
                // certification replaces the current one.
                int backStackEntryCount = manager.getBackStackEntryCount();
                for (int i = 0; i < backStackEntryCount; i++) {
                    manager.popBackStack();
                }
                CertificationFragment certificationFragment = new CertificationFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("login_response", response);
                // is_force comes from the stored login_force_verified flag, unlike the standalone
                // CertificationActivity, which always passes false.
                bundle.putBoolean("is_force", isForce);
                certificationFragment.setArguments(bundle);
                replaceFragment(certificationFragment, "certification_tag");
            }else{
                notifyLoginResult(response);
            }
            // Returns in both branches so notifyLoginResult is not called twice for unverified
            // accounts.
            return;
        }

        // Reached only by verified, non-guest, non-dynamic logins.
        notifyLoginResult(response);
    }

    /**
     * Public so later screens in the flow can end the login with the same response.
     */
    public void notifyLoginResult(LoginResponse response) {
        // getFirstLogin() equal to 1 is reported as a registration event; any other value counts
        // as a login.
        if (response.getFirstLogin() == 1) {
            TalkingDataSdk.onEvent(this, "注册");
        } else {
            TalkingDataSdk.onEvent(this, "登录");
        }
        // With no global callback set, the activity stays open and no result is delivered.
        if (GlobalListener.callback != null) {
            // Copies from the response the code, token, name, id, game URL and anti-addiction
            // fields the game receives.
            UserInfo userInfo = new UserInfo(response.getResponseCode(), response.getToken(), response.getUserName(), response.getUserId(), response.getH5GameUrl(), response.getUnderage(), response.getAge(),response.getPlayTime());
            GlobalListener.callback.onLoginSuccess(userInfo);
            // The activity closes only after the callback returns, so the login UI disappears once
            // the game has the result.
            finish();
        }
    }

}
