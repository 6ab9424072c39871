package com.dorvolin.sdk.listener;

import com.dorvolin.sdk.model.CertificationResult;

/**
 * The outcome of real-name certification.
 */
public interface CertificationCallback {
    void onSuccess(CertificationResult certificationResult);

    void onFail(String message);
}
