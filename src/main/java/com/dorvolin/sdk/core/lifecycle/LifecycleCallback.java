/*
 * Declares the host activity's lifecycle steps as one set of hooks. Every method takes the
 * activity first, then whatever the matching framework callback carries.
 */
package com.dorvolin.sdk.core.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The game activity's lifecycle, handed on to the SDK.
 */
public interface LifecycleCallback {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /**
     * The two arrays line up by index, so each result belongs to the permission at the same
     * position.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
