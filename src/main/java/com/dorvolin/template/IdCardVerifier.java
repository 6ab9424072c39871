/*
 * Bridges real-name (ID card) verification requests to the SDK singleton. Each method logs a
 * banner naming the calling activity's class, registers an SDK listener for that activity and
 * relays the listener's success or failure to the caller's callback. The boolean result only
 * reports whether the logging and registration ran without throwing; the verification outcome
 * arrives through the callback. The deprecated variant passes on a single underage value, while
 * verifyIdCard2 packs the SDK's certification result into a VerifyIdCardInfo.
 */
package com.dorvolin.template;

import android.app.Activity;

import com.dorvolin.sdk.core.SdkManager;
import com.dorvolin.sdk.listener.CertificationCallback;
import com.dorvolin.sdk.listener.LegacyPayCallback;
import com.dorvolin.sdk.model.CertificationResult;
import com.dorvolin.template.bean.VerifyIdCardInfo;
import com.dorvolin.template.callback.IVerifyIdCardVCallback;
import com.dorvolin.template.callback.IVerifyIdCardVCallback2;
import com.dorvolin.template.util.LogUtil;

class IdCardVerifier extends SSWLExpandApi {

    @Override
    @Deprecated
    public boolean verifyIdCard(final Activity activity, final IVerifyIdCardVCallback verifyIdCardVCallback) {
        // Any Throwable, including a null activity failing at getComponentName, becomes a false
        // return instead of propagating.
        try {
            LogUtil.printLog("\n\n=======================   " + activity.getComponentName().getClassName() + " 实名认证   =================================");
            SdkManager.getInstance().setLegacyCallback(activity, new LegacyPayCallback() {
                @Override
                public void onSuccess(int underage) {
                    // A null caller callback is tolerated: the outcome is logged as an error and
                    // dropped.
                    if (verifyIdCardVCallback != null) {
                        verifyIdCardVCallback.onSuccess(underage);
                    } else {
                        LogUtil.e("IVerifyIdCardVCallback is null");
                    }
                }

                @Override
                public void onFail(String error) {
                    if (verifyIdCardVCallback != null) {
                        verifyIdCardVCallback.onFail(error);
                    } else {
                        LogUtil.e("IVerifyIdCardVCallback is null");
                    }
                }
            });
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public boolean verifyIdCard2(final Activity activity, final IVerifyIdCardVCallback2 verifyIdCardVCallback) {
        try {
            LogUtil.printLog("\n\n=======================   " + activity.getComponentName().getClassName() + " 实名认证   =================================");
            SdkManager.getInstance().setPayCallback(activity, new CertificationCallback() {
                @Override
                public void onSuccess(CertificationResult certificationResult) {
                    if (verifyIdCardVCallback != null) {
                        // Copies the verified flag, age, underage value and play time from the SDK
                        // result, in that constructor order.
                        VerifyIdCardInfo verifyIdCardInfo =
                                new VerifyIdCardInfo(certificationResult.getIsVerified(), certificationResult.getAge(),
                                        certificationResult.getUnderage(), certificationResult.getPlayTime());
                        verifyIdCardVCallback.onSuccess(verifyIdCardInfo);
                    } else {
                        LogUtil.e("IVerifyIdCardVCallback is null");
                    }
                }

                @Override
                public void onFail(String error) {
                    if (verifyIdCardVCallback != null) {
                        verifyIdCardVCallback.onFail(error);
                    } else {
                        LogUtil.e("IVerifyIdCardVCallback is null");
                    }
                }
            });
            // True means the listener was registered, not that verification succeeded.
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
