/*
 * Runs the recharge flow. Saved preferences decide whether real-name certification must come
 * first; otherwise the order is created through PayManager and the payment page is opened in a
 * WebViewFragment. The order parameters come from the launching intent's extras. The order number
 * is kept so that onDestroy can pass it to the game listener's exit request, and onError reports
 * the failure before finishing.
 */
package com.dorvolin.sdk.module.pay.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.callback.GlobalListener;
import com.dorvolin.sdk.model.ExitInfo;
import com.dorvolin.sdk.module.common.fragment.WebViewFragment;
import com.dorvolin.sdk.module.login.fragment.CertificationFragment;
import com.dorvolin.sdk.module.pay.PayManager;
import com.dorvolin.sdk.request.PayWebRequest;
import com.dorvolin.sdk.net.response.BaseResponse;
import com.dorvolin.sdk.net.response.RechargeOrderResponse;
import com.dorvolin.sdk.thirdparty.TalkingDataSdk;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.SpUtils;

/**
 * 充值界面
 */
public class PayActivity extends BaseActivity {
    private String payUrl;
    private String mOrderSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = SpUtils.getPreferences(this);
        // Certification is shown only when is_verified is 0 and pay_need_verified is true; every
        // other combination goes straight to payment.
        boolean payNeedVerified = sp.getBoolean("pay_need_verified", false);
        int isVerified = sp.getInt("is_verified", 0);
        boolean forceVerified = sp.getBoolean("pay_force_verified", false);
        if (isVerified == 0) {
            if (payNeedVerified) {
                CertificationFragment fragment = new CertificationFragment();
                Bundle bundle = new Bundle();
                // The certification page gets pay_force_verified as is_force, and is_recharge is
                // set to true.
                bundle.putBoolean("is_force", forceVerified);
                bundle.putBoolean("is_recharge", true);
                fragment.setArguments(bundle);
                replaceFragment(fragment, "certification_tag");
            } else {
                readIntentAndPay();
            }
        } else {
            readIntentAndPay();
        }
    }


    private void startPayment(final String gameRoleId, final String gameRoleName, final String gameRoleGrade,
                              final String cpTradeSn, final String money,
                              final String goods_id, final String goods_name,
                              final String goods_desc, final String server, final String extinfo) {
        // No extra options are passed, so the order request carries only the intent's values.
        PayManager.getInstance().pay(this, null, money, server, cpTradeSn, goods_id, goods_name, goods_desc, gameRoleId, gameRoleName, gameRoleGrade, extinfo, new RequestCallback() {
            @Override
            public void onSuccess(BaseResponse data) {

                RechargeOrderResponse response = (RechargeOrderResponse) data;
                // When the order's extra field holds a URL, that URL is used as the payment page.
                payUrl = response.getExtra();//获取支付url

                mOrderSn = response.getOrderSn();

                Logger.log("SSWLSdk orderSn = " + mOrderSn);
                // The currency is fixed to CNY, and the page request reuses the same intent values
                // as the order.
                PayWebRequest request = new PayWebRequest(PayActivity.this, gameRoleId,
                        gameRoleName,
                        gameRoleGrade,
                        cpTradeSn, money, "CNY",
                        goods_id,
                        goods_name,
                        goods_desc,
                        server,
                        extinfo);
                // With no URL from the server, the page address is the request's default URL plus
                // "&" and its signed query string.
                if (!TextUtils.isEmpty(payUrl)) {
                    request.setUrl(payUrl);
                } else {
                    request.setUrl(request.getUrl() + "&" + request.buildSignedQuery());
                }

                WebViewFragment fragment = new WebViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString(WebViewFragment.KEY_URL, request.getUrl());
                bundle.putInt(WebViewFragment.KEY_TITLE_BAR_COLOR, getResources().getColor(ResourceUtils.getColorId(PayActivity.this, "com_dorvolin_color_green_1aad19")));
                bundle.putInt(WebViewFragment.KEY_TITLE_COLOR, Color.WHITE);
                bundle.putString(WebViewFragment.KEY_JS_NAME, "Android");

                fragment.setArguments(bundle);
                addFragment(fragment, "webview_tag", false);
            }


            @Override
            public void onError(int code, String errorMsg) {
                // The launcher has shown the server's message; the game hears of the failure.
                if (GlobalListener.callback != null)
                    GlobalListener.callback.onPayFail(errorMsg);
                // finish leads to onDestroy, so the game then also gets an exit request, here with
                // a null order number.
                finish();
            }
        });

    }

    /**
     * 从intent中读取参数进行充值
     */
    public void readIntentAndPay() {
        final String gameRoleId;
        final String gameRoleName;
        final String gameRoleGrade;
        final String cpTradeSn;
        final String money;
        final String extinfo;
        final String goods_id;
        final String goods_name;
        final String goods_desc;
        final String server;

        Intent intent = getIntent();
        // Any missing extra comes through as null; the role level arrives under the key
        // game_role_level.
        gameRoleId = intent.getStringExtra("game_role_id");
        gameRoleName = intent.getStringExtra("game_role_name");
        gameRoleGrade = intent.getStringExtra("game_role_level");
        cpTradeSn = intent.getStringExtra("cp_trade_sn");
        money = intent.getStringExtra("money");
        extinfo = intent.getStringExtra("extinfo");
        goods_id = intent.getStringExtra("goods_id");
        goods_name = intent.getStringExtra("goods_name");
        goods_desc = intent.getStringExtra("goods_desc");
        server = intent.getStringExtra("server");
        startPayment(gameRoleId, gameRoleName, gameRoleGrade, cpTradeSn, money, goods_id, goods_name, goods_desc, server, extinfo);
    }

    /**
     * Finds a view by its resource name, resolved at run time through ResourceUtils.
     */
    public View findView(String idStr) {
        return findViewById(ResourceUtils.getViewId(this, idStr));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so analytics time the H5 payment page only while it is
        // in the foreground.
        TalkingDataSdk.onPageStart(this, "H5支付");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSdk.onPageEnd(this, "H5支付");
    }

    @Override
    protected void onDestroy() {
        // mOrderSn is still null if no order was created, for example when certification was shown
        // or ordering failed.
        if (GlobalListener.callback != null)
            GlobalListener.callback.onExitRequest(new ExitInfo("", mOrderSn, true));
        super.onDestroy();
    }
}
