/*
 * Shows a non-cancelable reminder dialog about accumulated play time. The constructor reads the
 * user's played total and limit total from SpUtils. initView picks the message text from those
 * totals and the underage flag, then sets a fixed width. show first clears the fragment back stack
 * when the host is a PageContainerActivity. The confirm button in initListener either just closes
 * the dialog or closes it and logs the account out, depending on whether the limit or remaining
 * time has run out.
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

public class AntiAddictionDialog2 extends BaseDialog {

	/**
	 * 累计计时
	 */
	private int totalPlayTime;

	/**
	 * 累计计时最大时间限制
	 */
	private int totalLimitTime;

	/**
	 * 剩余时间
	 */
	private float remainTime;

	/**
	 * 是否未成年
	 */
	private boolean underage;

	public AntiAddictionDialog2(Activity activity, String userId, boolean underage, float remainTime) {
		super(activity);
		// Both totals are read once here, so later changes to the stored values do not affect an
		// already built dialog.
		totalPlayTime = SpUtils.getAlreadyPlayTime(getContext(), userId);
		totalLimitTime = SpUtils.getTotalLimitTime(getContext(), userId);
		this.remainTime = remainTime;
		this.underage = underage;
	}

	@Override protected void initView() {
		Log.i("playTime", "AntiAddictionDialog show... ,mTotalPlayTime = " + totalPlayTime + " , mTotalLimitTime = " + totalLimitTime);
		View inflate = LayoutInflater.from(getContext())
		                             .inflate(ResourceUtils.getLayoutId(getContext(), "com_dorvolin_dialog_anti_addiction"), null);
		getWindow().setContentView(inflate);
		TextView tvRemind = inflate.findViewById(ResourceUtils.getViewId(getContext(), "tv_remind"));
		String message;
		// Underage users get the same fixed text and larger spacing in both branches; only adults
		// see numbers. For example, played 60 and limit 90 take the first branch.
		if(totalPlayTime < totalLimitTime) {
			if(underage) {
				message = ResourceUtils.getString(getContext(), "com_dorvolin_anti_addiction_remind1");
				tvRemind.setTextSize(17);
				tvRemind.setLineSpacing(DensityUtils.dp2px(getContext(), 5), 1f);
			}else{
				// The format gets the played total and the gap, so 60 and 90 yield 60 and 30.
				message = String.format(ResourceUtils.getString(getContext(), "com_dorvolin_anti_addiction_pre_remind"), totalPlayTime,
						totalLimitTime - totalPlayTime);
			}
		}else {
			if(underage) {
				message = ResourceUtils.getString(getContext(), "com_dorvolin_anti_addiction_remind1");
				tvRemind.setTextSize(17);
				tvRemind.setLineSpacing(DensityUtils.dp2px(getContext(), 5), 1f);
			}else{
				// Once the limit is met or passed, only the played total is put into the text.
				message = String.format(ResourceUtils.getString(getContext(), "com_dorvolin_anti_addiction_remind"), totalPlayTime);
			}
		}
		tvRemind.setText(message);

		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// The width is fixed at 300dp converted to pixels, and the height follows the content.
		attributes.width = DensityUtils.dp2px(getContext(), 300);
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(attributes);
		// Back key and outside touches cannot close the dialog, so the confirm button is the only
		// way out.
		setCancelable(false);
	}

	@Override public void show() {
		// 弹出页面容器中的全部 Fragment
		if(mActivity != null && mActivity instanceof PageContainerActivity) {
			FragmentManager fragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
			int backStackEntryCount = fragmentManager.getBackStackEntryCount();
			// The entry count is taken once before the loop, and one pop is queued per counted
			// entry.
			for(int i = 0; i < backStackEntryCount; i++) {
				fragmentManager.popBackStack();
			}
		}
		super.show();
	}

	@Override protected void initListener() {
		findViewById(ResourceUtils.getViewId(getContext(), "btn_confirm_exit")).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The session ends when either check fails. For example, played 60 below limit 90
				// but remainTime 0 still leads to logout.
				if(totalPlayTime < totalLimitTime && !(remainTime <= 0)) {
					Log.i("playTime", "没到限制时长");
					dismiss();
				}else{
					Log.i("playTime", "到了限制时长");
					dismiss();
					// 退出当前帐号
					SSWLSdkApi.getInstance().logout(mActivity);
				}
			}
		});
	}
}
