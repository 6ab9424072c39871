/*
 * Builds a full-screen, translucent loading dialog whose layout, image view and animation are
 * looked up by resource name at runtime through ResourceUtils. Builder.create inflates the layout,
 * starts the animation on its image and returns the dialog without showing it, so the caller must
 * call show(). Taps outside do not dismiss the dialog, but the back key does.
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

public class LoadingDialog extends Dialog {
    /**
     * The default theme gives a full-screen, title-less, translucent window.
     */
    public LoadingDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static class Builder {
        private Context context;
        private ImageView loadingCircle;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The animation starts at creation, before the dialog is shown. loadingCircle keeps the
         * view from the most recent create call.
         */
        public LoadingDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            LoadingDialog loadingDialog = new LoadingDialog(context);
            View layout = inflater.inflate(ResourceUtils.getLayoutId(context, "com_dorvolin_dialog_loading"), null);
            loadingDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            loadingCircle = layout.findViewById(ResourceUtils.getViewId(context, "com_dorvolin_loading_circle"));
            Animation circleAnimation = AnimationUtils.loadAnimation(context,ResourceUtils.getAnimId(context,"com_dorvolin_loading_anim"));
            // LinearInterpolator keeps the rate constant through each cycle, so repeats neither
            // speed up nor slow down.
            circleAnimation.setInterpolator(new LinearInterpolator());
            // Clearing first cancels any earlier animation on the view before the new one starts.
            loadingCircle.clearAnimation();
            loadingCircle.startAnimation(circleAnimation);

            // 设置点击屏幕Dialog不消失
            loadingDialog.setCanceledOnTouchOutside(false);
            // Cancelable stays true so the back key can still dismiss the dialog, unlike a touch
            // outside.
            loadingDialog.setCancelable(true);
            loadingDialog.setContentView(layout);


            return loadingDialog;
        }


    }
}
