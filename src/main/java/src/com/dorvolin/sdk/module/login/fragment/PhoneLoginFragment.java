/*
 * Logs in with a phone number and an SMS verification code, gated by a terms checkbox next to two
 * tappable agreement links that open a WebViewFragment. Sending a code starts a 60-second
 * countdown on the send button. When the view is destroyed with more than a second left, the
 * remaining time, the save timestamp and the phone number are written through SpUtils. initData
 * reads those values back and restores the phone if more than a second is still left; initViews
 * puts the phone into its field and initListeners resumes the countdown, so initData must run
 * before the other two. A successful SMS check hands the LoginResponse to PageContainerActivity.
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
import com.dorvolin.sdk.net.model.response.VerifyCodeResponse;
import com.dorvolin.sdk.utils.CountDownHelper;
import com.dorvolin.sdk.utils.DensityUtils;
import com.dorvolin.sdk.utils.PhoneUtils;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.SpUtils;
import com.dorvolin.sdk.utils.TextLinkUtils;
import com.dorvolin.sdk.utils.ToastUtils;
import com.dorvolin.sdk.widget.textview.AgreementSpan;

/**
 *  手机号登录
 */
public class PhoneLoginFragment extends BaseFragment {

    private EditText phoneEdit;
    private EditText vercodeEdit;
    private TextView sendVercodeView;
    private Button loginButton;
    private CheckBox termCheckBox;
    private TextView termTextView;
    private TextView accountRegisterLink;
    private TextView accountLoginLink;
    private TextView backView;

    /**
     * Active countdown for the send-code button, either resumed from saved state or started after
     * a successful send; null until one of those happens.
     */
    private CountDownHelper countDownTimer;
    /**
     * Remaining countdown milliseconds and the wall-clock time at which they were saved, both read
     * in initData; the time since the save is subtracted from the former to get what is still
     * left.
     */
    private long leftTimeMillis;
    private long saveTimeMillis;

    /**
     * Starts true, so login passes the terms check until the checkbox listener reports it
     * unchecked.
     */
    private boolean termAgreed = true;

    /**
     * Phone number restored in initData and shown by initViews; stays null when the saved
     * countdown has run out.
     */
    private String savedPhone;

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

