package com.dorvolin.sdk.callback;

import com.dorvolin.sdk.net.response.BaseResponse;

/**
 * The answer to one SDK request: state 1 reaches onSuccess with the parsed response, any other
 * state reaches onError with the server's code and message.
 */
public interface RequestCallback {
    void onSuccess(BaseResponse response);

    void onError(int code, String msg);
}
