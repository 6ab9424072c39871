/*
 * Shows the device ID, IMEI, channel ID and app ID, each with a button that copies the shown text
 * to the clipboard and confirms with a toast. The values are read once in initView and are not
 * refreshed while the dialog stays open. A clear button wipes the app's stored data, closes the
 * dialog and the host activity, and then notifies the global callback if one is set. Both back and
 * outside taps close it.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.callback.GlobalListener;
import com.dorvolin.sdk.utils.CacheCleaner;
import com.dorvolin.sdk.utils.ClipboardUtil;
import com.dorvolin.sdk.utils.DensityUtils;
import com.dorvolin.sdk.utils.DeviceInfoUtils;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.SdkConfigLoader;
import com.dorvolin.sdk.utils.ToastUtils;

/**
 * 设备参数
 *
 */
public class DeviceInfoDialog extends BaseDialog {
    private TextView tvDeviceId;//设备id
    private Button btnCopyDeviceId;
    private TextView tvImei;
    private Button btnCopyImei;
    private TextView tvAppId;
    private Button btnCopyAppId;
    private TextView tvChannelId;
    private Button btnCopyChannelId;
    /**
     * Held as a plain View, so the clear control does not have to be a Button in the layout.
     */
    private View btnClear;

    public DeviceInfoDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View contentView = inflater.inflate(ResourceUtils.getLayoutId(getContext(), "com_dorvolin_dialog_param"), null);
        getWindow().setContentView(contentView);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = DensityUtils.dip2px(getContext(), 300);
        // Fixed window of 300 by 260dp; the layout must fit within it.
        layoutParams.height = DensityUtils.dip2px(getContext(), 260);
        getWindow().setAttributes(layoutParams);

        tvDeviceId = (TextView) findViewByName(contentView, "tv_deviceid");
        btnCopyDeviceId = (Button) findViewByName(contentView, "btn_copy_deviceid");
        tvImei = (TextView) findViewByName(contentView, "tv_imei");
        btnCopyImei = (Button) findViewByName(contentView, "btn_copy_imei");
        tvChannelId = (TextView) findViewByName(contentView, "tv_channel_id");
        btnCopyChannelId = (Button) findViewByName(contentView, "btn_copy_channel_id");
        btnClear = findViewByName(contentView, "btn_clear");

        tvAppId = (TextView) findViewByName(contentView, "tv_appid");
        btnCopyAppId = (Button) findViewByName(contentView, "btn_copy_appid");

        // Texts are filled here once. The copy buttons read them back from the TextViews instead
        // of calling the utilities again, so what is copied matches what is shown.
        tvDeviceId.setText(DeviceInfoUtils.getDeviceId(getContext()));
        tvImei.setText(DeviceInfoUtils.getImei(getContext()));
        tvChannelId.setText(SdkConfigLoader.getChannelId(getContext()));
        tvAppId.setText(SdkConfigLoader.getAppId(getContext()));

        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    @Override
    protected void initListener() {
        //复制ID
        btnCopyDeviceId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before copying, so leading or trailing whitespace is left
                // out of the clipboard.
                ClipboardUtil.copyText(mActivity, tvDeviceId.getText().toString().trim());
                ToastUtils.showToast(mActivity, "Device ID已复制到剪贴板");
            }
        });
        //复制电话串号
        btnCopyImei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.copyText(mActivity, tvImei.getText().toString().trim());
                ToastUtils.showToast(mActivity, "IMEI已复制到剪贴板");
            }
        });
        //复制渠道id
        btnCopyChannelId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.copyText(mActivity, tvChannelId.getText().toString().trim());
                ToastUtils.showToast(mActivity, "channelId已复制到剪贴板");
            }
        });
        //复制appId
        btnCopyAppId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.copyText(mActivity, tvAppId.getText().toString().trim());
                ToastUtils.showToast(mActivity, "appId已复制到剪贴板");
            }
        });

        //清理数据
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here. Data is cleared first, through the application context,
                // which is not tied to the activity finished afterwards. The callback runs last.
                // If any step throws, the exception is only printed and the later steps are
                // skipped, so a failed clear leaves the dialog open.
                try {
                    CacheCleaner.clearAllData(getContext().getApplicationContext());
                    dismiss();
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                    // GlobalListener.callback is a static field that may be unset; the null check
                    // lets the clear finish without a listener.
                    if (GlobalListener.callback != null) {
                        GlobalListener.callback.onClearData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
