/*
 * Hosts the real-name certification screen as a standalone activity, showing a
 * CertificationFragment with is_force set to false and reporting page start and end to
 * TalkingDataSdk under one page name on resume and pause. A static slot keeps a
 * CertificationCallback that other code can set and read back.
 */
package com.dorvolin.sdk.module.login.activity;

import android.os.Bundle;

import com.dorvolin.sdk.base.view.BaseActivity;
import com.dorvolin.sdk.listener.CertificationCallback;
import com.dorvolin.sdk.module.login.fragment.CertificationFragment;
import com.dorvolin.sdk.thirdparty.TalkingDataSdk;

public class CertificationActivity extends BaseActivity {
    /**
     * Static, so it is shared by every instance and stays set until setResultCallback replaces it;
     * it is null until then.
     */
    private static CertificationCallback resultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CertificationFragment certificationFragment = new CertificationFragment();
        Bundle bundle=new Bundle();
        // Unlike the post-login path in PageContainerActivity, no login_response is passed here
        // and the check is never forced.
        bundle.putBoolean("is_force", false);
        certificationFragment.setArguments(bundle);
        replaceFragment(certificationFragment, "certification_tag");
    }

    public static CertificationCallback getResultCallback() {
        return resultCallback;
    }

    public static void setResultCallback(CertificationCallback callback) {
        resultCallback = callback;
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSdk.onPageStart(this, "实名认证");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSdk.onPageEnd(this, "实名认证");
    }

}
