/*
 * Base full-screen FragmentActivity that shows its screens as fragments placed directly into
 * android.R.id.content. onCreate clears the window background, runs initWindow, makes the content
 * view fill its parent and applies ScreenAdapter density, in that order. The fragment helpers all
 * target the same container and commit with commitAllowingStateLoss. onBackPressed uses the
 * back-stack count and shouldFinishOnBack to decide between popping a fragment, finishing the
 * activity or doing nothing.
 */
package com.dorvolin.sdk.base.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorvolin.sdk.module.usercenter.floatball.FloatBallManager;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.ScreenAdapter;
import com.dorvolin.sdk.utils.ViewUtils;

public class BaseActivity extends FragmentActivity {

    protected boolean immersive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no window background, whatever the content view draws is all that shows behind the
        // fragments.
        getWindow().setBackgroundDrawable(null);
        //全屏无标题栏
        initWindow();
        // The new LayoutParams type follows the parent's class, so the parent receives the params
        // subclass it expects. For example, under a FrameLayout the content gets
        // FrameLayout.LayoutParams that are MATCH_PARENT in both directions.
        View cv = findViewById(android.R.id.content);
        ViewGroup.LayoutParams lp = null;
        ViewParent parent = cv.getParent();
        if (parent instanceof FrameLayout) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (parent instanceof LinearLayout) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        cv.setLayoutParams(lp);
        // A density failure is logged, and the activity goes on with the system density instead of
        // crashing.
        try {
            ScreenAdapter.applyDensity(this);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("sswl", String.valueOf(e.getMessage()));
        }
    }

    protected void initWindow() {
        // requestWindowFeature must run before any content is set, so initWindow has to stay ahead
        // of setContentView in any subclass.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewUtils.hideSystemUI(getWindow().getDecorView());

        // Short-edges cutout mode is set only on API 28 and above, and only when FloatBallManager
        // reports isOutsideTouchable. Otherwise the window keeps its default cutout handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && FloatBallManager.getInstance().isOutsideTouchable()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 设置系统状态栏背景透明
     */
    protected void setStatusBarTransparent() {
        //5.0（API 21）及以上 设置系统状态栏背景透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //使内容延伸至状态栏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //全屏
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //设置状态栏透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19–20 only the translucent-status flag exists. Below API 19 the method does
            // nothing.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Cached on the first setFitsSystemWindows call as the first child of android.R.id.content.
     * Content must already be set by then, or getChildAt(0) has no view to return.
     */
    private View contentChild;

    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        if (contentChild == null) {
            ViewGroup content = ((ViewGroup) findViewById(android.R.id.content));
            contentChild = content.getChildAt(0);
        }
        contentChild.setFitsSystemWindows(fitsSystemWindows);
    }

    /**
     * Always records a back-stack entry under tag, so a later pop can restore the fragment that
     * this replace removes.
     */
    public void replaceFragment(final Fragment fragment, final String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(tag);
        transaction.replace(android.R.id.content, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds on top of the current fragment without removing it. The entry is poppable only when
     * addToBackStack is true.
     */
    public void addFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.add(android.R.id.content, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * An existing arguments bundle is reused. "data" is written only when non-empty, so passing
     * null or "" keeps any earlier "data" value.
     */
    public void startFragmentWithData(Fragment fragment, String tag, String data) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            Bundle bundle;
            if (fragment.getArguments() == null) {
                bundle = new Bundle();
            } else {
                bundle = fragment.getArguments();
            }
            if (!TextUtils.isEmpty(data)) {
                bundle.putString("data", data);
            }
            fragment.setArguments(bundle);

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.addToBackStack(tag);
            transaction.replace(android.R.id.content, fragment, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Any previous arguments are replaced by an empty bundle. The target fragment and requestCode
     * let the new fragment address its caller.
     */
    public void startFragmentForResult(Fragment fragment, String tag, Fragment targetFragment, int requestCode) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            Bundle bundle = new Bundle();
            fragment.setArguments(bundle);
            fragment.setTargetFragment(targetFragment, requestCode);

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.addToBackStack(tag);
            transaction.replace(android.R.id.content, fragment, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        Logger.e("getSupportFragmentManager().getBackStackEntryCount() = " + getSupportFragmentManager().getBackStackEntryCount());
        // With one or zero entries, popping would leave the container empty, so the activity
        // either finishes or ignores the press. For example, a count of 3 pops to 2, and a count
        // of 1 finishes unless shouldFinishOnBack returns false.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            if (shouldFinishOnBack()) {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns false while a fragment tagged "quick_login_tag" or "save_guest_account_tag" is
     * present, so back at the bottom of the stack is ignored on those screens.
     */
    protected boolean shouldFinishOnBack() {
        return getSupportFragmentManager().findFragmentByTag("quick_login_tag") == null
                && getSupportFragmentManager().findFragmentByTag("save_guest_account_tag") == null;
    }

}
