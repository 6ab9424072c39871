package com.dorvolin.testing;

import com.dorvolin.sdk.callback.RequestCallback;
import com.dorvolin.sdk.net.response.BaseResponse;

/**
 * What one request handed to its RequestCallback.
 */
public class Result implements RequestCallback {
    public BaseResponse response;
    public Integer code;
    public String msg;

    @Override
    public void onSuccess(BaseResponse response) {
        this.response = response;
    }

    @Override
    public void onError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public boolean done() {
        return response != null || code != null;
    }

    /**
     * Starts the request with this callback and waits for its answer.
     */
    public Result await(java.util.function.Consumer<Result> request) {
        request.accept(this);
        Wait.until(this::done);
        return this;
    }
}
