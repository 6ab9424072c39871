/*
 * Shows download progress as a bar plus a percentage text in a wide window 40dp tall, dimmed
 * behind. Callers pass progress as a fraction from 0 to 1, which updateProgress scales to the
 * bar's max of 100.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvolin.sdk.utils.DensityUtils;
import com.dorvolin.sdk.utils.ResourceUtils;

public class UpdateProgressDialog extends BaseDialog {
    private ProgressBar progressBar;
    private TextView tvProgress;

    public UpdateProgressDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, "com_dorvolin_dim_enable_dialog_style"));
    }

    @Override
    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        final View contentView = inflater.inflate(ResourceUtils.getLayoutId(mActivity, "com_dorvolin_dialog_update_progress"), null);
        getWindow().setContentView(contentView);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int screenWidth = DensityUtils.getScreenWidth(mActivity);
        int screenHeight = DensityUtils.getScreenHeight(mActivity);
        // Landscape uses half the screen width and portrait uses 90 percent. For example, a
        // portrait width of 1080px gives 1080 * 9 / 10 = 972px.
        if (screenWidth > screenHeight) {
            layoutParams.width = screenWidth / 2;
            layoutParams.height = DensityUtils.dip2px(mActivity, 40);
        } else {
            layoutParams.width = screenWidth * 9 / 10;
            layoutParams.height = DensityUtils.dip2px(mActivity, 40);
        }
        getWindow().setAttributes(layoutParams);

        tvProgress = (TextView) findViewByName(contentView, "tv_progress");
        progressBar = (ProgressBar) findViewByName(contentView, "pb");

        progressBar.setMax(100);
        getWindow().setDimAmount(0.7f);

    }

    @Override
    protected void initListener() {

    }

    /**
     * Input is a fraction. For example, 0.4567 becomes 45.67, the bar gets 45 after truncation,
     * and the text reads "45.67%". After setMaxProgress the bar still receives values of at most
     * 100 from here.
     */
    public void updateProgress(float progress) {
        progress = 100f * progress;
        progressBar.setProgress((int) progress);
        tvProgress.setText(String.format("%.2f", progress) + "%");
    }

    public void setMaxProgress(int max) {
        progressBar.setMax(max);
    }
}
