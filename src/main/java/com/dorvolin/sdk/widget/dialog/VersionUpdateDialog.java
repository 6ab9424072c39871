/*
 * Offers an app update with its change text and, unless the update is forced, a close option.
 * Update downloads the APK from the URL with an MD5 value, shows an UpdateProgressDialog fed by
 * the download callbacks, and installs the file on success. It also reports the choice through
 * LoginManager, whose responses are ignored. Close reports a cancel with the same updateId and
 * then dismisses. Back and outside taps are disabled, so a forced update offers no control that
 * closes this dialog.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.net.response.BaseResponse;
import com.dorvolin.sdk.receiver.DownloadReceiver;
import com.dorvolin.sdk.utils.ApkDownloader;
import com.dorvolin.sdk.utils.DensityUtils;
import com.dorvolin.sdk.utils.DownloadUtils;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.ToastUtils;

/**
 * 版本更新弹窗
 *
 */
public class VersionUpdateDialog extends BaseDialog {

    /**
     * Passed along with mUrl to DownloadUtils.download.
     */
    private String fileMd5;
    private String mUrl;
    private boolean forceUpdate;//是否强制升级
    /**
     * Sent to LoginManager.updateData with either the update type or the cancel type.
     */
    private String updateId;
    private String updateContent;

    private Button btnUpdate;
    private TextView tvClose;
    private TextView tvContent;

    public VersionUpdateDialog(Activity activity, String url, String fileMd5, boolean forceUpdate, String updateId, String updateContent) {
        super(activity);
        this.mUrl = url;
        this.fileMd5 = fileMd5;
        this.forceUpdate = forceUpdate;
        this.updateId = updateId;
        this.updateContent = updateContent;
    }

    @Override
    protected void initView() {
        final View contentView = LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), "com_dorvolin_dialog_version_update"), null);
        getWindow().setContentView(contentView);

        btnUpdate = contentView.findViewById(ResourceUtils.getViewId(getContext(), "btn_update"));
        tvClose = contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_close"));
        tvContent = contentView.findViewById(ResourceUtils.getViewId(getContext(), "tv_content"));

        tvContent.setText(updateContent);

        // A forced update hides the close text, leaving update as the only control.
        if (forceUpdate) {
            tvClose.setVisibility(View.GONE);
        } else {
            tvClose.setVisibility(View.VISIBLE);
        }

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initListener() {

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A new progress dialog is created for each tap; whichever of onSuccess or
                    // onFail runs closes it.
                    final UpdateProgressDialog dialog = new UpdateProgressDialog(mActivity);
                    dialog.show();
                    // The update type is reported once this call returns, with an empty callback,
                    // so the report does not affect the download or the UI.
                    DownloadUtils.download(mActivity, mUrl, fileMd5, new ApkDownloader.DownloadListener() {
                        @Override
                        public void onSuccess(String filePath) {
                            //跳转安装
                            dialog.dismiss();
                            // The progress dialog is closed before the installer is launched with
                            // the downloaded path.
                            DownloadReceiver.installApk(mActivity, filePath);

                        }

                        @Override
                        public void onFail(String error) {
                            Logger.e("下载失败：" + error);
                            dialog.dismiss();
                            // The error text goes only to the log; the user sees a generic
                            // connection message from the resources.
                            ToastUtils.show(mActivity, ResourceUtils.getString(mActivity, "com_dorvolin_connection_fail"));
                        }

                        @Override
                        public void onProgress(float progress) {
                            //更新进度框
                            dialog.updateProgress(progress);
                        }
                    });
                    //继续执行登录

                    LoginManager.getInstance().updateData(mActivity, updateId, LoginManager.UPDATE_TYPE, new RequestCallback() {
                        @Override
                        public void onSuccess(BaseResponse baseResponse) {

                        }

                        @Override
                        public void onError(int errorCode, String msg) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    dismiss();
                }
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cancel is reported before dismissing, and the empty callback means its
                // result does not delay or block closing.
                LoginManager.getInstance().updateData(mActivity, updateId, LoginManager.CANCEL_TYPE, new RequestCallback() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {

                    }

                    @Override
                    public void onError(int errorCode, String msg) {

                    }
                });

                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // The size is applied after super.show(), so the fixed 335 by 258dp is set on the window
        // as shown.
        super.show();

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = DensityUtils.dip2px(getContext(), 335);
        layoutParams.height = DensityUtils.dip2px(getContext(), 258);

        getWindow().setAttributes(layoutParams);
    }
}
