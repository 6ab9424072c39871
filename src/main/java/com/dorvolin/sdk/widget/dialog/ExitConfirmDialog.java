/*
 * Asks the user to confirm leaving the game. It uses a dim-enabled style and half dim behind a
 * fixed 335 by 258 dp window. Cancel just closes the dialog, while confirm runs the shutdown
 * sequence.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dorvolin.sdk.callback.GlobalListener;
import com.dorvolin.sdk.module.event.SdkCore;
import com.dorvolin.template.services.AntiAddictionService;
import com.dorvolin.sdk.utils.AppExitUtils;
import com.dorvolin.sdk.utils.DensityUtils;
import com.dorvolin.sdk.utils.ResourceUtils;

public class ExitConfirmDialog extends BaseDialog {
    private Button cancelButton;
    private Button confirmButton;

    public ExitConfirmDialog(Activity activity) {
        // Uses the three-argument BaseDialog constructor, so this dialog gets its own dim style
        // instead of the default one.
        super(activity, ResourceUtils.getStyleId(activity, "com_dorvolin_dim_enable_dialog_style"));
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(mActivity)
                .inflate(ResourceUtils.getLayoutId(mActivity, "com_dorvolin_dialog_exit"), null);
        getWindow().setContentView(view);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = DensityUtils.dp2px(mActivity,335);
        layoutParams.height = DensityUtils.dp2px(mActivity,258);
        getWindow().setAttributes(layoutParams);
        // Half-strength dim, which relies on the dim-enabled style passed to the constructor.
        getWindow().setDimAmount(0.5f);
        cancelButton = view.findViewById(ResourceUtils.getViewId(mActivity, "btn_cancel"));
        confirmButton = view.findViewById(ResourceUtils.getViewId(mActivity, "btn_confirm"));

    }

    @Override
    protected void initListener() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; no exit step runs.
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm stops the anti-addiction service, tells the game of the exit, then exits
                // the SDK core, then the app. The dialog is not dismissed first.
                Intent i = new Intent(mActivity, AntiAddictionService.class);
                // stopService by class works whether or not the service is running at that moment.
                mActivity.stopService(i);
                // The game is notified only when a global callback is registered; otherwise exit
                // goes on without notice.
                if (GlobalListener.callback != null)
                    GlobalListener.callback.onExit();
                SdkCore.getInstance().exit();
                AppExitUtils.exitApp(mActivity);
            }
        });

    }
}
