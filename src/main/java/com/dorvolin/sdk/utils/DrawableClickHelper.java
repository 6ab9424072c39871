/*
 * Reports taps on an EditText's right compound drawable to a listener, then requests focus.
 */
package com.dorvolin.sdk.utils;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class DrawableClickHelper {
    public interface DrawableClickListener {
        void onClick(View target);
    }

    public static boolean handleDrawableTouch(EditText textView, MotionEvent event, DrawableClickListener listener) {
        // Index 2 is the right-hand drawable.
        Drawable drawable = textView.getCompoundDrawables()[2];
        if (drawable != null
                && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > (textView.getWidth() - textView.getPaddingRight() - drawable.getIntrinsicWidth())) {
            listener.onClick(textView);
            textView.requestFocus();
            return true;
        }
        return false;
    }
}
