/*
 * Forwards CountDownTimer ticks and finish to a CountDownCallback and keeps the last reported
 * remaining time for getRemainingTime. The callback's onStart fires from the constructor, before
 * start() is called, so it runs even if the timer is never started.
 */
package com.dorvolin.sdk.utils;

import android.content.Context;
import android.os.CountDownTimer;

import com.dorvolin.sdk.callback.CountDownCallback;

public class CountDownHelper extends CountDownTimer {


    private Context mContext;
    private CountDownCallback callback;

    /**
     * This is 0 until the first onTick. It keeps the last tick's value after onFinish, which does
     * not update it.
     */
    private long remainingTime;
    public CountDownHelper(Context context, long millisInFuture, long countDownInterval, CountDownCallback callback) {
        // 参数millisInFuture表示以「 ms 」为单位倒计时的总数，
        // 例如 millisInFuture=1000 表示1秒
        //
        // 参数countDownInterval表示 间隔 多少毫秒 调用一次 onTick()
        // 例如: countDownInterval =1000 ; 表示每 1000ms 调用一次 onTick()
        super(millisInFuture, countDownInterval);
        this.mContext = context;
        this.callback = callback;

        this.callback.onStart();
    }


    @Override
    public void onTick(long millisUntilFinished) {
        remainingTime = millisUntilFinished;
        callback.onTick(millisUntilFinished);
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    @Override
    public void onFinish() {
        callback.onFinish();

    }
}
