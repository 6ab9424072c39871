package com.dorvolin.sdk.callback;

import com.dorvolin.sdk.listener.ExtendedLoginCallback;

/**
 * The SDK's screens report to the game through this one slot, which SdkManager fills at init.
 */
public class GlobalListener {
    public static ExtendedLoginCallback callback;
}
