/*
 * Abstract base for fragments hosted by BaseActivity. onCreateView applies density, stores the
 * activity as context and inflates getLayoutId(). It then wires an optional hidden logo gesture
 * and calls initData, initViews and initListeners on the inflated view. Views, strings and toasts
 * are resolved by resource name through ResourceUtils. Navigation delegates to BaseActivity or the
 * activity's fragment manager. onResume and onPause report page start and end under getPageName.
 */
package com.dorvolin.sdk.base.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvolin.sdk.thirdparty.TalkingDataSdk;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.ScreenAdapter;
import com.dorvolin.sdk.utils.ToastUtils;
import com.dorvolin.sdk.widget.dialog.DeviceInfoDialog;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public Context mContext;
    protected View mView;
    /**
     * Default true. It is only stored and returned through isAutoPause and setAutoPause.
     */
    private boolean autoPause = true;

    /**
     * Shared by successive logo clicks on this fragment instance, so the count survives between
     * clicks.
     */
    private int clickCount = 0;
    private long lastClickTime = 0;

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void initListeners();

    public abstract String getPageName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            ScreenAdapter.applyDensity(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // mContext is assigned only here. getContext(), findView, getString and showToast return or
        // use null until onCreateView runs, and the value is never cleared.
        mContext = getActivity();
        mView = inflater.inflate(getLayoutId(), container, false);

        // The lookup uses mContext, which was set just above. Layouts without an iv_logo view get
        // no listener.
        View logo = mView.findViewById(ResourceUtils.getViewId(getContext(), "iv_logo"));
        if (logo != null) {
            // 2 秒内连续点击 logo 多次后弹出设备信息对话框
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long curClickTime = System.currentTimeMillis();

                    // The 2000 ms window is measured between consecutive clicks, not over the
                    // whole series. The first click resets the count to 0, and each later click
                    // within 2 s adds one. With clicks 500 ms apart, the ninth click reaches 8,
                    // shows the dialog and resets the count.
                    if (curClickTime - lastClickTime > 2000) {
                        clickCount = 0;
                        lastClickTime = curClickTime;
                    } else {
                        clickCount++;
                        lastClickTime = curClickTime;
                        if (clickCount >= 8) {
                            clickCount = 0;
                            new DeviceInfoDialog(getActivity()).show();
                        }
                    }
                }
            });
        }

        // The three hooks run only after mView is inflated, so subclasses may call findView inside
        // them.
        initData();
        initViews();
        initListeners();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The cast to T is unchecked, so a mismatched type fails at the caller's assignment. The
     * method returns null when the id is not in mView.
     */
    public <T extends View> T findView(String idName) {
        int viewId = ResourceUtils.getViewId(mContext, idName);
        T view = mView.findViewById(viewId);
        return view;
    }

    public String getString(String idName) {
        return ResourceUtils.getString(mContext, idName);
    }

    public View findViewIn(String idName, View parentView) {
        int viewId = ResourceUtils.getViewId(mContext, idName);
        View view = parentView.findViewById(viewId);
        return view;
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Overrides Fragment.getContext to return the cached activity instead of the live host, so
     * detached fragments still get a non-null value once created.
     */
    public Context getContext() {
        return mContext;
    }

    public void showToast(String stringName) {
        int stringId = ResourceUtils.getId(mContext, stringName, "string");
        ToastUtils.show(getActivity(), stringId);
    }

    /**
     * 返回
     */
    public void pressBack() {
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    /**
     * 退栈到该 tag 的 fragment
     *
     * @param tag
     */
    public void popBackStack(String tag) {
        // Flag 0 pops down to the entry named tag but keeps that entry. The pop runs
        // asynchronously.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack(tag, 0);
        }
    }

    /**
     * Pops up to and including the entry named tag. Returns false when there is no activity or
     * nothing was popped.
     */
    public boolean popBackStackImmediateInclusive(String tag) {
        return getActivity() != null ? getActivity().getSupportFragmentManager().popBackStackImmediate(tag,
                FragmentManager.POP_BACK_STACK_INCLUSIVE) : false;
    }

    public boolean popBackStackImmediate(String tag) {
        return getActivity() != null ? getActivity().getSupportFragmentManager().popBackStackImmediate(tag, 0) : false;
    }

    /**
     * Assumes the host is a BaseActivity; any other host fails the cast. The replace always goes
     * onto the back stack.
     */
    public void startFragment(final Fragment fragment, final String tag) {
        if (getActivity() != null)
            ((BaseActivity) getActivity()).replaceFragment(fragment, tag);
    }

    public void startFragmentWithStack(Fragment fragment, String tag, boolean isAdd2Stack) {
        if (getActivity() != null)
            ((BaseActivity) getActivity()).addFragment(fragment, tag, isAdd2Stack);
        else
            Logger.e("startFragment getActivity == null");
    }

    public boolean isAutoPause() {
        return autoPause;
    }

    public void setAutoPause(boolean pause) {
        autoPause = pause;
    }

    /**
     * Always false here, for subclasses to override.
     */
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The same getPageName value is sent on pause, so start and end events pair up per page.
        TalkingDataSdk.onPageStart(getContext(), getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();

        TalkingDataSdk.onPageEnd(getContext(), getPageName());
    }
}
