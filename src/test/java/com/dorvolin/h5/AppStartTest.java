/*
 * Tests the app from its start the way a player meets it: the permission request, the SDK's init,
 * login, then the game WebView and the H5Bridge it exposes to the page as "Android". Before each
 * test, newProcess resets shared static state. Most tests then call startAndRegister, which starts
 * the game through Game, taps enter on the login screen and waits until the game view has loaded a
 * URL. gameView reads MainActivity's private webView field by reflection, and bridge takes the
 * JavaScript interface from that view, so both need login to have finished. Backend calls are
 * checked by taking Game.requests as a mark, then waiting with Game.awaitRequest for a request of
 * a given name after that mark.
 */
package com.dorvolin.h5;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.webkit.WebView;

import com.dorvolin.sdk.callback.WebViewCallback;
import com.dorvolin.sdk.callback.WebkitWebViewCallback;
import com.dorvolin.sdk.module.login.activity.CertificationActivity;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.request.BaseRequest;
import com.dorvolin.sdk.utils.SpUtils;
import com.dorvolin.sdk.widget.x5.WebkitWebView;
import com.dorvolin.sdk.widget.x5.X5WebView;
import com.dorvolin.template.util.GameUtil;
import com.dorvolin.testing.Game;
import com.dorvolin.testing.Wait;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.time.Duration;

import backend.BackendServer;

