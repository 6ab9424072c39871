/*
 * Shows a warning with a message and up to three actions: certify, exit, and switch account. The
 * isRecharge flag, fixed at construction, decides both the layout and what exit does. In the
 * payment case the switch button is hidden and exit only closes this dialog and the optional
 * parentDialog. Otherwise exit sends the user home and kills the process. initListener relies on
 * the buttons looked up in initView, so initView must run first.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvolin.sdk.core.SdkManager;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.module.login.fragment.QuickLoginFragment;
import com.dorvolin.sdk.utils.AccountUtils;
import com.dorvolin.sdk.utils.DensityUtils;
import com.dorvolin.sdk.utils.ResourceUtils;

/**
 * 实名认证提示弹窗
 */
public class CertificationWarningDialog extends BaseDialog {

    private Button btnCertificate;
    private Button btnExit;
    private Button btnSwitchAccount;
    private TextView tvWarningMsg;
    /**
     * Applied only when non-empty; otherwise the text from the layout stays.
     */
    private String message;//警告提示语
    private boolean isRecharge;
    private View contentView;
    /**
     * The dialog underneath, closed together with this one when exit is pressed in the payment
     * case; may be null.
     */
    private Dialog parentDialog;

    public CertificationWarningDialog(Activity activity, String message, boolean isRecharge, Dialog parentDialog) {
        super(activity);
        this.message = message;
        this.isRecharge = isRecharge;
        this.parentDialog = parentDialog;
    }

    @Override
    protected void initView() {

        contentView = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "com_dorvolin_dialog_certificaition_warning"), null);
        getWindow().setContentView(contentView);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Target width is 320dp, then capped by the screen's short side so the dialog fits in
        // either orientation. For example, at density 2 the target is 640px, and a 600px short
        // side caps it at 600px.
        layoutParams.width = DensityUtils.dip2px(getContext(), 320);
        
        //屏幕短边小于320dp时，宽度取屏幕短边
        int screenShortSideSize = Math.min(DensityUtils.getScreenHeight(mActivity), DensityUtils.getScreenWidth(mActivity));
        if (screenShortSideSize<layoutParams.width){
            layoutParams.width = screenShortSideSize;
        }
        
        //全屏显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Lets the content extend under the system bars while they stay hidden in sticky
            // immersive mode; these flags exist only from API 19.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        btnCertificate = contentView.findViewById(ResourceUtils.getViewId(getContext(), "btn_certificate"));
        btnExit = contentView.findViewById(ResourceUtils.getViewId(getContext(), "btn_exit"));
        btnSwitchAccount = contentView.findViewById(ResourceUtils.getViewId(getContext(), "btn_switch_account"));
        tvWarningMsg = contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_waring_msg"));
        if (!TextUtils.isEmpty(message)) {
            tvWarningMsg.setText(message);
        }

        // Switching is offered only when more than one stored account exists and this is not a
        // payment flow. The extra row is why the height is 270dp here rather than 260dp.
        if (AccountUtils.getAccountList(getContext()).size() > 1 && !isRecharge) {
            btnSwitchAccount.setVisibility(View.VISIBLE);
            layoutParams.height = DensityUtils.dip2px(getContext(), 270);
        } else {
            // Without the switch row, the remaining buttons get explicit top margins of 20dp and
            // 18dp. The cast requires their parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams paramsCertificate = (LinearLayout.LayoutParams) btnCertificate.getLayoutParams();
            paramsCertificate.topMargin = DensityUtils.dip2px(this.getContext(), 20);
            btnCertificate.setLayoutParams(paramsCertificate);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnExit.getLayoutParams();
            params.topMargin = DensityUtils.dip2px(this.getContext(), 18);
            btnExit.setLayoutParams(params);

            btnSwitchAccount.setVisibility(View.GONE);
            layoutParams.height = DensityUtils.dip2px(this.getContext(), 260);
        }

        // Width and height assigned above take effect only here, so any size change must come
        // before this call.
        getWindow().setAttributes(layoutParams);

        if (isRecharge) {
            btnExit.setText(ResourceUtils.getString(getContext(), "com_dorvolin_btn_exit_recharge"));
        }
    }

    @Override
    protected void initListener() {
        //实名认证
        btnCertificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        //退出游戏
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Payment case: close the parent dialog first, if there is one, then this one,
                // leaving the app running.
                if (isRecharge) {

                    if (parentDialog != null) {
                        parentDialog.dismiss();
                    }
                    dismiss();
                } else {
                    // Non-payment case: the home intent is started before killProcess, because
                    // nothing in this process runs after that call.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mActivity.startActivity(intent);
                    // 完全销毁进程
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        //切换帐号
        btnSwitchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换账号应当跳转到快速登录页面
                PageContainerActivity container = null;
                // Inside the login container, one popBackStack is queued per counted entry,
                // clearing the stack before the quick login page replaces it. popBackStack is
                // asynchronous, so the pops run later rather than inside this loop.
                if (mActivity instanceof PageContainerActivity){
                    container = (PageContainerActivity) mActivity;
                    FragmentManager manager = container.getSupportFragmentManager();
                    int stackSize = manager.getBackStackEntryCount();
                    for(int i = 0; i < stackSize; i++) {
                        manager.popBackStack();
                    }
                }

                //隐藏弹窗
                dismiss();

                //跳转到快速登录页面
                if (container != null){
                    container.replaceFragment(new QuickLoginFragment(), "quick_login_tag");
                }else{
                    // Any other activity is finished, and then the SDK manager logs out with it.
                    if (mActivity!= null){
                        mActivity.finish();
                    }
                    SdkManager.getInstance().logout(mActivity);
                }
            }
        });
    }
}
