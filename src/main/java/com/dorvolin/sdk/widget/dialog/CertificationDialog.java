/*
 * Collects a real name and ID card number, checks them through LoginManager and reports the
 * outcome through a CertificationListener. The close icon and the commit button both go through
 * onClick. Close normally skips and calls onSkip. When the stored pay_force_verified flag is true,
 * close instead opens a warning dialog and keeps this one open. A successful check stores the
 * returned anti-addiction data, calls onCertified and then dismisses.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.net.response.AntiAddictionResponse;
import com.dorvolin.sdk.net.response.BaseResponse;
import com.dorvolin.sdk.model.CertificationResult;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.utils.DensityUtils;
import com.dorvolin.sdk.utils.PhoneUtils;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.SpUtils;
import com.dorvolin.sdk.utils.ToastUtils;

public class CertificationDialog extends BaseDialog implements View.OnClickListener{
    private ImageView ivClose;
    private EditText nameEdit;
    private EditText idCardEdit;
    private Button commitButton;
    /**
     * May be null; every callback checks for null, so the dialog still works without a listener.
     */
    private CertificationListener listener;

    public CertificationDialog(Activity activity,CertificationListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity,"com_dorvolin_fragment_certificaition"),null);
        setContentView(view);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 300 by 260 dp, converted for the screen density.
        layoutParams.width = DensityUtils.dp2px(mActivity,300);
        layoutParams.height = DensityUtils.dp2px(mActivity,260);
        getWindow().setAttributes(layoutParams);
        // The casts assume the views with these names have these types; a mismatch throws
        // ClassCastException.
        ivClose = (ImageView) findViewByName(view,"iv_close");
        nameEdit = (EditText) findViewByName(view,"et_name");
        idCardEdit = (EditText) findViewByName(view,"et_idcard");
        commitButton = (Button) findViewByName(view,"btn_commit");

    }

    @Override
    protected void initListener() {
        ivClose.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by identity, so only the two registered views reach a branch.
        if(view == ivClose){
            // The flag defaults to false when it was never stored, which lets the user skip.
            if (SpUtils.getPreferences(mActivity).getBoolean("pay_force_verified", false)) {
                showPayForceRemind();
            } else {
                dismiss();
                if (listener != null) {
                    listener.onSkip();
                }
            }

        } else if(view == commitButton){
            String name = nameEdit.getText().toString().trim();
            String idcardNum = idCardEdit.getText().toString().trim();
            // The name is checked first, so an empty name reports that error even when the ID
            // number is also invalid.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.show(mActivity,ResourceUtils.getString(mActivity,"com_dorvolin_toast_name_empty"));
            } else if(!PhoneUtils.isValidIdCard(mActivity,idcardNum)){
                ToastUtils.show(mActivity,ResourceUtils.getString(mActivity,"com_dorvolin_toast_idcard_num_error"));
            } else{
                LoginManager.getInstance().verifyIdcard(mActivity, name, idcardNum, new RequestCallback() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        AntiAddictionResponse antiAddictionResponse = (AntiAddictionResponse) baseResponse;
                        // Stored before the listener runs, so its handler can already read the new
                        // values from preferences.
                        SpUtils.saveAntiAddictionInfo(mActivity, antiAddictionResponse.getAge(), antiAddictionResponse.getUnderage(),
                                antiAddictionResponse.getIsVerified(), antiAddictionResponse.getPlayTime());
                        if(listener != null){
                            listener.onCertified(new CertificationResult(antiAddictionResponse.getIsVerified(),
                                    antiAddictionResponse.getAge(),antiAddictionResponse.getUnderage(),antiAddictionResponse.getPlayTime()));
                        }
                        // Dismissed only after onCertified returns.
                        dismiss();
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // On failure the dialog stays open with the input kept, so the user can
                        // correct it and try again.
                        if (listener != null) {
                            listener.onFail(msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * 支付强制验证提示
     */
    private void showPayForceRemind() {
        String message = ResourceUtils.getString(mActivity, "com_dorvolin_no_certification_pay_remind");
        // This dialog is passed along and stays showing underneath; it isn't dismissed here.
        new CertificationWarningDialog(mActivity, message, true, this).show();
    }


    /**
     * For each close or commit, at most one of these is called. Forced-pay close and invalid input
     * call none, and a failed request calls onFail with the message it gives.
     */
    public interface CertificationListener{
        void onSkip();
        void onCertified(CertificationResult certificationResult);
        void onFail(String message);
    }
}
