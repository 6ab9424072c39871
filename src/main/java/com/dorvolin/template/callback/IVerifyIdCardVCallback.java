package com.dorvolin.template.callback;

/**
 * Result of SSWLExpandApi.verifyIdCard.
 */
public interface IVerifyIdCardVCallback {

    /**
     * @param underage 1 when the verified user is underage
     */
    void onSuccess(int underage);

    void onFail(String error);
}
