/*
 * Real-name verification screen that collects a name and an ID card number and sends them through
 * LoginManager.verifyIdcard. Its arguments say whether verification is forced, whether it was
 * opened for a recharge, and may carry a LoginResponse from the login flow. These flags, together
 * with the type of the hosting activity, decide both the cancel button's label and where the
 * result goes. That result either completes a login, continues a payment, or reaches the static
 * CertificationActivity callback. A successful check also stores the returned anti-addiction data
 * through SpUtils.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.model.CertificationResult;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.activity.CertificationActivity;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.net.response.AntiAddictionResponse;
import com.dorvolin.sdk.net.response.BaseResponse;
import com.dorvolin.sdk.net.response.LoginResponse;
import com.dorvolin.sdk.utils.AppExitUtils;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.PhoneUtils;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.SpUtils;
import com.dorvolin.sdk.utils.ToastUtils;

public class CertificationFragment extends BaseFragment {

    /**
     * Argument keys read in initData; a missing boolean reads as false and a missing response
     * reads as null.
     */
    public static final String FORCE_KEY = "is_force";

    public static final String LOGIN_RESPONSE_KEY = "login_response";

    public static final String RECHARGE_KEY = "is_recharge";

    private EditText nameInput;

    private EditText idCardInput;

    private Button commitButton;

    private Button cancelButton;

    private boolean isForce = false;

    private boolean isRecharge = false;

    /**
     * Present only when the screen is opened from the login flow; when it is null, a successful
     * check goes to the payment or CertificationActivity branches instead.
     */
    private LoginResponse loginResponse;

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_certificaition");
    }

    @Override
    protected void initViews() {
        nameInput = findView("et_name");
        idCardInput = findView("et_idcard");
        commitButton = findView("btn_commit");
        cancelButton = findView("btn_cancel");
        // The label mirrors the cancel behaviour in onClick: forced with recharge exits the
        // recharge, forced without recharge exits the game, and not forced defers verification.
        // Both flags come from initData, so they must be set before this runs.
        if (isForce) {
            if (isRecharge) {
                cancelButton.setText(getString("com_dorvolin_exit_recharge"));
            } else {
                cancelButton.setText(getString("com_dorvolin_exit_game"));
            }
        } else {
            cancelButton.setText(getString("com_dorvolin_next_time_reg"));
        }
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            isForce = arguments.getBoolean(FORCE_KEY);
            loginResponse = (LoginResponse) arguments.getSerializable(LOGIN_RESPONSE_KEY);
            isRecharge = arguments.getBoolean(RECHARGE_KEY);
        }
    }

    @Override
    protected void initListeners() {
        commitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "实名认证";
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            if (isForce) {
                //强制认证 点击取消则退出充值或退出游戏
                if (isRecharge) {
                    // finishActivity closes only the hosting activity, while exitApp in the other
                    // branch ends the whole app.
                    finishActivity();
                } else {
                    AppExitUtils.exitApp(mContext);
                }
            } else {
                //如果不是强制认证
                if (getActivity() instanceof PageContainerActivity) {
                    ((PageContainerActivity) getActivity()).notifyLoginResult(loginResponse);
                } else if (getActivity() instanceof PayActivity) {
                    ((PayActivity) getActivity()).readIntentAndPay();
                } else if (getActivity() instanceof CertificationActivity) {
                    // The result callback is a static on CertificationActivity; when it is null
                    // only an error is logged, and the activity still finishes.
                    if (CertificationActivity.getResultCallback() != null) {
                        CertificationActivity.getResultCallback().onFail("取消实名认证");
                    } else {
                        Logger.e("((CertificationActivity) getActivity()).getVerifyIdCardCallback() == null");
                    }
                    finishActivity();
                }
            }
        } else if (v == commitButton) {
            final String name = nameInput.getText().toString().trim();
            final String idCard = idCardInput.getText().toString().trim();
            // The name must be non-empty after trimming and the ID number must pass
            // PhoneUtils.isValidIdCard; either failure shows a toast and skips the request.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_name_empty"));
                return;
            }
            if (!PhoneUtils.isValidIdCard(getContext(), idCard)) {
                ToastUtils.showToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_idcard_num_error"));
                return;
            }
            LoginManager.getInstance().verifyIdcard(getContext(), name, idCard, new RequestCallback() {
                @Override
                public void onSuccess(BaseResponse response) {

                    // The cast assumes verifyIdcard replies with an AntiAddictionResponse. The
                    // values are saved before any branching, so the stored info is updated
                    // whichever host handles the result.
                    final AntiAddictionResponse antiAddiction = (AntiAddictionResponse) response;

                    // int age, int underage, int isVerified, int playTime
                    SpUtils.saveAntiAddictionInfo(getContext(),
                            antiAddiction.getAge(),
                            antiAddiction.getUnderage(),
                            antiAddiction.getIsVerified(),
                            antiAddiction.getPlayTime());
                    //登录流程中 则更新登录信息并回调登录结果
                    if (loginResponse != null) {
                        // Copies the verification outcome into the pending login result and sets
                        // name and ID card to empty strings rather than the entered values. The
                        // result is then passed to a PageContainerActivity host; with any other
                        // host nothing more happens in this branch.
                        loginResponse.setAge(antiAddiction.getAge());
                        loginResponse.setUnderage(antiAddiction.getUnderage());
                        loginResponse.setName("");
                        loginResponse.setPlayTime(antiAddiction.getPlayTime());
                        loginResponse.setIdcard("");
                        loginResponse.setIsVerified(antiAddiction.getIsVerified());

                        if (getActivity() instanceof PageContainerActivity) {
                            ((PageContainerActivity) getActivity()).notifyLoginResult(loginResponse);
                        }
                    } else {
                        Logger.e("mLoginResponse == null");
                        //如果是从支付跳转过来的 则继续支付
                        if (getActivity() instanceof PayActivity) {
                            ((PayActivity) getActivity()).readIntentAndPay();
                        } else if (getActivity() instanceof CertificationActivity) {
                            // Wraps the four anti-addiction values in a CertificationResult for
                            // the static callback, then finishes the activity whether or not a
                            // callback was set.
                            if (CertificationActivity.getResultCallback() != null) {
                                CertificationActivity.getResultCallback().onSuccess(
                                        new CertificationResult(antiAddiction.getIsVerified(),
                                                antiAddiction.getAge(),
                                                antiAddiction.getUnderage(),
                                                antiAddiction.getPlayTime())
                                );
                            } else {
                                Logger.e("((CertificationActivity) getActivity()).getVerifyIdCardCallback() == null");
                            }
                            finishActivity();
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });

        }
    }

}
