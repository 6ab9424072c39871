/*
 * First page of password recovery: the user requests an SMS code for a phone number, then resets
 * the password with the code and a new password on the same form. The 60-second resend countdown
 * survives leaving the page. onDestroyView saves the remaining time, the moment of saving, the
 * phone number and the user name through SpUtils. initData and initListeners restore them when the
 * page reopens with more than one second left. The page can also open an online service page whose
 * link is fetched from the server.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.CountDownCallback;
import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.net.response.AccountResponse;
import com.dorvolin.sdk.net.response.BaseResponse;
import com.dorvolin.sdk.net.response.UrlResponse;
import com.dorvolin.sdk.net.response.UserNameResponse;
import com.dorvolin.sdk.utils.AccountUtils;
import com.dorvolin.sdk.utils.CountDownHelper;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.PhoneUtils;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.SpUtils;
import com.dorvolin.sdk.utils.ToastUtils;

// 找回密码--验证手机号
public class RetrievePwdFragment extends BaseFragment {
    // 手机号
    private EditText phoneEdit;
    // 验证码输入框
    private EditText verCodeInput;
    // 新密码
    private EditText newPwdEdit;
    // 获取验证码
    private TextView sendVerCodeView;
    // 重置密码
    private Button resetPwdButton;
    // 在线客服
    private TextView onlineServiceView;

    // 返回
    private TextView backView;

    // 已保存的手机号
    private String savedPhone;
    // 用户名
    private String userName;
    // 验证码倒计时
    private long leftTimeMillis;
    /**
     * leftTimeMillis is the countdown left when the page was last destroyed. saveTimeMillis is the
     * wall-clock time at which it was saved.
     */
    private long saveTimeMillis;

    // 倒计时工具类
    private CountDownHelper countDownTimer;

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_retrieve_pwd");
    }

    @Override
    protected void initViews() {
        phoneEdit = findView("et_phone");
        verCodeInput = findView("et_vercode");
        newPwdEdit = findView("et_new_pwd");
        sendVerCodeView = findView("tv_send_vercode");
        resetPwdButton = findView("btn_reset_pwd");
        onlineServiceView = findView("tv_online_service");
        backView = findView("tv_back");

        if (!TextUtils.isEmpty(savedPhone)) {
            phoneEdit.setText(savedPhone);
        }
    }

    @Override
    protected void initData() {
        // 从sp读取倒计时时间
        leftTimeMillis = SpUtils.getLong(getContext(), "vercode_left_time");
        saveTimeMillis = SpUtils.getLong(getContext(), "vercode_save_time");
        long elapsedMillis = System.currentTimeMillis() - saveTimeMillis;
        // The time still left is the saved remainder minus the time since saving. For example,
        // 40000 ms left and saved 15000 ms ago gives 25000 ms, which is above the 1000 ms
        // threshold, so the phone number and user name are restored. Saved 39500 ms ago, it gives
        // 500 ms, and both are cleared.
        if (leftTimeMillis - elapsedMillis > 1000) {
            // 读取手机号
            savedPhone = SpUtils.getString(getContext(), "vercode_phone_num");
            userName = SpUtils.getString(getContext(), "vercode_user_name");
        } else {
            // Clearing them with empty strings stops a stale phone number or name from pre-filling
            // the form after the countdown has run out.
            SpUtils.putString(getContext(), "vercode_phone_num", "");
            SpUtils.putString(getContext(), "vercode_user_name", "");
        }
    }

    @Override
    protected void initListeners() {
        resetPwdButton.setOnClickListener(this);
        sendVerCodeView.setOnClickListener(this);
        onlineServiceView.setOnClickListener(this);
        backView.setOnClickListener(this);

        // The remaining time is recomputed with the current time. This needs the two values that
        // initData loaded, so initData must run first.
        long elapsedMillis = System.currentTimeMillis() - saveTimeMillis;
        if (leftTimeMillis - elapsedMillis > 1000) {
            // 存在未结束的倒计时，继续倒计时
            long remainingTime = leftTimeMillis - elapsedMillis;
            // The countdown resumes from the remaining time with one-second ticks. The button
            // stays disabled and shows whole seconds left; for example, 25000 ms shows 25s.
            countDownTimer = new CountDownHelper(getContext(), remainingTime, 1000, new CountDownCallback() {
                @Override
                public void onStart() {
                    sendVerCodeView.setEnabled(false);
                    sendVerCodeView.setText(remainingTime / 1000 + "s");
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    sendVerCodeView.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the button is re-enabled and the saved phone number
                    // is cleared. The saved user name is left unchanged.
                    sendVerCodeView.setEnabled(true);
                    sendVerCodeView.setText(ResourceUtils.getString(getContext(), "com_dorvolin_btn_vercode"));
                    // 将本地保存的手机号清除
                    SpUtils.putString(getContext(), "vercode_phone_num", "");
                }
            });
            countDownTimer.start();
        } else {
            // 将本地保存的手机号清除
            SpUtils.putString(getContext(), "vercode_phone_num", "");
        }
    }

    @Override
    public String getPageName() {
        return "找回密码-手机号验证码";
    }

    @Override
    public void onClick(View v) {
        if (v == sendVerCodeView) {
            // 点击了获取验证码
            String phone = phoneEdit.getText().toString().trim();
            // No SMS request is sent unless the phone number passes PhoneUtils.isValidPhone.
            if (!PhoneUtils.isValidPhone(getContext(), phone)) {
                // 手机号有误
                ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_phone_error"));
            } else {
                LoginManager.getInstance().sendEditPwdSms(getContext(), phone, new RequestCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // 获取用户名
                        UserNameResponse userNameResponse = (UserNameResponse) response;
                        // The user name from the SMS response is kept so that onDestroyView can
                        // save it for a later visit.
                        userName = userNameResponse.getUserName();

                        ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_send_vercdoe"));
                        // 开启倒计时
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        countDownTimer = new CountDownHelper(getContext(), 60 * 1000, 1000, new CountDownCallback() {
                            @Override
                            public void onStart() {
                                sendVerCodeView.setEnabled(false);
                                // onStart shows a fixed 60s because this countdown always starts
                                // at 60000 ms.
                                sendVerCodeView.setText(60 + "s");
                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                                Logger.e("验证码：" + millisUntilFinished);
                                sendVerCodeView.setText(millisUntilFinished / 1000 + "s");
                            }

                            @Override
                            public void onFinish() {
                                sendVerCodeView.setEnabled(true);
                                sendVerCodeView.setText(ResourceUtils.getString(getContext(), "com_dorvolin_btn_vercode"));
                            }
                        });
                        countDownTimer.start();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        ToastUtils.show(getContext(), errorMsg);
                    }
                });
            }
        } else if (v == resetPwdButton) {
            //点击了重置密码
            // 判断手机号是否正确
            String phone = phoneEdit.getText().toString().trim();
            // The reset checks run in order: phone number, code, then new password. The first
            // failure shows its toast and stops. Unlike the second recovery page, the new password
            // here is only checked for being non-empty.
            if (!PhoneUtils.isValidPhone(getContext(), phone)) {
                ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_phone_error"));
            } else {
                // 判断验证码是否正确
                String verCode = verCodeInput.getText().toString().trim();
                if (TextUtils.isEmpty(verCode)) {
                    ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_vercode_error"));
                } else {
                    // 判断新密码是否正确
                    String newPassword = newPwdEdit.getText().toString().trim();

                    if (TextUtils.isEmpty(newPassword)) {
                        ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_pwd_error"));
                    } else {
                        // 层层验证通过
                        LoginManager.getInstance().editPassword(getContext(), phone, verCode, newPassword, new RequestCallback() {
                            @Override
                            public void onSuccess(BaseResponse response) {
                                AccountResponse accountResponse = (AccountResponse) response;
                                // The local password is updated for the account name the server
                                // returns. Account login then opens with that name.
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

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                            }
                        });
                    }
                }
            }
        } else if (v == onlineServiceView) {
            // 点击了在线客服
            // 获取在线客服链接
            LoginManager.getInstance().fetchKefuUrl(getContext(), new RequestCallback() {
                @Override
                public void onSuccess(BaseResponse response) {
                    UrlResponse urlResponse = (UrlResponse) response;
                    if (!TextUtils.isEmpty(urlResponse.getUrl())) {
                        // 跳转链接
                        WebViewFragment webViewFragment = new WebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(WebViewFragment.KEY_URL, urlResponse.getUrl());
                        webViewFragment.setArguments(bundle);
                        startFragment(webViewFragment, "webview_tag");
                    } else {
                        Logger.e("在线客服链接为空");
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }
            });
        } else if (v == backView) {
            pressBack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A countdown is saved only when more than one second is left, the same threshold used on
        // restore. The phone number and user name are written only when non-empty, so an empty
        // field keeps whatever value was saved before.
        if (countDownTimer != null && countDownTimer.getRemainingTime() > 1000) {
            // 保存倒计时时间
            SpUtils.putLong(getContext(), "vercode_left_time", countDownTimer.getRemainingTime());
            SpUtils.putLong(getContext(), "vercode_save_time", System.currentTimeMillis());
            String phone = phoneEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                SpUtils.putString(getContext(), "vercode_phone_num", phone);
            }

            if (!TextUtils.isEmpty(userName)) {
                SpUtils.putString(getContext(), "vercode_user_name", userName);
            }
        }
        // 页面销毁时停止倒计时，再次进入时从保存的时间继续
        if (countDownTimer != null) {
            // The timer is cancelled after its remaining time has been saved, so no further ticks
            // update this page's views.
            countDownTimer.cancel();
        }
    }
}
