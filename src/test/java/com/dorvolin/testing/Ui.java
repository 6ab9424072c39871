package com.dorvolin.testing;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorvolin.sdk.utils.ResourceUtils;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does on a screen: finds a view by its resource name, types into it, taps it.
 */
public final class Ui {
    private Ui() {
    }

    public static <T extends View> T view(Activity activity, String name) {
        return activity.findViewById(ResourceUtils.getViewId(activity, name));
    }

    public static <T extends View> T view(View root, String name) {
        return root.findViewById(ResourceUtils.getViewId(root.getContext(), name));
    }

    public static <T extends View> T view(Dialog dialog, String name) {
        return view(dialog.getWindow().getDecorView(), name);
    }

    public static String text(Dialog dialog, String name) {
        TextView view = view(dialog, name);
        return view.getText().toString();
    }

    public static void type(Dialog dialog, String name, String text) {
        TextView view = view(dialog, name);
        assertNotNull(name, view);
        view.setText(text);
    }

    public static void tap(Dialog dialog, String name) {
        tap(view(dialog, name));
    }

    public static String text(Activity activity, String name) {
        TextView view = view(activity, name);
        return view.getText().toString();
    }

    public static void type(Activity activity, String name, String text) {
        TextView view = view(activity, name);
        assertNotNull(name, view);
        view.setText(text);
    }

    public static void tap(Activity activity, String name) {
        tap(view(activity, name));
    }

    public static void tap(View view) {
        assertNotNull(view);
        view.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
