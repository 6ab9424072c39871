/*
 * Tests PopupActivity, the screen a push notification opens, by building it with the extras a
 * notification carries: title, summary and an extraMap whose "url" entry is optional. With a url,
 * the screen loads that page in its "wv" view, and the close button finishes the screen. Without
 * one, it starts MainActivity and finishes.
 */
package com.dorvolin.sdk.alipush;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.dorvolin.h5.MainActivity;
import com.dorvolin.testing.Ui;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import backend.BackendServer;

import static com.dorvolin.testing.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page a push notification opens, with the extras the push SDK hands over.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupActivityTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start(); // the app's start reports to it
    }

    @Test
    public void notificationWithAUrlShowsItsPage() {
        Activity popup = open("https://static.gamesdk.example/activity/spring.html");
        assertFalse(popup.isFinishing());
        WebView page = Ui.view(popup, "wv");
        assertEquals("https://static.gamesdk.example/activity/spring.html", shadowOf(page).getLastLoadedUrl());
        tap(popup, "iv_close"); // nothing to go back to: on to the game
        assertTrue(popup.isFinishing());
    }

    @Test
    public void notificationWithoutAUrlOpensTheGame() {
        Activity popup = open(null);
        Intent game = shadowOf(popup).getNextStartedActivity();
        // With no page to show, the next intent started must name MainActivity.
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(popup.isFinishing());
    }

    /**
     * extraMap is a HashMap put as a Serializable extra; a null url leaves the map empty rather
     * than holding a null entry.
     */
    private static Activity open(String url) {
        HashMap<String, String> extras = new HashMap<>();
        if (url != null) {
            extras.put("url", url);
        }
        Intent notification = new Intent()
                .putExtra("title", "春节活动")
                .putExtra("summary", "登录领好礼")
                .putExtra("extraMap", extras);
        // setup runs create, start and resume, so the screen has already acted on its intent by
        // the time it is returned.
        return Robolectric.buildActivity(PopupActivity.class, notification).setup().get();
    }
}
