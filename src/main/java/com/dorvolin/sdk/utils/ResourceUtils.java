/*
 * Resolves resource ids at run time with Resources.getIdentifier in the app's own package; each
 * typed getter only fixes the type name.
 */
package com.dorvolin.sdk.utils;

import android.content.Context;

/**
 * Looks up the SDK's resources by name, so that the SDK needs no R class of its own.
 */
public class ResourceUtils {

    public static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type, so callers get 0 rather
        // than an error.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        // A null context gives ""; an unknown name passes id 0 to getString, which throws
        // Resources.NotFoundException.
        return context == null ? "" : context.getString(getId(context, name, "string"));
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getId(context, name, "anim");
    }
}
