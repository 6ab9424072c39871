/*
 * A PopupWindow whose dismiss tells key-triggered closes apart from others by looking at the call
 * stack. When the direct caller is a method named dispatchKeyEvent and a KeyDismissListener is
 * set, the listener is called instead of closing, so it decides what the key does. Every other
 * caller closes the window directly.
 */
package com.dorvolin.sdk.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class DismissablePopupWindow extends PopupWindow {

    private KeyDismissListener keyDismissListener;

    public DismissablePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public DismissablePopupWindow(Context context) {
        super(context);
    }

    public DismissablePopupWindow() {
    }

    public DismissablePopupWindow(View contentView) {
        super(contentView);
    }

    public DismissablePopupWindow(int width, int height) {
        super(width, height);
    }

    public DismissablePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }



    @Override
    public void dismiss() {
        // 由按键事件触发的关闭交给监听器处理
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        // Index 0 is this dismiss and index 1 is its caller. If the listener itself calls dismiss,
        // the caller is then onKeyDismiss, so the window really closes.
        if (stackTraceElements.length >= 2 && "dispatchKeyEvent".equals(stackTraceElements[1].getMethodName())) {
            if (keyDismissListener != null) {
                keyDismissListener.onKeyDismiss();
            } else {
                dismissSuper();
            }
        } else {
            dismissSuper();
        }
    }

    /**
     * Gives both branches a route to PopupWindow's own dismiss.
     */
    private void dismissSuper() {
        super.dismiss();
    }

    public KeyDismissListener getKeyDismissListener() {
        return keyDismissListener;
    }

    public void setKeyDismissListener(KeyDismissListener keyDismissListener) {
        this.keyDismissListener = keyDismissListener;
    }

    public interface KeyDismissListener {
        void onKeyDismiss();
    }
}