        if(!TextUtils.isEmpty(savedPhone)) {
            phoneEdit.setText(savedPhone);
        }
    }

    @Override
    protected void initData() {
        //倒计时剩余时间
        leftTimeMillis = SpUtils.getLong(getContext(), "vercode_left_time");
        //保存时间戳
        saveTimeMillis = SpUtils.getLong(getContext(), "vercode_save_time");
        final long currentMillis = System.currentTimeMillis();
        long elapsedMillis = currentMillis - saveTimeMillis;
        // Example: with 45000 ms left, saved 20000 ms ago, 25000 ms remain, so the phone is
        // restored. Saved 44500 ms ago, only 500 ms remain, which is not over the 1000 ms
        // threshold, so the stored phone is cleared.
        if((leftTimeMillis - elapsedMillis) > 1000) {
            //恢复号码
            savedPhone = SpUtils.getString(getContext(), "vercode_phone_num");
        } else {
            //清空号码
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

        final long currentMillis = System.currentTimeMillis();
        long elapsedMillis = currentMillis - saveTimeMillis;
        // Repeats the check from initData with a fresh clock reading; more than a second left
        // resumes the countdown with the button disabled.
        if((leftTimeMillis - elapsedMillis) > 1000) {
            //继续倒计时
            final long remainingMillis = leftTimeMillis - elapsedMillis;
            countDownTimer = new CountDownHelper(getContext(), remainingMillis, 1000, new CountDownCallback() {
                @Override
                public void onStart() {
                    sendVercodeView.setEnabled(false);
                    // Integer division truncates, so 25900 ms remaining shows "25s".
                    sendVercodeView.setText(remainingMillis /  1000 + "s");
                }

                @Override
                public void onTick(long leftTime) {
                    sendVercodeView.setText(leftTime /  1000 + "s");
                }

                @Override
                public void onFinish() {
                    // When the resumed countdown ends, the button text returns to its send label
                    // and the stored phone is cleared, so it is not restored next time.
                    sendVercodeView.setEnabled(true);
                    sendVercodeView.setText(ResourceUtils.getString(getContext(), "com_dorvolin_get_vercode"));
                    //清空号码
                    SpUtils.putString(getContext(), "vercode_phone_num", "");
                }
            });
            countDownTimer.start();
        } else {
            //清空号码
            SpUtils.putString(getContext(), "vercode_phone_num", "");
        }

        // The terms text is built in four pieces: plain text, a red link, plain text and a second
        // red link. Each link opens a WebViewFragment with its own page address under the same
        // tag.
        termTextView.setText(getString("com_dorvolin_user_agreement1"));
        TextLinkUtils.applyTextLink(termTextView, getString("com_dorvolin_user_agreement2"), new AgreementSpan(mContext, new AgreementSpan.SpanClickListener() {
            @Override
            public void onSpanClick() {
                WebViewFragment webViewFragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString(WebViewFragment.KEY_URL, "https://accounts.example/xy/agreement.html");
                webViewFragment.setArguments(bundle);
                startFragment(webViewFragment, "webview_tag");
            }
        }).setColor(Color.RED).setPadding(DensityUtils.dp2px(mContext, 10)));
        termTextView.append(getString("com_dorvolin_user_agreement3"));
        TextLinkUtils.applyTextLink(termTextView, getString("com_dorvolin_user_agreement4"), new AgreementSpan(mContext, new AgreementSpan.SpanClickListener() {
            @Override
            public void onSpanClick() {
                WebViewFragment webViewFragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString(WebViewFragment.KEY_URL, "https://accounts.example/ys/agreement.html");
                webViewFragment.setArguments(bundle);
                startFragment(webViewFragment, "webview_tag");
            }
        }).setColor(Color.RED).setPadding(DensityUtils.dp2px(mContext, 10)));
        // Tracks the checkbox so login is refused while it is unchecked.
        termCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
        // The phone is validated first. A valid number is sent to resetPassword with the
        // "phone_login" purpose, and a success starts a fresh 60-second countdown.
        if(v == sendVercodeView) {
            //获取验证码
            final String phone = phoneEdit.getText().toString().trim();
            if(!PhoneUtils.isValidPhone(getContext(), phone)) {
                ToastUtils.showToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_phone_error"));
            } else {
                LoginManager.getInstance().resetPassword(getContext(), phone, "phone_login", new RequestCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        VerifyCodeResponse result = (VerifyCodeResponse)response;
                        ToastUtils.showToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_send_vercdoe"));
                        //开始倒计时60秒
                        if(countDownTimer != null) {
                            // The previous timer, such as one resumed from saved state, is
                            // cancelled so only one countdown updates the label.
                            countDownTimer.cancel();
                        }
                        countDownTimer = new CountDownHelper(getContext(), 60 * 1000, 1000, new CountDownCallback() {
                            @Override
                            public void onStart() {
                                sendVercodeView.setEnabled(false);
                                sendVercodeView.setText("60s");
                            }

                            @Override
                            public void onTick(long leftTime) {
                                sendVercodeView.setText(leftTime /  1000 + "s");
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
                    public void onError(int code, String msg) {
                        ToastUtils.showToast(getContext(), msg);
                    }
                });
            }
        } else if(v == loginButton) {
            //手机登录
            final String phone = phoneEdit.getText().toString().trim();
            // Checks run in order: valid phone, non-empty code, agreed terms. The first failure
            // shows its toast and nothing is sent.
            if(!PhoneUtils.isValidPhone(getContext(), phone)) {
                ToastUtils.showToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_phone_error"));
            } else {
                final String vercode = vercodeEdit.getText().toString().trim();
                if(TextUtils.isEmpty(vercode)) {
                    ToastUtils.showToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_vercode_error"));
                } else {
                    //校验是否选中协议
                    if (!termAgreed) {
                        ToastUtils.showToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_remind_read_term"));
                    } else {
                        LoginManager.getInstance().checkSms(getContext(), phone, vercode, new RequestCallback() {
                            @Override
                            public void onSuccess(BaseResponse response) {
                                // A successful checkSms response is cast to LoginResponse and
                                // forwarded with its own user name and password.
                                final LoginResponse loginResponse = (LoginResponse) response;
                                // Skipped when the fragment has no activity or its activity is
                                // finishing.
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    ((PageContainerActivity) getActivity()).handleLoginResponse(loginResponse, loginResponse.getUserName(), loginResponse.getPassword(), false);
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                            }
                        });
                    }
                }
            }
        } else if(v == accountLoginLink) {
            //账号登录
            startFragment(new AccountLoginFragment(), "account_login_tag");
        } else if(v == accountRegisterLink) {
            //账号注册
            startFragment(new AccountRegisterFragment(), "account_register_tag");
        } else if(v == backView) {
            pressBack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // State is saved only with more than a second left, the same threshold initData uses, so a
        // nearly finished countdown is not resumed. The phone is stored only when the field is not
        // empty.
        if(countDownTimer != null && countDownTimer.getRemainingTime() > 1000) {
            SpUtils.putLong(getContext(), "vercode_left_time", countDownTimer.getRemainingTime());
            SpUtils.putLong(getContext(), "vercode_save_time", System.currentTimeMillis());
            //缓存手机号
            final String phone = phoneEdit.getText().toString().trim();
            if(!TextUtils.isEmpty(phone)) {
                SpUtils.putString(getContext(), "vercode_phone_num", phone);
            }
        }
        //停止倒计时，重新进入页面时从保存的时间继续
        if(countDownTimer != null) {
            // Cancelled after saving so the timer's callbacks stop updating the label of a view
            // that is gone.
            countDownTimer.cancel();
        }
    }
}
