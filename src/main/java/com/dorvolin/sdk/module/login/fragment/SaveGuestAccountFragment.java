/*
 * Shows a new guest account's user name and password, then hands the login result to the hosting
 * PageContainerActivity after a five-second countdown or a tap on the enter button. initData takes
 * the LoginResponse out of the fragment arguments, and initViews fills the labels and starts the
 * countdown. The tap and the end of the countdown both lead to enterGame, the only exit.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.CountDownCallback;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.net.response.LoginResponse;
import com.dorvolin.sdk.utils.CountDownHelper;
import com.dorvolin.sdk.utils.KeyboardUtils;
import com.dorvolin.sdk.utils.ResourceUtils;

/**
 * 游客账号保存页面
 */
public class SaveGuestAccountFragment extends BaseFragment {
    private Button enterButton;
    private TextView accountView;
    private TextView passwordView;

    /**
     * Argument key under which the caller puts the serialized LoginResponse; initData reads it
     * back with getSerializable.
     */
    public static String LOGIN_RESPONSE_KEY = "loginResponse";
    private LoginResponse accountInfo;
    private String userName;
    private String password;

    private CountDownHelper countDownHelper;

    @Override
    protected int getLayoutId() {
        setAutoPause(false);
        return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_save_guest_account");
    }

    @Override
    protected void initViews() {
        accountView = findView("tv_account");
        passwordView = findView("tv_pwd");
        enterButton = findView("btn_enter");

        // accountInfo is set in initData, so initData must have run before this point or these
        // calls throw a NullPointerException.
        accountView.setText("账号：" + accountInfo.getUserName());
        passwordView.setText("密码：" + accountInfo.getPassword());

        // The label starts at 5 so it matches the 5000 ms countdown set up below.
        String text = String.format(ResourceUtils.getString(getContext(), "com_dorvolin_enter_game"), 5);
        enterButton.setText(text);

        // 默认进入游戏 倒计时
        long time = 5 * 1000;
        long countDownInterval = 1000;
        countDownHelper = new CountDownHelper(getContext(), time, countDownInterval, new CountDownCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, truncated: with 4300 ms left the label shows 4.
                String text = String.format(ResourceUtils.getString(getContext(), "com_dorvolin_enter_game"), millisUntilFinished / 1000);
                enterButton.setText(text);
            }

            @Override
            public void onFinish() {
                // When the countdown runs out, the game is entered without a tap.
                enterGame();
            }
        });
        countDownHelper.start();
    }

    @Override
    protected void initData() {
        accountInfo = (LoginResponse) getArguments().getSerializable(LOGIN_RESPONSE_KEY);
        userName = accountInfo.getUserName();
        password = accountInfo.getPassword();
    }

    @Override
    protected void initListeners() {
        enterButton.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "游客账号保存";
    }

    @Override
    public void onClick(View view) {
        if (view == enterButton) {// 进入游戏
            enterGame();
        }
    }

    /**
     * 进入游戏
     */
    private void enterGame() {
        if (countDownHelper != null) {
            // The timer is cancelled and the field cleared first, so a later onDestroy finds
            // nothing left to cancel.
            countDownHelper.cancel();
            countDownHelper = null;
        }
        // The countdown can finish after the activity is gone or closing; in that case nothing is
        // handed over.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The cast below requires the host to be a PageContainerActivity; any other host throws a
        // ClassCastException.
        KeyboardUtils.hideKeyboard(getActivity(), mView);
        ((PageContainerActivity) getActivity()).handleLoginResponse(accountInfo, accountInfo.getUserName(), accountInfo.getPassword(), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown when the fragment is destroyed, unless enterGame has already cleared
        // it.
        if (countDownHelper != null) {
            countDownHelper.cancel();
            countDownHelper = null;
        }
    }
}
