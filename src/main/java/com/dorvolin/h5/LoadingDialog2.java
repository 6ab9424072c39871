/*
 * Builds a translucent full-screen dialog whose content is a layout looked up by resource name,
 * with one image in it animated at constant speed as a loading indicator. Callers get it from
 * Builder.createDialog and show it themselves. The back key can dismiss it, but touching outside
 * cannot.
 */
package com.dorvolin.h5;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dorvolin.sdk.utils.ResourceUtils;

public class LoadingDialog2 extends Dialog {
    /**
     * 使用默认的样式创建一个Loading对话框
     *
     * @param context
     */
    public LoadingDialog2(Context context) {
        // The default theme is translucent, full-screen and untitled, so only the inflated layout
        // shows over the activity.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    /**
     * 创建一个指定样式的Dialog
     *
     * @param context
     * @param theme
     */
    public LoadingDialog2(Context context, int theme) {
        super(context, theme);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // Keeps the default behaviour. Because createDialog makes the dialog cancelable, back
        // dismisses it.
        super.onBackPressed();


    }

    /**
     * 建造者，简单的封装了一下
     */
    public static class Builder {

        /**
         * Overwritten on each createDialog call, so it refers to the circle of the most recent
         * dialog built by this Builder.
         */
        private ImageView loadingCircle;//小圈
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 创建加载对话框，并启动小圈的旋转动画
         */
        @SuppressWarnings("deprecation")
        public LoadingDialog2 createDialog() {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //1.实例化一个自定义主题的dialog
            final LoadingDialog2 loadingDialog = new LoadingDialog2(context);


            //2.获得自定义的布局
            View layout = inflater.inflate(ResourceUtils.getLayoutId(context, "com_dorvolin_dialog_loading"), null);
            loadingDialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));


            // Layout, view and animation are resolved by name at runtime through ResourceUtils, so
            // these names must match resources packaged with the app. If the view is not found,
            // loadingCircle is null and the animation calls below fail.
            loadingCircle = layout.findViewById(ResourceUtils.getViewId(context, "com_dorvolin_loading_circle"));
            // 加载动画
            Animation operatingAnim = AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(context, "com_dorvolin_loading_anim"));
            // A linear interpolator keeps the speed constant, with no easing at the start or end
            // of each cycle.
            LinearInterpolator lir = new LinearInterpolator();
            operatingAnim.setInterpolator(lir);

            // 使用ImageView显示动画
            loadingCircle.clearAnimation();
            loadingCircle.startAnimation(operatingAnim);

            // Outside touches do not close the dialog, while the back key does.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(true);
            loadingDialog.setContentView(layout);
            return loadingDialog;
        }
    }

}
