/*
 * Reports the outcome of verifyIdCard2 through either onSuccess or onFail.
 */
package com.dorvolin.template.callback;

import com.dorvolin.template.bean.VerifyIdCardInfo;

/**
 * Result of SSWLExpandApi.verifyIdCard2.
 */
public interface IVerifyIdCardVCallback2 {

    void onSuccess(VerifyIdCardInfo verifyIdCardInfo);

    void onFail(String error);
}
