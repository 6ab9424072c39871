/* Stand-in for the MSA OAID SDK (not served by any registry): only the members this app calls. */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

/**
 * Answers as a device that does not support OAID: InitSdk returns the "unsupported device" code
 * and the listener is never called.
 */
public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        // 1008612: unsupported device
        return 1008612;
    }
}
