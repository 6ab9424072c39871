package com.dorvolin.sdk.utils;

import android.app.Application;
import android.content.Context;

/**
 * The application's context, kept from the SDK's start for code that has no context at hand.
 */
public class AppContext {
    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }
}
