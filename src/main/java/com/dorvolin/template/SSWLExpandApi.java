package com.dorvolin.template;

import android.app.Activity;

import com.dorvolin.template.callback.IVerifyIdCardVCallback;
import com.dorvolin.template.callback.IVerifyIdCardVCallback2;

/**
 * Extra API beyond SSWLSdkApi, reached through getInstance(): the real-name (ID card) check.
 */
public abstract class SSWLExpandApi {

    private static volatile SSWLExpandApi instance;

    public static SSWLExpandApi getInstance() {
        if (instance == null) {
            synchronized (SSWLExpandApi.class) {
                if (instance == null) {
                    instance = new IdCardVerifier();
                }
            }
        }
        return instance;
    }

    /**
     * @return true once the check has started; the result comes through the callback
     * @deprecated use verifyIdCard2, whose result carries age, verification and play time
     */
    @Deprecated
    public abstract boolean verifyIdCard(Activity activity, IVerifyIdCardVCallback callback);

    /**
     * @return true once the check has started; the result comes through the callback
     */
    public abstract boolean verifyIdCard2(Activity activity, IVerifyIdCardVCallback2 callback);
}
