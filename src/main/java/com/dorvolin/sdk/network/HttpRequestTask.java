/*
 * Runs one request through AsyncTask. onPreExecute may show a loading dialog on the UI thread,
 * doInBackground sends the request through HttpUtils, and onPostExecute passes the result to
 * onResponse. onResponse dismisses the dialog, shows toasts for empty or non-success replies, then
 * hands the raw response string to the callback.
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

public class HttpRequestTask extends AsyncTask<String, Integer, String> {

    protected static final String METHOD_PUT = "PUT";
    protected static final String METHOD_POST = "POST";
    protected static final String METHOD_GET = "GET";

    private BaseRequest request;
    private ResponseCallback callback;
    private boolean showLoading = true;
    private boolean showToastOnError = true;
    private LoadingDialog loadingDialog;
    private Context mContext;

    public HttpRequestTask(Context context, BaseRequest request, ResponseCallback callback) {
        this.request = request;
        this.callback = callback;
        this.mContext = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        return doRequest(strings);
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    protected void onPreExecute() {
        // A dialog needs an Activity window, and any Throwable while showing it only skips the
        // dialog, so the request still runs.
        if (showLoading && loadingDialog == null && mContext != null && mContext instanceof Activity) {
            try {
                loadingDialog = new LoadingDialog(mContext);
                loadingDialog.show();
            } catch ( Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The varargs are ignored; the request object alone drives the call, and subclasses may
     * override this.
     */
    protected String doRequest(String... strings) {
        return HttpUtils.sendRequest(request);
    }

    @Override
    protected void onPostExecute(String response) {
        onResponse(response);
    }

    protected void onResponse(String response) {
        if (loadingDialog != null && mContext != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // An empty response only adds this toast; it still reaches the callback below.
        if (TextUtils.isEmpty(response)) {
            Logger.e("response == null");
            ToastUtils.show(mContext, ResourceUtils.getString(mContext,
                    "com_dorvolin_connection_fail"));
        }
        // A body that doesn't parse as JSON is caught, and the callback still gets it, which its
        // response reads as a failure.
        if (callback != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A missing state defaults to -1 and counts as failure. For example,
                // {"state":0,"msg":"x"} toasts "x" when error toasts are on.
                if (1 != jsonObject.optInt("state", -1)) {
                    if(isShowToastOnError()) {
                        ToastUtils.show(mContext, jsonObject.optString("msg", ""));
                    }
                }
                // The callback always receives the raw string, whether the reply succeeded or not.
                callback.onResult(response);
            }catch (JSONException e){
                e.printStackTrace();
                callback.onResult(response);
            }
        }
    }

    public void setShowToastOnError(boolean showToastOnError) {
        this.showToastOnError = showToastOnError;
    }

    public boolean isShowToastOnError() {
        return showToastOnError;
    }
}
