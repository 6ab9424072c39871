package com.dorvolin.sdk.callback;

/**
 * Told when a dialog has been closed.
 */
public interface DismissListener {
    void onDismiss();
}
