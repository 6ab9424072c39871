package com.dorvolin.sdk.listener;

/**
 * The older form of CertificationCallback: only whether the user is under age.
 */
public interface LegacyPayCallback {
    void onSuccess(int underage);

    void onFail(String message);
}
