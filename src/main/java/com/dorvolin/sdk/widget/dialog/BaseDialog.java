/*
 * Supplies the shared lifecycle for the SDK's dialogs. onCreate may extend the window into a
 * display cutout, then calls initView and initListener, which each subclass implements. show keeps
 * the window unfocusable while it appears so the system bars stay hidden, then restores focus.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.dorvolin.sdk.module.usercenter.floatball.FloatBallManager;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.ViewUtils;

public abstract class BaseDialog extends Dialog {
    protected Activity mActivity;
    /**
     * Set only by the Context constructor. The Activity constructors leave it null, and mActivity
     * stays null when a non-Activity context is passed.
     */
    protected Context mContext;

    public BaseDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId(activity, "com_dorvolin_dialog_style_new"));
        mActivity = activity;
    }

    public BaseDialog(Context context) {
        super(context, ResourceUtils.getStyleId( context, "com_dorvolin_dialog_style_new"));
        mContext = context;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Short-edge cutout mode needs API 28 and is applied only while the float ball is
        // outside-touchable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (FloatBallManager.getInstance().isOutsideTouchable()) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
        // initView must run first, because initListener attaches handlers to the views it finds.
        initView();
        initListener();
    }

    protected abstract void initView();

    protected abstract void initListener();

    public View findViewByName(View view, String name) {
        // The id is looked up through mActivity, so this needs a dialog built with an Activity.
        return view.findViewById(ResourceUtils.getViewId(mActivity, name));
    }

    @Override
    public void show() {
        // 显示期间暂不获取焦点，以免系统栏重新出现
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        ViewUtils.hideSystemUI(getWindow().getDecorView());
        // Clearing the flag afterward lets input fields in the dialog take focus and bring up the
        // keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
