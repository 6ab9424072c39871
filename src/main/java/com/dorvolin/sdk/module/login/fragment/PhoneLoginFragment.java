/*
 * Logs in with a phone number and an SMS code, and keeps the resend countdown running across view
 * recreation through three SpUtils entries: remaining time, the moment it was saved, and the phone
 * number. initData turns the saved pair into a remaining time and decides whether to keep the
 * stored phone. initViews fills the phone field and initListeners resumes the countdown, both from
 * values initData computed, and onDestroyView writes the entries back and stops the timer. Login
 * needs a valid phone, a non-empty code and the agreement flag, and a successful response is
 * handed to PageContainerActivity.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.CountDownCallback;
import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.net.response.BaseResponse;
import com.dorvolin.sdk.net.response.LoginResponse;
import com.dorvolin.sdk.utils.CountDownHelper;
import com.dorvolin.sdk.utils.DensityUtils;
import com.dorvolin.sdk.utils.PhoneUtils;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.SpUtils;
import com.dorvolin.sdk.utils.TextLinkUtils;
import com.dorvolin.sdk.utils.ToastUtils;
import com.dorvolin.sdk.widget.textview.AgreementSpan;

/**
 * 手机号登录界面
 */
public class PhoneLoginFragment extends BaseFragment {

    private EditText phoneEdit;
    private EditText vercodeEdit;
    // 获取验证码
    private TextView sendVercodeView;
    // 登录按钮
    private Button loginButton;
    private CheckBox termCheckBox;
    private TextView termTextView;

    private TextView accountRegisterLink;
    private TextView accountLoginLink;

    private TextView backView;

    /**
     * A timer is created either to resume a saved countdown or after a code is sent. onDestroyView
     * reads its remaining time and stops it.
     */
    private CountDownHelper countDownTimer;

    // 是否已阅读协议
    private boolean termAgreed = true;

