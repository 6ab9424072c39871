/*
 * Shows a notice that cannot be cancelled, built from a user's stored play time and time limit. On
 * confirm it either just closes or also logs the user out through SSWLSdkApi. The constructor
 * reads both totals from SpUtils, initView picks the message and sizes the window, and
 * initListener wires the confirm button. show clears the fragment back stack of a
 * PageContainerActivity before displaying.
 */
package com.dorvolin.template.antiaddiction;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.utils.DensityUtils;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.SpUtils;
import com.dorvolin.sdk.widget.dialog.BaseDialog;
import com.dorvolin.template.SSWLSdkApi;

public class AntiAddictionDialog extends BaseDialog {

    /**
     * Both totals are read once in the constructor, so later changes stored in SpUtils do not
     * reach an already built dialog.
     */
    private int totalPlayTime;
    private int totalLimitTime;
    /**
     * Only checked for being positive when the confirm button is pressed.
     */
    private float exitThreshold;
    private boolean showDetailedRemind;

    public AntiAddictionDialog(Activity activity, String uid, boolean showDetail, float exitThreshold){
        super(activity);
        totalPlayTime = SpUtils.getAlreadyPlayTime(getContext(), uid);
        totalLimitTime = SpUtils.getTotalLimitTime(getContext(), uid);
        this.exitThreshold = exitThreshold;
        this.showDetailedRemind = showDetail;
    }

    @Override
    protected void initView() {
        Log.i("playTime", "AntiAddictionDialog show... ,mTotalPlayTime = " + totalPlayTime + " , mTotalLimitTime = " + totalLimitTime);
        View view = LayoutInflater.from(this.getContext()).inflate(ResourceUtils.getLayoutId(getContext(),"com_dorvolin_dialog_anti_addiction"), null);
        this.getWindow().setContentView(view);
        String remindStr;
        TextView tv = view.findViewById(ResourceUtils.getViewId(getContext(),"tv_remind"));
        // Under the limit, the short text gets the play time and the remainder; for example 60
        // played of 90 passes 60 and 30. At or over the limit only the play time is formatted in.
        // The detailed text uses neither number and gets 17sp type with 5dp extra line spacing.
        if (totalPlayTime < totalLimitTime) {
            if(this.showDetailedRemind){
                remindStr = ResourceUtils.getString(getContext(), "com_dorvolin_anti_addiction_remind1");
                tv.setTextSize(17);
                tv.setLineSpacing(DensityUtils.dp2px(getContext(),5),1.0f);
            }else{
                remindStr = String.format(ResourceUtils.getString(getContext(), "com_dorvolin_anti_addiction_pre_remind"),totalPlayTime,(totalLimitTime - totalPlayTime));
            }
        } else {
            if(this.showDetailedRemind){
                remindStr = ResourceUtils.getString(getContext(), "com_dorvolin_anti_addiction_remind1");
                tv.setTextSize(17);
                tv.setLineSpacing(DensityUtils.dp2px(getContext(),5),1.0f);
            }else{
                remindStr = String.format(ResourceUtils.getString(getContext(), "com_dorvolin_anti_addiction_remind"),totalPlayTime);
            }
        }
        tv.setText(remindStr);
        //设置dialog的大小
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = DensityUtils.dp2px(getContext(),300);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);
        // Back presses and outside taps cannot dismiss it, so the confirm button is the only way
        // to close it.
        this.setCancelable(false);
    }

    @Override
    protected void initListener() {
        findViewById(ResourceUtils.getViewId(getContext(),"btn_confirm_exit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout also happens below the limit when exitThreshold is zero or negative; for
                // example 30 of 90 with a threshold of 0 still logs out.
                if(totalPlayTime < totalLimitTime && !(exitThreshold <= 0)){
                    Log.i("playTime","没到限制时长");
                    dismiss();
                }else{
                    Log.i("playTime","到了限制时长");
                    dismiss();
                    // 到达限制时长后注销
                    SSWLSdkApi.getInstance().logout(mActivity);
                }
            }
        });
    }

    @Override
    public void show() {
        if(mActivity != null){
            //先移除所有的Fragment栈
            if(mActivity instanceof PageContainerActivity){
                FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
                int stackCount = fragmentManager.getBackStackEntryCount();
                // stackCount is read before popping, so one pop is queued per entry; popBackStack
                // is asynchronous, so the pops run after this method returns.
                for (int i = 0; i < stackCount; i++) {
                    fragmentManager.popBackStack();
                }
            }
        }
        super.show();
    }
}
