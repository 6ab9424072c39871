/*
 * Asks the user to enable notifications. One button opens the system notification settings and
 * another ignores the request. A remind checkbox stores its state in preferences through SpUtils.
 * Back and outside taps are disabled, so only the two buttons close it.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.dorvolin.sdk.utils.DensityUtils;
import com.dorvolin.sdk.utils.NotificationUtils;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.SpUtils;

public class NotificationDialog extends BaseDialog {
    private Button btnOpenNotification;
    private Button btnIgnore;
    /**
     * CheckedTextView does not toggle itself when tapped, which is why its click handler flips the
     * state and saves it.
     */
    private CheckedTextView remindCheckBox;

    public NotificationDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        final View contentView = inflater.inflate(ResourceUtils.getLayoutId(mActivity, "com_dorvolin_dialog_notification"), null);
        getWindow().setContentView(contentView);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = DensityUtils.dip2px(mActivity, 335);
        layoutParams.height = DensityUtils.dip2px(mActivity,258);
        getWindow().setAttributes(layoutParams);

        btnOpenNotification = contentView.findViewById(ResourceUtils.getViewId(mActivity, "btn_open_notification"));
        btnIgnore = contentView.findViewById(ResourceUtils.getViewId(mActivity, "btn_ignore"));
        remindCheckBox = contentView.findViewById(ResourceUtils.getViewId(mActivity, "ctv_remind"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        remindCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverts the current state: unchecked becomes true, which is shown and saved at
                // once.
                boolean isChecked =! remindCheckBox.isChecked();
                remindCheckBox.setChecked(isChecked);
                SpUtils.saveRemindChecked(mActivity,isChecked);
            }
        });
    }

    @Override
    protected void initListener() {
        btnOpenNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path dismisses without saving again; the stored value is whatever the last
                // checkbox tap wrote.
                NotificationUtils.openNotificationSetting(mActivity);
                dismiss();
            }
        });
        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the current state even if the checkbox was never tapped, in which case the
                // value comes from the layout's initial state.
                SpUtils.saveRemindChecked(mActivity,remindCheckBox.isChecked());
                dismiss();
            }
        });
    }
}
