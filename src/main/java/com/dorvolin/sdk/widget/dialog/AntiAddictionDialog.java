/*
 * Shows a play-time notice for one user and, when the limit is reached or no allowance is left,
 * logs the user out on confirm. The constructor takes a snapshot of the user's played and limit
 * times from SpUtils. initView picks the message from those times and the reminder flag. The
 * confirm handler repeats the comparison, adding leftAllowance, to decide on logout. show clears
 * any fragment pages of a PageContainerActivity host before the dialog appears. Because the dialog
 * can't be cancelled, confirm is its only way out.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.core.SdkManager;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.utils.DensityUtils;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.SpUtils;

public class AntiAddictionDialog extends BaseDialog {
    private Button confirmButton;
    private TextView remindText;
    private int totalPlayTime;
    private int totalLimitTime;
    /**
     * Compared against zero on confirm: zero or less forces logout even while play time is still
     * under the limit.
     */
    private float leftAllowance;
    private boolean isReminderMode;

    public AntiAddictionDialog(Activity activity, String userId, boolean isReminderMode, float leftAllowance) {
        super(activity);
        // Both times are read once at construction and never refreshed, so a dialog kept around
        // shows the stored values from that moment.
        this.totalPlayTime = SpUtils.getAlreadyPlayTime(getContext(), userId);
        this.totalLimitTime = SpUtils.getTotalLimitTime(getContext(), userId);
        this.leftAllowance = leftAllowance;
        this.isReminderMode = isReminderMode;
    }

    @Override
    protected void initView() {
        Logger.i("playTime","AntiAddictionDialog show... ,mTotalPlayTime = " + totalPlayTime + " , mTotalLimitTime = "+totalLimitTime);
        View view = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(),"com_dorvolin_dialog_anti_addication"),null);
        getWindow().setContentView(view);
        remindText = view.findViewById(ResourceUtils.getViewId(getContext(),"tv_remind"));
        confirmButton = view.findViewById(ResourceUtils.getViewId(getContext(),"btn_confirm"));
        String remind = "";
        // Reminder mode shows the same fixed text with 14 sp size and 5 dp extra spacing on both
        // sides of the limit; only non-reminder mode depends on which side the user is on.
        if(totalPlayTime < totalLimitTime){
            //预警提示
            if(isReminderMode){
                remind = ResourceUtils.getString(getContext(), "com_dorvolin_anti_addiction_remind1");
                remindText.setTextSize(14);
                remindText.setLineSpacing(DensityUtils.dp2px(getContext(),5),1.0F);
            } else{
                String template = ResourceUtils.getString(getContext(),"com_dorvolin_anti_addiction_pre_remind");
                // Example: played 30 with limit 90 fills the template with 30 and 60, the time
                // remaining.
                remind = String.format(template,totalPlayTime,totalLimitTime - totalPlayTime);
            }
        } else{
            if (isReminderMode) {
                remind = ResourceUtils.getString(getContext(), "com_dorvolin_anti_addiction_remind1");
                remindText.setTextSize(14);
                remindText.setLineSpacing(DensityUtils.dp2px(getContext(),5),1.0F);
            } else {
                String template = ResourceUtils.getString(getContext(),"com_dorvolin_anti_addiction_remind");
                // At or past the limit only the played time is filled in, e.g. played 95 with
                // limit 90 gives 95.
                remind = String.format(template,totalPlayTime);
            }

        }
        remindText.setText(remind);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Fixed 335 by 258 dp window, converted to pixels for the current screen density.
        layoutParams.width = DensityUtils.dp2px(getContext(),335);
        layoutParams.height = DensityUtils.dp2px(getContext(), 258);
        getWindow().setAttributes(layoutParams);
        // Back key and outside taps don't close it.
        setCancelable(false);


    }

    @Override
    public void show() {
        //弹出 PageContainerActivity 回退栈中的所有页面
        if (mActivity != null && mActivity instanceof PageContainerActivity) {
            // The cast assumes PageContainerActivity is a FragmentActivity; otherwise it throws
            // ClassCastException.
            FragmentManager fm = ((FragmentActivity) mActivity).getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();
            // The count is read once and popBackStack is called that many times. Each call queues
            // one pop, so the whole stack empties.
            for (int i = 0 ; i< count; i++) {
                fm.popBackStack();
            }
        }
        super.show();
    }

    @Override
    protected void initListener() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The negated test means a NaN allowance counts as remaining. Example: played 30,
                // limit 90, allowance 0.5 only dismisses; allowance 0, or played 90, also logs
                // out.
                if (totalPlayTime < totalLimitTime && !(leftAllowance <= 0)) {
                    Logger.i("playTime","没到限制时长");
                    dismiss();
                    if (mActivity != null && mActivity instanceof PageContainerActivity) {
                        mActivity.finish();
                    }
                } else {
                    Logger.i("playTime","到了限制时长");
                    dismiss();
                    if (mActivity != null && mActivity instanceof PageContainerActivity) {
                        mActivity.finish();
                    }
                    // Logout runs after the container activity is finished and receives that same
                    // activity.
                    SdkManager.getInstance().logout(mActivity);
                }
            }
        });
    }
}
