/*
 * Covers the float ball that appears over the game after login. The tests check its unread mark,
 * that it opens the user center page with the saved address, what the page's JS bridge does, and
 * what the ball does without a saved address. Every test starts from loggedInGame, which releases
 * any ball left from an earlier test, logs in through the game's login screen and waits until the
 * ball is attached. ball() reads the manager's private view field, so a removed ball reads as
 * null.
 */
package com.dorvolin.sdk.module.usercenter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorvolin.h5.MainActivity;
import com.dorvolin.sdk.js.JsBridge;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.module.usercenter.floatball.FloatBallManager;
import com.dorvolin.sdk.utils.SpUtils;
import com.dorvolin.testing.Game;
import com.dorvolin.testing.Ui;
import com.dorvolin.testing.Wait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import backend.BackendServer;

import static com.dorvolin.testing.Ui.idle;
import static com.dorvolin.testing.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The float ball shown over the game after login opens the user center page with its JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void floatBallShowsTheUnreadMarkThenOpensTheUserCenterPageWithItsBridge() {
        // The unread count only needs to be set while the login fetches it, so the finally block
        // restores 0 right after.
        BackendServer.start().setGameConfig("unread_qty", "2");
        MainActivity game;
        try {
            game = loggedInGame();
        } finally {
            BackendServer.start().setGameConfig("unread_qty", "0");
        }
        // The ball's second child is the unread mark, visible here because the count was 2.
        assertEquals(View.VISIBLE, ((ViewGroup) ball()).getChildAt(1).getVisibility()); // the unread mark
        tap(ball());
        Intent open = Game.next(game, UserCenterActivity.class);
        assertEquals("https://static.gamesdk.example/sdkh5/vuece/index.html", open.getStringExtra(UserCenterActivity.URL_KEY));

        Activity center = Robolectric.buildActivity(UserCenterActivity.class, open).setup().get();
        WebView page = Ui.view(center, "wv");
        assertEquals("https://static.gamesdk.example/sdkh5/vuece/index.html", shadowOf(page).getLastLoadedUrl());
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface("bridge");
        // The bridge is called directly as page script would call it; the code must then be the
        // clipboard's first item.
        bridge.copyTheCode("GIFT42");
        ClipboardManager clipboard = (ClipboardManager) center.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(center, "iv_close");
        assertTrue(center.isFinishing());
    }

    @Test
    public void switchAccountFromThePageBringsBackTheLoginScreen() throws InterruptedException {
        MainActivity game = loggedInGame();
        tap(ball());
        Activity center = Robolectric.buildActivity(UserCenterActivity.class, Game.next(game, UserCenterActivity.class)).setup().get();
        JsBridge bridge = (JsBridge) shadowOf((WebView) Ui.view(center, "wv")).getJavascriptInterface("bridge");
        // The bridge call runs on its own thread and the test joins it, so it has finished before
        // the assertions.
        Thread page = new Thread(bridge::switchAccount); // the web view's own bridge thread
        page.setUncaughtExceptionHandler((thread, e) -> e.printStackTrace()); // not the app's crash handler
        page.start();
        page.join();
        assertNotNull(Game.next(game, PageContainerActivity.class));
        // After the account switch the login screen has been started and the ball has been
        // removed, so the field reads null.
        assertNull(ball());
    }

    @Test
    public void withoutTheSavedUserCenterAddressTheBallOpensNothing() {
        MainActivity game = loggedInGame();
        // commit() rather than apply() writes the removal at once, before the tap reads the
        // address.
        SpUtils.getPreferences(game).edit().remove("sdk_h5_url").commit();
        tap(ball());
        idle();
        Intent started;
        // Drains every intent the game started. Intents without a component pass, but none may
        // target UserCenterActivity.
        while ((started = shadowOf(game).getNextStartedActivity()) != null) {
            assertTrue(started.getComponent() == null
                    || !UserCenterActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    private static MainActivity loggedInGame() {
        // The manager is a singleton, so a ball from an earlier test would otherwise still be
        // shown.
        FloatBallManager.getInstance().release(); // none from an earlier test
        MainActivity game = Game.start();
        tap(Game.loginScreen(game), "btn_enter_game");
        // The ball must exist and have a parent, so it has been both created and attached to a
        // window.
        Wait.until(() -> ball() != null && ball().getParent() != null);
        assertEquals(View.VISIBLE, ball().getVisibility());
        return game;
    }

    private static View ball() {
        try {
            // The ball view is private, so it is read through reflection. A missing field is
            // turned into an AssertionError, so the test fails instead of throwing a checked
            // exception.
            Field ball = FloatBallManager.class.getDeclaredField("ballView");
            ball.setAccessible(true);
            return (View) ball.get(FloatBallManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
