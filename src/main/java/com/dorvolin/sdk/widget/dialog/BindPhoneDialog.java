/*
 * Lets a user bind a phone number with an SMS code and then claim a gift code. The send button
 * checks the number and requests a code. On success it starts a 60-second countdown that keeps the
 * button disabled. The commit button checks the number and code, binds the phone and, only if the
 * bind succeeds, fetches gift details. When those details are non-empty, the gift button is shown
 * and hasBoundPhone is set. The gift button needs that flag before it fetches an exchange code and
 * copies it to the clipboard.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.sdk.callback.CountDownCallback;
import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.net.response.BaseResponse;
import com.dorvolin.sdk.net.response.ExchangeCodeResponse;
import com.dorvolin.sdk.net.response.GiftResponse;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.utils.ClipboardUtil;
import com.dorvolin.sdk.utils.CountDownHelper;
import com.dorvolin.sdk.utils.DensityUtils;
import com.dorvolin.sdk.utils.PhoneUtils;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.TextLinkUtils;
import com.dorvolin.sdk.utils.ToastUtils;
import com.dorvolin.sdk.widget.textview.AgreementSpan;

public class BindPhoneDialog extends BaseDialog {
    private TextView closeText;

    private EditText phoneEdit;
    private EditText vercodeEdit;
    private Button sendVercodeButton;
    private Button commitButton;
    private TextView tipsText;
    private Button giftCodeButton;
    private TextView giftDetailText;
    /**
     * True only after a bind succeeds and the follow-up gift fetch returns non-empty content.
     * Nothing here resets it, so it stays true for the life of this dialog.
     */
    private boolean hasBoundPhone = false;

    public BindPhoneDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        View rootView = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity,"com_dorvolin_dialog_bind_phone"),null);
        getWindow().setContentView(rootView);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().setAttributes(layoutParams);
        closeText = rootView.findViewById(ResourceUtils.getViewId(mActivity,"tv_close"));
        phoneEdit = rootView.findViewById(ResourceUtils.getViewId(mActivity,"et_phone"));
        vercodeEdit = rootView.findViewById(ResourceUtils.getViewId(mActivity, "et_vercode"));
        sendVercodeButton = rootView.findViewById(ResourceUtils.getViewId(mActivity,"btn_vercode"));
        commitButton = rootView.findViewById(ResourceUtils.getViewId(mActivity,"btn_commit"));
        tipsText = rootView.findViewById(ResourceUtils.getViewId(mActivity,"tv_tips"));
        giftCodeButton = rootView.findViewById(ResourceUtils.getViewId(mActivity,"btn_gift_code"));
        giftDetailText = rootView.findViewById(ResourceUtils.getViewId(mActivity,"tv_gift_detail"));
        AgreementSpan privacySpan = new AgreementSpan(mActivity, null);
        privacySpan = privacySpan.setTextSize(DensityUtils.dp2px(mActivity,12)).setBold(true).setUnderline(false).setTextColor(mActivity.getResources()
                .getColor(ResourceUtils.getColorId(mActivity,"com_dorvolin_color_orange_ff521b")));
        // The click span and the later style span are placed by fixed character offsets into the
        // tips string resource, so changing that string's wording can shift which characters they
        // cover.
        SpannableString tips1String = TextLinkUtils.addClickSpan(tipsText, ResourceUtils.getString(mActivity,"com_dorvolin_bind_phone_tips"),
                8, 12, privacySpan);
        SpannableString tips2String = TextLinkUtils.addStyleSpan(tips1String, 21,25,"#ff521b",12,true);
        tipsText.setText(tips2String);

    }

    @Override
    protected void initListener() {
        sendVercodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString();
                // Checking is left to PhoneUtils; an invalid number only shows a toast and sends
                // no request.
                if (!PhoneUtils.isValidPhone(mActivity, phone)) {
                    ToastUtils.show(mActivity, ResourceUtils.getString(mActivity,"com_dorvolin_toast_phone_error"));
                } else {
                    LoginManager.getInstance().fetchPhoneCode(mActivity, phone,
                        "phone_login", new RequestCallback() {
                            @Override
                            public void onSuccess(BaseResponse baseResponse) {
                                ToastUtils.show(mActivity, ResourceUtils.getString(mActivity,"com_dorvolin_toast_send_vercdoe"));
                                // Each successful send replaces countDownHelper with a new
                                // countdown of 60000 ms that ticks every 1000 ms.
                                countDownHelper = new CountDownHelper(mActivity, 60000, 1000, new CountDownCallback() {
                                    @Override
                                    public void onStart() {
                                        // Disabling the button while the countdown runs stops the
                                        // user from requesting another code until onFinish enables
                                        // it again.
                                        sendVercodeButton.setEnabled(false);
                                        sendVercodeButton.setText("60s");
                                    }

                                    @Override
                                    public void onTick(long leftTime) {
                                        // Integer division truncates: 59400 ms left shows 59s, and
                                        // 999 ms shows 0s.
                                        sendVercodeButton.setText(leftTime / 1000 + "s");
                                    }

                                    @Override
                                    public void onFinish() {
                                        sendVercodeButton.setEnabled(true);
                                        // Puts back the original label from resources instead of
                                        // leaving the last tick's value.
                                        sendVercodeButton.setText(ResourceUtils.getString(mActivity,"com_dorvolin_btn_vercode"));
                                    }
                                });
                                countDownHelper.start();
                            }

                            @Override
                            public void onError(int errorCode, String hint) {
                                // The hint from the failed request is shown unchanged.
                                ToastUtils.show(mActivity, hint);
                            }
                        });
                }
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so leading or trailing spaces are neither checked nor sent to
                // bindPhone.
                String phone = phoneEdit.getText().toString().trim();
                if (!PhoneUtils.isValidPhone(mActivity, phone)) {
                    ToastUtils.show(mActivity, ResourceUtils.getString(mActivity,"com_dorvolin_toast_phone_error"));
                } else {
                    String vercode = vercodeEdit.getText().toString().trim();
                    // Only emptiness is checked here; whether the code is correct is decided by
                    // the bind request.
                    if (TextUtils.isEmpty(vercode)) {
                        ToastUtils.show(mActivity, ResourceUtils.getString(mActivity,"com_dorvolin_toast_vercode_error"));
                    } else {
                        // A bind error shows as the request's error toast; the dialog stays open.
                        LoginManager.getInstance().bindPhone(mActivity, phone, vercode, new RequestCallback() {
                            @Override
                            public void onSuccess(BaseResponse baseResponse) {
                                // Gift info is fetched only after a successful bind; its error
                                // shows as the request's error toast too.
                                LoginManager.getInstance().fetchBindPhoneGift(mActivity, new RequestCallback() {
                                    @Override
                                    public void onSuccess(BaseResponse baseResponse) {
                                        // The cast holds only if fetchBindPhoneGift delivers a
                                        // GiftResponse. Any other subtype throws
                                        // ClassCastException.
                                        GiftResponse giftResponse = (GiftResponse) baseResponse;
                                        String giftDetail = giftResponse.getContent();
                                        // Empty content leaves the gift button as it was and
                                        // hasBoundPhone false, even though the bind itself
                                        // succeeded.
                                        if (!TextUtils.isEmpty(giftDetail)) {
                                            giftDetailText.setText(giftDetail);
                                            // Given in scaled pixels, so 10 sp follows the user's
                                            // font size setting.
                                            giftDetailText.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                                            giftCodeButton.setVisibility(View.VISIBLE);
                                            // Set only here, after the gift details are shown;
                                            // this is what later unlocks the gift button.
                                            hasBoundPhone = true;
                                        }
                                    }

                                    @Override
                                    public void onError(int errorCode, String hint) {

                                    }
                                });
                            }

                            @Override
                            public void onError(int errorCode, String hint) {

                            }
                        });
                    }
                }
            }
        });
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only dismisses; no result is passed to any caller.
                dismiss();
            }
        });
        giftCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks fetching a code before the bind-then-gift sequence above has completed.
                if (!hasBoundPhone) {
                    ToastUtils.show(mActivity,ResourceUtils.getString(mActivity,"com_dorvolin_toast_not_bind_phone"));
                } else {
                    LoginManager.getInstance().fetchGiftCode(mActivity, new RequestCallback() {
                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                            // The cast assumes fetchGiftCode delivers an ExchangeCodeResponse; any
                            // other subtype throws ClassCastException.
                            ExchangeCodeResponse exchangeCodeResponse = (ExchangeCodeResponse) baseResponse;
                            // The exchange code is copied to the clipboard, not displayed.
                            // Failures show as the request's error toast.
                            ClipboardUtil.copyText(mActivity, exchangeCodeResponse.getCodeValue());
                            ToastUtils.show(mActivity, ResourceUtils.getString(mActivity,"com_dorvolin_toast_gift_code"));
                        }

                        @Override
                        public void onError(int errorCode, String hint) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Holds the most recent send-code countdown; null until the first code request succeeds.
     */
    private CountDownHelper countDownHelper;


}
