/*
 * Sends the user notice check and turns the reply into a callback. One lazily created instance
 * serves all callers. checkUserNotice builds the request and parses the reply as a
 * ContentTypeResponse. It calls onSuccess for state 1 and onError with the server's code and
 * message for any other state.
 */
package com.dorvolin.sdk.module.usercenter;

import android.content.Context;

import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.request.CheckUserNoticeRequest;
import com.dorvolin.sdk.net.response.ContentTypeResponse;
import com.dorvolin.sdk.network.HttpRequestLauncher;
import com.dorvolin.sdk.network.ResponseCallback;

/**
 * 用户中心请求
 */
public class UserCenterManager {
    /**
     * volatile, so the double-checked lock in getInstance publishes only a fully built instance.
     */
    private static volatile UserCenterManager instance = null;

    public static UserCenterManager getInstance() {

        if (instance == null) {
            synchronized (UserCenterManager.class) {
                if (instance == null) {
                    instance = new UserCenterManager();
                }
            }
        }

        return instance;
    }

    /**
     * 单实例
     */
    private UserCenterManager() {
    }

    public void checkUserNotice(final Context activity, final RequestCallback callback) {
        CheckUserNoticeRequest checkUserNoticeRequest = new CheckUserNoticeRequest(activity);
        // setShowLoading(false) is applied before execute, so this request runs with loading
        // display switched off.
        new HttpRequestLauncher(activity, checkUserNoticeRequest, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                ContentTypeResponse response = new ContentTypeResponse(result);
                if (1 == response.getState()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getMsg());
                }

            }
        }).setShowLoading(false).execute();
    }

}
