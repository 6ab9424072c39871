/*
 * Runs the whole app once as a program rather than as part of the suite: main hands this class to
 * JUnitCore, whose one test starts BackendServer and builds MainActivity. It then turns the main
 * looper for 300 rounds, about 20 ms apart. In each round it grants any new permission request as
 * a consenting player would, and switches to any activity the app started, so control follows the
 * app's own navigation. At the end it prints the visible view tree of the last screen.
 */
package com.dorvolin.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, with the backend stand-in: builds MainActivity (which
 * makes MyApplication from the manifest), answers the permission dialog as a player who accepts,
 * starts the screens the app starts, runs the main looper for a while, and prints the log and what
 * the screen shows. Run it with the command in README.md; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /**
     * The exit status is 0 only when the run had no failures; each failure's trace is printed
     * first.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppHost.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws InterruptedException {
        // Sends the app's android.util.Log output to standard output, where it interleaves with
        // the "host:" lines.
        ShadowLog.stream = System.out;
        BackendServer.start();
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity host = shadowOf(screen);
        // Remembers the last request answered, because getLastRequestedPermission keeps returning
        // it on later rounds and it must be granted only once.
        ShadowActivity.PermissionsRequest answered = null;
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest asked = host.getLastRequestedPermission();
            if (asked != null && asked != answered) {
                answered = asked;
                System.out.println("host: the player grants " + String.join(", ", asked.requestedPermissions));
                shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
                // An int array starts as all zeros, and 0 is PERMISSION_GRANTED, so every
                // requested permission is reported as granted.
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                        new int[asked.requestedPermissions.length]);
            }
            // Each round takes at most one started intent; one without a component, such as an
            // implicit intent, is skipped.
            Intent started = host.getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                System.out.println("host: starting " + started.getComponent().getClassName());
                // The new screen is built from the intent that started it, so it sees its extras;
                // later rounds watch this screen instead of the old one.
                screen = Robolectric.buildActivity(loadActivity(started), started).setup().get();
                host = shadowOf(screen);
            }
            // 300 rounds of 20 ms give the app's background threads about six seconds of wall
            // time.
            Thread.sleep(20);
        }
        System.out.println("host: the screen shows " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadActivity(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // An id of 0 or below, such as View.NO_ID, has no resource entry name, so it is left out.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        // A view with neither text nor id is not printed, but its children are still visited one
        // indent deeper.
        if (!text.isEmpty() || !id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
