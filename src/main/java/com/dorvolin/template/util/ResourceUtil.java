package com.dorvolin.template.util;

import android.content.Context;

/**
 * Looks up the app's resources by name, so the template layer needs no R class of its own.
 */
public class ResourceUtil {

    /**
     * 0 when no resource of that name and type exists.
     */
    public static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }
}
