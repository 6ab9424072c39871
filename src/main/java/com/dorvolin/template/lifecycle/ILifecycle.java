package com.dorvolin.template.lifecycle;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity lifecycle events the game forwards to the SDK, and the SDK to each channel. The
 * launch events are those of the game's launch activity.
 */
public interface ILifecycle {

    void onLaunchCreate(Activity launchActivity);

    void onLaunchNewIntent(Activity launchActivity, Intent intent);

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
