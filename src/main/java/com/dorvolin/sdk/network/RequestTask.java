/*
 * Runs one request as an AsyncTask. onPreExecute can show a loading dialog on the main thread, and
 * doInBackground sends the stored request through HttpUtils on a worker thread. onPostExecute then
 * runs back on the main thread: it dismisses the dialog, toasts on empty or non-success replies
 * and passes the raw text to the callback. Both flags must be set before execution, because
 * onPreExecute and onResponse read them.
 */
package com.dorvolin.sdk.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dorvolin.sdk.request.BaseRequest;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.ToastUtils;
import com.dorvolin.sdk.widget.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTask extends AsyncTask<String, Void, String> {

    protected static final String METHOD_GET = "GET";
    protected static final String METHOD_POST = "POST";
    protected static final String METHOD_PUT = "PUT";
    private LoadingDialog loadingDialog;
    private ResponseCallback callback;
    private Context mContext;
    private boolean showLoading = true;
    private boolean showErrorToast = true;
    private BaseRequest request;

    public RequestTask(Context context, BaseRequest request, ResponseCallback callback) {
        this.request = request;
        this.callback = callback;
        this.mContext = context;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    /*
    * this must call before using `execute` or `executeOnExecutor` method!
    * */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    protected void onPreExecute() {
        if (showLoading && loadingDialog == null) {
            // The dialog is created only for an Activity context. Any failure while building or
            // showing it is swallowed, so the request still runs.
            if (mContext != null && mContext instanceof Activity) {
                try {
                    loadingDialog = new LoadingDialog(mContext);
                    loadingDialog.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        return performRequest(strings);
    }

    /**
     * Ignores the execute arguments and sends the request given to the constructor.
     */
    protected String performRequest(String... strings) {
        return HttpUtils.sendRequest(request);
    }

    protected void onPostExecute(String result) {
        onResponse(result);
    }

    protected void onResponse(String result) {
        // Dismisses the dialog before the callback runs, and clears the field so a second call
        // does nothing.
        if (loadingDialog != null && mContext != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // An empty result still falls through. new JSONObject("") then throws JSONException, which
        // is caught, and the callback still gets the text, which its response reads as a failure.
        if (TextUtils.isEmpty(result)) {
            Logger.e("response == null");
            ToastUtils.show(mContext, ResourceUtils.getString(mContext, "com_dorvolin_connection_fail"));
        }
        if (callback != null) {
            try {
                JSONObject responseJson = new JSONObject(result);
                // A missing state counts as -1, so any reply without "state": 1 is treated as an
                // error, and its msg is toasted when showErrorToast is set. The callback gets the
                // raw text either way.
                int state = responseJson.optInt("state", -1);
                if (1 != state) {
                    if (isShowErrorToast()) {
                        ToastUtils.show(mContext, responseJson.optString("msg", ""));
                    }
                }
                callback.onResult(result);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onResult(result);
            }
        }
    }

    public void setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    public boolean isShowErrorToast() {
        return showErrorToast;
    }
}
