/*
 * Entry screen offering guest, phone and account login. The guest option is shown only when
 * DeviceInfoUtils.isGuestLoginEnabled allows it. Tapping it requests a generated credential and
 * opens AccountRegisterFragment with the username and password in its arguments, while the phone
 * and account options open their login fragments directly.
 */
package com.dorvolin.sdk.module.login.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.net.response.BaseResponse;
import com.dorvolin.sdk.net.response.LoginCredentialResponse;
import com.dorvolin.sdk.utils.DeviceInfoUtils;
import com.dorvolin.sdk.utils.ResourceUtils;

public class ChooseLoginFragment extends BaseFragment {

    private Listener listener;

    private TextView guestLoginView;
    private TextView phoneLoginView;
    private TextView accountLoginView;

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(getContext(), "com_dorvolin_fragment_choose_login");
    }

    @Override
    protected void initViews() {
        guestLoginView = findView("tv_guest_login");
        phoneLoginView = findView("tv_phone_login");
        accountLoginView = findView("tv_account_login");
        // GONE rather than INVISIBLE, so the hidden guest option takes up no layout space.
        if (DeviceInfoUtils.isGuestLoginEnabled(getContext())) {
            //允许游客
            guestLoginView.setVisibility(View.VISIBLE);
        } else {
            //不允许游客
            guestLoginView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        guestLoginView.setOnClickListener(this);
        phoneLoginView.setOnClickListener(this);
        accountLoginView.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "选择账号登录";
    }

    @Override
    public void onClick(View v) {
        if (v == guestLoginView) {
            // A fragment opens only after the credential request succeeds; on error nothing
            // happens and the user stays on this screen. AccountRegisterFragment then requests a
            // fresh credential of its own, which can replace these prefilled values.
            LoginManager.getInstance().guestUsernameCreate(getActivity(), new RequestCallback() {
                @Override
                public void onSuccess(BaseResponse response) {
                    LoginCredentialResponse credential = (LoginCredentialResponse) response;
                    AccountRegisterFragment fragment = new AccountRegisterFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(AccountRegisterFragment.USERNAME_KEY, credential.getUsername());
                    bundle.putString(AccountRegisterFragment.PWD_KEY, credential.getPassword());
                    fragment.setArguments(bundle);
                    startFragment(fragment, "account_register_tag");
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }
            });
        } else if (v == phoneLoginView) {
            startFragment(new PhoneLoginFragment(), "phone_login_tag");
        } else if (v == accountLoginView) {
            startFragment(new AccountLoginFragment(), "account_login_tag");
        }
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Callback with a single onSelected method; setListener stores it and getListener returns it.
     */
    public interface Listener {
        void onSelected();
    }
}
