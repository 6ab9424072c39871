/*
 * Shows a loading indicator with no controls: an image from the layout plays an animation loaded
 * from resources at constant speed. Back can dismiss it, but outside taps cannot, and it registers
 * no listeners.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dorvolin.sdk.utils.ResourceUtils;

public class LoadingDialog extends BaseDialog {
    public LoadingDialog(Activity activity) {
        super(activity);
    }

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // 获得自定义的布局

        final View v = inflater.inflate(ResourceUtils.getLayoutId(mActivity, "com_dorvolin_dialog_loading"),
                null);

        addContentView(v, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView imageView = v.findViewById(ResourceUtils.getViewId(mActivity, "com_dorvolin_loading_circle"));
        Animation animation = AnimationUtils.loadAnimation(mActivity, ResourceUtils.getAnimId(mActivity, "com_dorvolin_loading_anim"));
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the animation at an even speed, so repeated cycles do not
        // slow down at their ends.
        animation.setInterpolator(lin);

        imageView.clearAnimation();
        imageView.startAnimation(animation);

        // 设置窗口属性
        setCanceledOnTouchOutside(false);// 点击外部不可取消
        // Back may cancel this dialog, while outside taps, disabled just above, may not.
        setCancelable(true);
        setContentView(v);// 设置布局
    }

    @Override
    protected void initListener() {
    }
}
