package com.dorvolin.sdk.callback;

/**
 * The steps of a CountDownHelper: onStart when it is made, then each tick, then the end.
 */
public interface CountDownCallback {
    void onStart();

    void onTick(long millisUntilFinished);

    void onFinish();
}