import static com.dorvolin.testing.Ui.idle;
import static com.dorvolin.testing.Ui.tap;
import static com.dorvolin.testing.Ui.text;
import static com.dorvolin.testing.Ui.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app from its start, as a player goes: MainActivity, the SDK's init and login, the game view
 * and its bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The MainActivity under test, set by each test or by startAndRegister, and read by grant,
     * next and gameView.
     */
    private MainActivity game;

    @BeforeClass
    public static void startBackend() {
        // Started once for the class; every test here talks to this server.
        BackendServer.start();
    }

    @Before
    public void newProcess() {
        // each test is a fresh start of the app: the SDK singleton has not initialised yet
        Game.initialized(false);
        // Static fields live on between tests in one JVM, so the saved TOKEN and the loggingIn
        // flag are cleared as well. Otherwise a test could start as if already logged in, or as if
        // a login were under way.
        BaseRequest.TOKEN = "";
        PageContainerActivity.loggingIn = false;
    }

    @Test
    public void startAsksForThePermissionsThenOpensTheLoginScreen() {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records the permission request instead of showing a dialog; its first entry
        // must be the storage permission.
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", asked.requestedPermissions[0]);
        grant(asked);
        // Once every permission is granted, the app must have started the login page.
        assertNotNull(next(PageContainerActivity.class));
    }

    @Test
    public void deniedPermissionsSendThePlayerHome() {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        // A single -1 (PERMISSION_DENIED) for the first permission is enough for the app to start
        // a home intent.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        Intent home = shadowOf(game).getNextStartedActivity();
        // Other intents may be queued ahead of it, so the loop drains them until one has
        // CATEGORY_HOME or none is left.
        while (home != null && !home.hasCategory(Intent.CATEGORY_HOME)) {
            home = shadowOf(game).getNextStartedActivity();
        }
        assertNotNull(home);
    }

    @Test
    public void ordersLeftUncheckedAreCheckedAgainTwoSecondsApartWithoutHoldingTheStart() {
        // Two order numbers are saved before the start, so the app finds both waiting when it
        // launches.
        GameUtil.saveOrderSn(RuntimeEnvironment.getApplication(), "order-1");
        GameUtil.saveOrderSn(RuntimeEnvironment.getApplication(), "order-2");
        int since = Game.requests();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The zfhd check for order-1 must come during the start itself, while the activity has
        // already been set up.
        assertEquals("order-1", Game.awaitRequest(since, "zfhd").get("order_sn"));
        int later = Game.requests();
        // idleFor moves the looper clock forward two seconds, which must release the check for
        // order-2; counting from later shows it came after the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("order-2", Game.awaitRequest(later, "zfhd").get("order_sn"));
    }

    @Test
    public void refusedGameSettingsEndTheInitWithItsFailure() {
        // The server refuses init for this test only, and the finally block turns it back on so
        // later tests start normally.
        BackendServer.start().setGameConfig("init", "0");
        try {
            game = Game.start();
            // The failure is visible only as a log under the "sswl" tag, so the test waits for
            // that exact message.
            Wait.until(() -> ShadowLog.getLogsForTag("sswl").stream()
                    .anyMatch(log -> "初始化失败：服务器繁忙，请稍后再试".equals(log.msg)));
        } finally {
            BackendServer.start().setGameConfig("init", "1");
        }
    }

    @Test
    public void loginLoadsTheGameUrlInTheGameViewWithItsBridge() {
        String user = startAndRegister();
        WebView view = gameView();
        // The loaded game URL must carry user_id, and the page must find H5Bridge under the name
        // "Android".
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("user_id="));
        assertTrue(shadowOf(view).getJavascriptInterface("Android") instanceof H5Bridge);
        assertTrue(user.length() > 0);
    }

    @Test
    public void loginLinksThePushDeviceIdToTheUser() {
        int since = Game.requests();
        startAndRegister();
        // The device id is read from the app's preferences, and setUserDeviceId must send that
        // same value.
        String deviceId = SpUtils.getString(game, "device_id");
        assertTrue(deviceId.length() > 0);
        assertEquals(deviceId, Game.awaitRequest(since, "setUserDeviceId").get("device_id"));
    }

    @Test
    public void aFilePickedForTheGamePageReachesThePage() {
        startAndRegister();
        // the login screen has closed: the game is the resumed screen again
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
        // A one-slot array, so the lambda callback can store the uris it receives.
        Uri[][] picked = new Uri[1][];
        WebView view = gameView();
        // A null FileChooserParams is passed, and the app must still start an ACTION_PICK intent.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> picked[0] = uris, null);
        Intent picker = Game.next(game, i -> Intent.ACTION_PICK.equals(i.getAction()));
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The picked image returned as the activity result must reach the page's callback
        // unchanged, as a one-element array.
        shadowOf(game).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, picked[0]);
    }

    @Test
    public void bridgeReportsTheRolesToTheBackend() {
        startAndRegister();
        int since = Game.requests();
        H5Bridge bridge = bridge();
        // Each call gets JSON text the way the page sends it; "time" is a count of Unix seconds.
        bridge.createRole("{\"user_id\":\"1\",\"role_id\":\"7001\",\"time\":\"1700000000\"}");
        bridge.serverLogin("{\"user_id\":\"1\",\"server_id\":\"s9\",\"time\":\"1700000000\"}");
        bridge.roleLevel("{\"user_id\":\"1\",\"role_id\":\"7001\",\"level\":\"12\",\"time\":\"1700000000\"}");
        assertEquals("7001", Game.awaitRequest(since, "createRole").get("role_id"));
        assertEquals("s9", Game.awaitRequest(since, "serverLogin").get("server_id"));
        assertEquals("12", Game.awaitRequest(since, "roleLevel").get("level"));
    }

    @Test
    public void bridgeReportsWithoutTheTimeAndDropsALevelThatIsNoNumber() {
        startAndRegister();
        int since = Game.requests();
        H5Bridge bridge = bridge();
        // Per the test's name, this first report with level "top" is dropped; the three calls
        // after it have no time field and must still be sent.
        bridge.roleLevel("{\"user_id\":\"1\",\"role_id\":\"7001\",\"level\":\"top\"}");
        bridge.createRole("{\"user_id\":\"1\",\"role_id\":\"7002\"}");
        bridge.serverLogin("{\"user_id\":\"1\",\"server_id\":\"s8\"}");
        bridge.roleLevel("{\"user_id\":\"1\",\"role_id\":\"7002\",\"level\":\"13\"}");
        assertEquals("7002", Game.awaitRequest(since, "createRole").get("role_id"));
        assertEquals("s8", Game.awaitRequest(since, "serverLogin").get("server_id"));
        assertEquals("13", Game.awaitRequest(since, "roleLevel").get("level"));
    }

    @Test
    public void bridgeHandsLongClipboardTextToThePageInOneLine() throws Exception {
        startAndRegister();
        // The text is long enough that its encoded form runs past 76 characters, where
        // Base64.DEFAULT would break the line.
        String text = "a gift code and its long explanation that the player copied from a chat: GIFT-2024-ABCDEFGH";
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        bridge().getCopyText("onPaste");
        idle();
        String script = shadowOf(gameView()).getLastLoadedUrl();
        // The page must get a single javascript: call whose one argument is Base64 text with no
        // newline in it, since the pattern allows none.
        assertTrue(script, script.matches("javascript:onPaste\\('[A-Za-z0-9+/=]+'\\)"));
        String sent = script.substring("javascript:onPaste('".length(), script.length() - 2);
        // Decoding runs the other way: Base64 first, then URL decoding, both as UTF-8, and the
        // result must equal the copied text.
        assertEquals(text, URLDecoder.decode(new String(Base64.decode(sent, Base64.DEFAULT), "utf-8"), "utf-8"));
    }

    @Test
    public void theGameViewOpensOtherSitesInTheBrowser() {
        startAndRegister();
        WebView view = gameView();
        String page = shadowOf(view).getLastLoadedUrl();
        // A page under the same /game/ path of the game's host is loaded in the game view itself.
        String level = page.substring(0, page.indexOf("/game/")) + "/game/level2.html";
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, level));
        assertEquals(level, shadowOf(view).getLastLoadedUrl());
        String other = "https://elsewhere.example/page.html";
        // Another host is handled as well (true), but the view keeps the level page, and an
        // ACTION_VIEW intent carries the URL to the browser.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, other));
        assertEquals(level, shadowOf(view).getLastLoadedUrl());
        Intent browser = Game.next(game, i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals(other, browser.getDataString());
    }

    @Test
    public void theGameViewAndItsLoadingDialogGoWithTheActivity() {
        startAndRegister();
        WebView view = gameView();
        // onPageStarted is called by hand because no page really loads here; this is what opens
        // the loading dialog.
        shadowOf(view).getWebViewClient().onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
        Dialog loading = Game.awaitDialog(LoadingDialog.class);
        // Destroying the activity must both dismiss the loading dialog and destroy the WebView.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(game);
        assertFalse(loading.isShowing());
        assertTrue(shadowOf(view).wasDestroyCalled());
    }

    @Test
    public void webViewsBuildOnAThemeWrapperAroundTheApplication() {
        // Both kinds of view are built on a ContextThemeWrapper around the Application, not on an
        // Activity, and with null callbacks.
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme);
        assertNotNull(new X5WebView(themed, (WebViewCallback) null));
        assertNotNull(new WebkitWebView(themed, (WebkitWebViewCallback) null));
    }

    @Test
    public void aRedirectShowsOneLoadingDialogThatThePageEndDismisses() {
        game = Game.start();
        X5WebView x5 = new X5WebView(game, (WebViewCallback) null);
        x5.setShowLoading(true);
        // getView gives the WebView inside the X5WebView, so both kinds get the same client calls
        // below.
        WebView inner = (WebView) x5.getView();
        WebkitWebView webkit = new WebkitWebView(game, (WebkitWebViewCallback) null);
        webkit.setShowLoading(true);
        for (WebView view : new WebView[]{inner, webkit}) {
            // Two starts and then one finish model a redirect. Afterwards no LoadingDialog may
            // still show, so a second dialog opened by the second start fails the check.
            shadowOf(view).getWebViewClient().onPageStarted(view, "https://static.gamesdk.example/a", null);
            shadowOf(view).getWebViewClient().onPageStarted(view, "https://static.gamesdk.example/b", null);
            shadowOf(view).getWebViewClient().onPageFinished(view, "https://static.gamesdk.example/b");
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof com.dorvolin.sdk.widget.dialog.LoadingDialog && dialog.isShowing());
        }
    }

    @Test
    public void bridgePayOpensThePayScreenWithTheOrder() {
        startAndRegister();
        bridge().h5Pay("{\"game_role_id\":\"7001\",\"game_role_name\":\"hero\",\"game_role_level\":\"3\","
                + "\"cp_trade_sn\":\"cp-1\",\"money\":\"6\",\"goods_id\":\"g1\",\"goods_name\":\"gem\","
                + "\"goods_desc\":\"60 gems\",\"server\":\"s1\",\"extinfo\":\"x\"}");
        // The pay screen must receive the order fields from the page's JSON as string extras.
        Intent pay = next(PayActivity.class);
        assertNotNull(pay);
        assertEquals("cp-1", pay.getStringExtra("cp_trade_sn"));
        assertEquals("7001", pay.getStringExtra("game_role_id"));
        assertEquals("g1", pay.getStringExtra("goods_id"));
        // a price in yuan with cents
        bridge().h5Pay("{\"game_role_id\":\"7001\",\"cp_trade_sn\":\"cp-2\",\"money\":\"6.5\",\"goods_id\":\"g1\"}");
        // Money is passed on as text, so 6.5 arrives as "6.5" and is not rounded.
        assertEquals("6.5", next(PayActivity.class).getStringExtra("money"));
    }

    @Test
    public void bridgeVerifyIdCardAnswersThePageAfterCertification() {
        startAndRegister();
        bridge().verifyIdCard("onVerified");
        // The certification screen is built from the intent the bridge started, then filled in and
        // submitted as a player would.
        Activity page = Robolectric.buildActivity(CertificationActivity.class, next(CertificationActivity.class)).setup().get();
        type(page, "et_name", "王五");
        type(page, "et_idcard", "110101198001011234");
        tap(page, "btn_commit");
        // The answer comes asynchronously, so the looper is turned until the page gets a
        // javascript:onVerified( call. Its JSON must carry is_verified 1.
        Wait.until(() -> {
            idle();
            return shadowOf(gameView()).getLastLoadedUrl().startsWith("javascript:onVerified(");
        });
        assertTrue(shadowOf(gameView()).getLastLoadedUrl().contains("\"is_verified\":1"));
    }

    @Test
    public void logoutFromTheGameReturnsToTheLoginScreen() {
        startAndRegister();
        bridge().logout();
        idle();
        // Logout hides the game view as INVISIBLE rather than GONE, and starts the login screen
        // again.
        assertEquals(android.view.View.INVISIBLE, gameView().getVisibility());
        Intent login = next(PageContainerActivity.class);
        assertNotNull(login);
        Activity page = Robolectric.buildActivity(PageContainerActivity.class, login).setup().get();
        idle();
        // the last account waits on the quick-login screen instead of logging in again by itself
        assertTrue(text(page, "et_account").length() > 0);
    }

    /**
     * Returns the account shown on the login screen. It waits until the game view exists and has
     * loaded a URL, the point from which gameView and bridge work.
     */
    private String startAndRegister() {
        game = Game.start();
        Activity page = Game.loginScreen(game);
        String account = text(page, "et_account");
        tap(page, "btn_enter_game");
        Wait.until(() -> {
            idle();
            return gameView() != null && shadowOf(gameView()).getLastLoadedUrl() != null;
        });
        return account;
    }

    private void grant(ShadowActivity.PermissionsRequest asked) {
        shadowOf(game.getApplication()).grantPermissions(asked.requestedPermissions);
        // Each zero in the fresh int array is PERMISSION_GRANTED, so every permission asked for is
        // granted.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    private Intent next(Class<? extends Activity> screen) {
        return Game.next(game, screen);
    }

    private WebView gameView() {
        Field field;
        try {
            // webView is private in MainActivity, and any reflection error becomes a test failure.
            field = MainActivity.class.getDeclaredField("webView");
            field.setAccessible(true);
            X5WebView x5 = (X5WebView) field.get(game);
            // Stays null until login has built the view, which is why callers wait on it.
            return x5 == null ? null : (WebView) x5.getView();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private H5Bridge bridge() {
        // The bridge is whatever object the game view registered under "Android".
        return (H5Bridge) shadowOf(gameView()).getJavascriptInterface("Android");
    }
}
