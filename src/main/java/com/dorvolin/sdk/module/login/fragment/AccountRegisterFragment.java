/*
 * Screen where a user registers an account from a username and password that arrive prefilled. The
 * values first come from the USERNAME_KEY and PWD_KEY arguments, and a generated credential from
 * guestUsernameCreate then overwrites them on success. initViews copies the argument values and
 * the back-button visibility into the views, and initListeners wires up the clicks, the agreement
 * links, the terms checkbox and the clear icons. onClick validates the input before calling
 * LoginManager.register, and a successful register hands the response, with the typed account and
 * password, to the hosting PageContainerActivity. The other clicks move to a login fragment or go
 * back.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.net.response.BaseResponse;
import com.dorvolin.sdk.net.response.LoginCredentialResponse;
import com.dorvolin.sdk.net.response.LoginResponse;
import com.dorvolin.sdk.utils.DensityUtils;
import com.dorvolin.sdk.utils.DrawableClickHelper;
import com.dorvolin.sdk.utils.KeyboardUtils;
import com.dorvolin.sdk.utils.PhoneUtils;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.TextLinkUtils;
import com.dorvolin.sdk.utils.ToastUtils;
import com.dorvolin.sdk.widget.textview.AgreementSpan;

public class AccountRegisterFragment extends BaseFragment {

    /**
     * 账号密码key
     */
    public static final String USERNAME_KEY = "quick_register_username";
    /**
     * Key for the prefilled password, paired with USERNAME_KEY above; ChooseLoginFragment fills
     * both with a generated credential before opening this screen.
     */
    public static final String PWD_KEY = "quick_register_pwd";

    private TextView goPhoneLoginView;

    private TextView goAccountLoginView;

    private Button enterGameButton;

    private EditText accountInput;

    private EditText pwdInput;

    private CheckBox termCheckBox;

    private TextView termText;

    /**
     * Starts true, so registration is allowed until the box is unchecked; the flag then follows
     * every check change, and its starting value is not read from the checkbox itself.
     */
    private boolean termAccepted = true;

    private TextView backView;


    /**
     * Empty until initData reads the arguments; a missing key falls back to an empty string, so
     * the input stays blank until the generated credential arrives.
     */
    private String initialAccount = "";
    private String initialPwd = "";

    /**
     * Applied to the back view in initViews; the default 0 equals View.VISIBLE, so the back button
     * shows unless setBackVisibility set another value before the views were built.
     */
    private int backVisibility;

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_account_register");
    }

    @Override
    protected void initViews() {
        backView = findView("tv_back");
        accountInput = findView("et_account");
        pwdInput = findView("et_pwd");
        enterGameButton = findView("btn_enter_game");
        termCheckBox = findView("cb_term");
        termText = findView("tv_term");
        goPhoneLoginView = findView("tv_go_phone_login");
        goAccountLoginView = findView("tv_go_account_login");

        accountInput.setText(initialAccount);
        pwdInput.setText(initialPwd);

        backView.setVisibility(backVisibility);
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            initialAccount = arguments.getString(USERNAME_KEY, "");
            initialPwd = arguments.getString(PWD_KEY, "");
        }
        // Requests a generated username and password even when the arguments already supplied
        // some; on success both inputs are overwritten, and on error the argument values stay in
        // place.
        LoginManager.getInstance().guestUsernameCreate(getActivity(), new RequestCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // The cast assumes guestUsernameCreate delivers a LoginCredentialResponse; any
                // other response type would throw ClassCastException here.
                LoginCredentialResponse credential = (LoginCredentialResponse) response;
                accountInput.setText(credential.getUsername());
                pwdInput.setText(credential.getPassword());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
    }

    @Override
    protected void initListeners() {
        enterGameButton.setOnClickListener(this);
        goAccountLoginView.setOnClickListener(this);
        goPhoneLoginView.setOnClickListener(this);
        backView.setOnClickListener(this);

        // The terms line is built in four pieces: plain text, a red 10dp link that opens the
        // service agreement, more plain text, then a second link to the privacy page. setText
        // clears the view first, so the links are not stacked onto earlier content.
        termText.setText(getString("com_dorvolin_user_agreement1"));
        TextLinkUtils.appendClickableText(termText,
                getString("com_dorvolin_user_agreement2"),
                new AgreementSpan(mContext, new AgreementSpan.SpanClickListener() {
                    @Override
                    public void onSpanClick() {
                        // Both links push a WebViewFragment under the same tag and pass the page
                        // address through KEY_URL in its arguments.
                        WebViewFragment gameServiceFragment = new WebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(WebViewFragment.KEY_URL, "https://user.example/xy/agreement.html");
                        gameServiceFragment.setArguments(bundle);
                        startFragment(gameServiceFragment, "webview_tag");
                    }
                }).setTextColor(Color.RED)
                        .setTextSize(DensityUtils.dp2px(mContext, 10)));

        termText.append(getString("com_dorvolin_user_agreement3"));

        TextLinkUtils.appendClickableText(termText,
                getString("com_dorvolin_user_agreement4"),
                new AgreementSpan(mContext, new AgreementSpan.SpanClickListener() {
                    @Override
                    public void onSpanClick() {
                        WebViewFragment privacyFragment = new WebViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(WebViewFragment.KEY_URL, "https://user.example/ys/agreement.html");
                        privacyFragment.setArguments(bundle);
                        startFragment(privacyFragment, "webview_tag");
                    }
                }).setTextColor(Color.RED)
                        .setTextSize(DensityUtils.dp2px(mContext, 10)));
        termCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                termAccepted = isChecked;
            }
        });
        // DrawableClickHelper decides when the clear action fires, and its return value tells
        // Android whether the touch was consumed. Clearing the text triggers the watcher below,
        // which then drops the clear icon.
        accountInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return DrawableClickHelper.handleDrawableTouch(accountInput, event,
                        new DrawableClickHelper.DrawableClickListener() {
                            @Override
                            public void onClick(View v) {
                                accountInput.setText("");
                            }
                        });
            }
        });
        // setCompoundDrawables draws each drawable within its own bounds, and a drawable with no
        // bounds set has zero size, so all three icons get explicit 16dp square bounds. clearRight
        // is a single instance that both inputs share.
        Drawable accountLeft = getResources()
                .getDrawable(ResourceUtils.getDrawableId(mContext, "com_dorvolin_icon_account1"));
        accountLeft.setBounds(0, 0, DensityUtils.dp2px(getContext(), 16),
                DensityUtils.dp2px(getContext(), 16));
        Drawable clearRight = getResources()
                .getDrawable(ResourceUtils.getDrawableId(mContext, "com_dorvolin_icon_clear"));
        clearRight.setBounds(0, 0, DensityUtils.dp2px(getContext(), 16),
                DensityUtils.dp2px(getContext(), 16));
        Drawable pwdLeft = getResources()
                .getDrawable(ResourceUtils.getDrawableId(mContext, "com_dorvolin_icon_pwd"));
        pwdLeft.setBounds(0, 0, DensityUtils.dp2px(getContext(), 16),
                DensityUtils.dp2px(getContext(), 16));
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // show the clear icon only while there is text
                if (charSequence.length() <= 0) {
                    // The left icon stays in both branches, so only the right slot toggles; for
                    // example, typing one character into an empty field switches to the two-icon
                    // form.
                    accountInput.setCompoundDrawables(accountLeft, null, null, null);
                } else {
                    accountInput.setCompoundDrawables(accountLeft, null, clearRight, null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Same rule as the account field: with an empty password only pwdLeft shows, and
                // otherwise the shared clear icon is added on the right.
                if (charSequence.length() <= 0) {
                    pwdInput.setCompoundDrawables(pwdLeft, null, null, null);
                } else {
                    pwdInput.setCompoundDrawables(pwdLeft, null, clearRight, null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Same touch handling as the account input; a clear click empties only the password.
        pwdInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return DrawableClickHelper.handleDrawableTouch(pwdInput, event,
                        new DrawableClickHelper.DrawableClickListener() {
                            @Override
                            public void onClick(View v) {
                                pwdInput.setText("");
                            }
                        });
            }
        });

    }

    @Override
    public String getPageName() {
        return "普通账号注册";
    }

    @Override
    public void onClick(View v) {
        // Checks run in the order account, password, terms, and the first failure shows its toast
        // and returns without sending any request. Both values are trimmed first, so " abc " is
        // validated and sent as "abc".
        if (v == enterGameButton) {
            final String account = accountInput.getText().toString().trim();
            final String password = pwdInput.getText().toString().trim();

            if (!PhoneUtils.isValidAccount(getContext(), account)) {
                ToastUtils.showToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_account_error"));
                return;
            }

            if (!PhoneUtils.isValidPassword(getContext(), password)) {
                ToastUtils.showToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_pwd_error"));
                return;
            }
            if (!termAccepted) {
                ToastUtils.showToast(getContext(), ResourceUtils.getString(getContext(), "com_dorvolin_toast_remind_read_term"));
                return;
            }
            // The fourth and fifth arguments are fixed values, an empty string and "0"; the
            // callback captures the trimmed account and password for use on the success path.
            LoginManager.getInstance().register(getContext(),
                    account,
                    password,
                    "",
                    "0",
                    new RequestCallback() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            LoginResponse loginResponse = (LoginResponse) response;
                            // The reply can arrive after the host is gone, so UI work runs only
                            // while the activity exists and is not finishing; otherwise the
                            // response is dropped. handleLoginResponse requires the host to be a
                            // PageContainerActivity, and any other host would throw
                            // ClassCastException.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                KeyboardUtils.hideKeyboard(getActivity(), mView);
                                ToastUtils.showToast(getActivity(), getString("com_dorvolin_toast_save_account"));

                                ((PageContainerActivity) getActivity()).handleLoginResponse(loginResponse,
                                        account, password, false);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {

                        }
                    });
        } else if (v == goAccountLoginView) {
            // The navigation clicks push the chosen login fragment under its own tag; the back
            // view calls pressBack.
            startFragment(new AccountLoginFragment(), "account_login_tag");
        } else if (v == goPhoneLoginView) {
            startFragment(new PhoneLoginFragment(), "phone_login_tag");
        } else if (v == backView) {
            pressBack();
        }
    }

    /**
     * Only initViews reads this value, so it must be called before then to take effect; it takes a
     * View visibility constant such as View.GONE.
     */
    public void setBackVisibility(int backVisibility) {
        this.backVisibility = backVisibility;
    }
}
