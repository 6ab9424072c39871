/*
 * Second step of password recovery, which sets a new password. It reads the phone number,
 * verification code and user name from its arguments, shows a tip naming the user, and submits the
 * new password. On success it stores the new password for the account the server returns and opens
 * account login with that name pre-filled.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.net.response.AccountResponse;
import com.dorvolin.sdk.net.response.BaseResponse;
import com.dorvolin.sdk.utils.AccountUtils;
import com.dorvolin.sdk.utils.PhoneUtils;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.ToastUtils;

// 设置新密码
public class RetrievePwd2Fragment extends BaseFragment {
    /**
     * A caller must put these keys in the Bundle passed as arguments. A missing key leaves the
     * matching field null.
     */
    public static final String PHONE_NUM_KEY = "phone_num";
    public static final String VERCODE_KEY = "vercode";
    public static final String USERNAME_KEY = "username";

    private String phoneNum;
    private String verCode;
    private String userName;

    // 新密码
    private EditText newPwdInput;
    // 提示文字
    private TextView tipsView;
    // 确定按钮
    private Button confirmButton;

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_retrieve_pwd2");
    }

    @Override
    protected void initViews() {
        newPwdInput = findView("et_pwd");
        tipsView = findView("tv_tips");
        confirmButton = findView("btn_confirm");

        // userName is filled from the arguments in initData, so the tip names the user only if
        // initData has already run. The user name goes into the resource's format placeholder, and
        // Html.fromHtml renders any markup in the resulting string.
        String tips = String.format(ResourceUtils.getString(getContext(), "com_dorvolin_retrieve_pwd_tips"), userName);
        tipsView.setText(Html.fromHtml(tips));
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            phoneNum = arguments.getString(PHONE_NUM_KEY);
            verCode = arguments.getString(VERCODE_KEY);
            userName = arguments.getString(USERNAME_KEY);
        }
    }

    @Override
    protected void initListeners() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "找回密码-设置新密码";
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // 新密码
            String newPassword = newPwdInput.getText().toString().trim();

            // The input is trimmed before checking, so spaces at either end never become part of
            // the password. Only a password that PhoneUtils.isValidPassword accepts is sent.
            if (!PhoneUtils.isValidPassword(getContext(), newPassword)) {
                ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_pwd_error"));
            } else {
                LoginManager.getInstance().editPassword(getContext(), phoneNum, verCode, newPassword, new RequestCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        AccountResponse accountResponse = (AccountResponse) response;
                        // The account to update locally comes from the server response, not from
                        // the user name argument.
                        if (!TextUtils.isEmpty(accountResponse.getAccount()) && !TextUtils.isEmpty(newPassword)) {
                            // 更新本地密码
                            AccountUtils.saveAccount(getContext(), accountResponse.getAccount(), newPassword);
                        }

                        ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_change_pwd_success"));
                        AccountLoginFragment accountLoginFragment = new AccountLoginFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("user_name", accountResponse.getAccount());
                        accountLoginFragment.setAutoPause(false);
                        accountLoginFragment.setArguments(bundle);
                        startFragmentWithStack(accountLoginFragment, "account_login_tag", false);
                    }

                    // Errors are ignored here. Nothing disables the button, so the user can simply
                    // try again.
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                    }
                });
            }
        }
    }
}