    /**
     * Phone restored into the input only while a saved countdown still has more than one second
     * left.
     */
    private String savedPhone;
    /**
     * Remaining countdown and the wall-clock time it was saved, both read from SpUtils in initData
     * and measured against the current time.
     */
    private long leftTimeMillis;
    private long saveTimeMillis;

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_phone_login");
    }

    @Override
    protected void initViews() {
        phoneEdit = findView("et_phone");
        vercodeEdit = findView("et_vercode");
        sendVercodeView = findView("tv_send_vercode");
        loginButton = findView("btn_login");
        termCheckBox = findView("cb_term");
        termTextView = findView("tv_term");
        accountRegisterLink = findView("tv_go_account_register");
        accountLoginLink = findView("tv_go_account_login");
        backView = findView("tv_back");

        // Non-empty only when initData found a countdown still running.
        if (!TextUtils.isEmpty(savedPhone)) {
            phoneEdit.setText(savedPhone);
        }
    }

    @Override
    protected void initData() {
        // Example: 30000 ms saved 10000 ms ago leaves 20000 ms, so the phone is restored; once
        // 1000 ms or less remains the stored phone is cleared instead.
        leftTimeMillis = SpUtils.getLong(getContext(), "vercode_left_time");
        saveTimeMillis = SpUtils.getLong(getContext(), "vercode_save_time");
        long elapsedMillis = System.currentTimeMillis() - saveTimeMillis;
        long leftTime = leftTimeMillis - elapsedMillis;
        if (leftTime > 1000) {
            savedPhone = SpUtils.getString(getContext(), "vercode_phone_num");
        } else {
            SpUtils.putString(getContext(), "vercode_phone_num", "");
        }
    }

    @Override
    protected void initListeners() {
        loginButton.setOnClickListener(this);
        sendVercodeView.setOnClickListener(this);
        accountLoginLink.setOnClickListener(this);
        accountRegisterLink.setOnClickListener(this);
        backView.setOnClickListener(this);

        // The remaining time is computed again from the current clock here, so it reflects any
        // time passed since initData.
        long elapsedMillis = System.currentTimeMillis() - saveTimeMillis;
        long leftTime = leftTimeMillis - elapsedMillis;
        if (leftTime > 1000) {
            // onStart's first label shows the starting value, e.g. 25000 ms shows "25s".
            countDownTimer = new CountDownHelper(getContext(), leftTime, 1000, new CountDownCallback() {
                @Override
                public void onStart() {
                    sendVercodeView.setEnabled(false);
                    sendVercodeView.setText((leftTime / 1000) + "s");
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    sendVercodeView.setText((millisUntilFinished / 1000) + "s");
                }

                @Override
                public void onFinish() {
                    // A resumed countdown that runs out also clears the stored phone, so a later
                    // view does not restore it.
                    sendVercodeView.setEnabled(true);
                    sendVercodeView.setText(ResourceUtils.getString(getContext(), "com_dorvolin_get_vercode"));
                    SpUtils.putString(getContext(), "vercode_phone_num", "");
                }
            });
            countDownTimer.start();
        } else {
            // The stored phone is kept only while a countdown can resume.
            SpUtils.putString(getContext(), "vercode_phone_num", "");
        }

        //协议TextView赋值
        termTextView.setText(getString("com_dorvolin_user_agreement1"));
        // The agreement line is built as text, clickable span, text, clickable span; each span is
        // red, sized from 10 dp, and opens a WebViewFragment with its own page under
        // "webview_tag".
        TextLinkUtils.appendClickableText(termTextView, getString("com_dorvolin_user_agreement2"),
                new AgreementSpan(mContext, new AgreementSpan.SpanClickListener() {
                    @Override
                    public void onSpanClick() {
                        WebViewFragment fragment = new WebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(WebViewFragment.KEY_URL, "https://user.provider.example/xy/agreement.html");
                        fragment.setArguments(bundle);
                        startFragment(fragment, "webview_tag");
                    }
                }).setTextColor(Color.RED).setTextSize(DensityUtils.dip2px(mContext, 10)));
        termTextView.append(getString("com_dorvolin_user_agreement3"));
        TextLinkUtils.appendClickableText(termTextView, getString("com_dorvolin_user_agreement4"),
                new AgreementSpan(mContext, new AgreementSpan.SpanClickListener() {
                    @Override
                    public void onSpanClick() {
                        WebViewFragment fragment = new WebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(WebViewFragment.KEY_URL, "https://user.provider.example/ys/agreement.html");
                        fragment.setArguments(bundle);
                        startFragment(fragment, "webview_tag");
                    }
                }).setTextColor(Color.RED).setTextSize(DensityUtils.dip2px(mContext, 10)));

        //记录用户是否勾选协议
        termCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // termAgreed starts true and from here on follows the checkbox.
                termAgreed = isChecked;
            }
        });
    }

    @Override
    public String getPageName() {
        return "手机登录";
    }

    @Override
    public void onClick(View v) {
        // 获取验证码
        if (v == sendVercodeView) {
            String phoneNum = phoneEdit.getText().toString().trim();
            //验证手机号格式
            if (!PhoneUtils.isValidPhone(getContext(), phoneNum)) {
                ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_phone_error"));
            } else {
                // The code is requested for the "phone_login" purpose, and only after the number
                // passes PhoneUtils.isValidPhone.
                LoginManager.getInstance().fetchPhoneCode(getContext(), phoneNum, "phone_login", new RequestCallback() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_send_vercdoe"));

                        // 60000 ms countdown with 1000 ms ticks. Labels use integer seconds, e.g.
                        // 59400 ms shows "59s". A countdown still running is stopped first.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        countDownTimer = new CountDownHelper(getContext(), 60000, 1000, new CountDownCallback() {
                            @Override
                            public void onStart() {
                                sendVercodeView.setEnabled(false);
                                sendVercodeView.setText("60" + "s");
                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                                sendVercodeView.setText((millisUntilFinished / 1000) + "s");
                            }

                            @Override
                            public void onFinish() {
                                sendVercodeView.setEnabled(true);
                                sendVercodeView.setText(ResourceUtils.getString(getContext(), "com_dorvolin_get_vercode"));
                            }
                        });
                        countDownTimer.start();
                    }

                    @Override
                    public void onError(int code, String message) {
                        // The server's message is shown as is, and no new countdown starts.
                        ToastUtils.show(getContext(), message);
                    }
                });
            }
        }
        // 登录
        else if (v == loginButton) {
            // Checks run in order (phone format, non-empty code, agreement flag); the first that
            // fails shows its toast and stops the login.
            String phoneNum = phoneEdit.getText().toString().trim();
            //验证手机号格式
            if (!PhoneUtils.isValidPhone(getContext(), phoneNum)) {
                ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_phone_error"));
            } else {
                String vercodeStr = vercodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(vercodeStr)) {
                    ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_vercode_error"));
                } else {
                    if (!termAgreed) {
                        ToastUtils.show(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_remind_read_term"));
                    } else {
                        //确定登录
                        LoginManager.getInstance().phoneLogin(getContext(), phoneNum, vercodeStr, new RequestCallback() {
                            @Override
                            public void onSuccess(BaseResponse result) {
                                // The result is cast to LoginResponse and passed on with its own
                                // user name and password, only while the activity is attached and
                                // not finishing.
                                LoginResponse loginResponse = (LoginResponse) result;
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    ((PageContainerActivity) getActivity()).handleLoginResponse(loginResponse, loginResponse.getUserName(), loginResponse.getPassword(), false);
                                }
                            }

                            @Override
                            public void onError(int code, String message) {
                            }
                        });
                    }
                }
            }
        }
        //账户登录
        else if (v == accountLoginLink) {
            // Opens account login under its own tag, leaving this page on the back stack.
            startFragment(new AccountLoginFragment(), "account_login_tag");
        }
        //账户注册
        else if (v == accountRegisterLink) {
            startFragment(new AccountRegisterFragment(), "account_register_tag");
        }
        //返回
        else if (v == backView) {
            // Back is handled by the base class.
            pressBack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // State is saved only with more than one second left, e.g. 42000 ms remaining is stored
        // with the current time and a view recreated 2000 ms later resumes at 40000 ms; at 800 ms
        // nothing is written.
        if (countDownTimer != null && countDownTimer.getRemainingTime() > 1000) {
            SpUtils.putLong(getContext(), "vercode_left_time", countDownTimer.getRemainingTime());
            SpUtils.putLong(getContext(), "vercode_save_time", System.currentTimeMillis());
            String phone = phoneEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                // An empty field leaves any earlier stored phone in place.
                SpUtils.putString(getContext(), "vercode_phone_num", phone);
            }
        }
        // The countdown stops with the view; the next view resumes it from the saved time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
