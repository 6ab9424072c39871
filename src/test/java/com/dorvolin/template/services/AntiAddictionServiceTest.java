/*
 * Runs AntiAddictionService for one player, either started by a real underage login or directly
 * with a uid and a limit in minutes. It checks the reminder dialogs and the logout at the limit.
 * Play time and its save time are kept per uid in SpUtils. Before each test the default time zone
 * is moved so that local time is about 10:00, and it is restored after the test. A LoginRecorder
 * set as the global listener counts logouts.
 */
package com.dorvolin.template.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorvolin.h5.MainActivity;
import com.dorvolin.sdk.callback.GlobalListener;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.SpUtils;
import com.dorvolin.sdk.widget.dialog.AntiAddictionDialog;
import com.dorvolin.testing.Game;
import com.dorvolin.testing.LoginRecorder;
import com.dorvolin.testing.Ui;
import com.dorvolin.testing.Wait;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.time.ZoneOffset;
import java.util.TimeZone;

import backend.BackendServer;

import static com.dorvolin.testing.Ui.tap;
import static com.dorvolin.testing.Ui.text;
import static com.dorvolin.testing.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The play-time service of an underage player. Its package is instrumented (robolectric.properties,
 * so that all tests share one sandbox and one backend stand-in) so that its clock
 * (System.currentTimeMillis) is Robolectric's, as its Handler delays are: the looper's time then
 * stands for play time. Its day and the 22:00 curfew come from the wall clock (java.util.Date),
 * so the tests play at 10:00 in a time zone made for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionServiceTest {
    private static final long HOUR = 3600_000L;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A uid per test instance keeps the play time saved by other tests out of this one.
     */
    private final String uid = "u" + System.nanoTime();
    private TimeZone zone;
    private LoginRecorder sdk;

    @Before
    public void tenInTheMorning() {
        zone = TimeZone.getDefault();
        // This is ten hours minus the time since UTC midnight: the offset at which now reads
        // 10:00. At 15:30 UTC it is -5.5 h.
        long offset = 10 * HOUR - System.currentTimeMillis() % (24 * HOUR);
        // The offset is folded into -12 h to +12 h. At 23:00 UTC, -13 h becomes +11 h, where it is
        // 10:00 of the next day.
        offset = offset > 12 * HOUR ? offset - 24 * HOUR : offset < -12 * HOUR ? offset + 24 * HOUR : offset;
        // whole minutes, so that the zone has an id java.time reads too (the backend stand-in dates with it)
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) (offset / 60000) * 60)));
        sdk = new LoginRecorder();
        GlobalListener.callback = sdk;
        // The flag starts false so that a logout is seen turning it true.
        PageContainerActivity.loggingIn = false;
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void anUnderagePlayersLoginStartsThePlayTimeServiceThatLogsOutAtTheLimit() {
        BackendServer backend = BackendServer.start();
        // With idcard.login on, the real name is asked at login, and play_time sets a 20-minute
        // limit. Both return to 0 and 90 in the finally block.
        backend.setGameConfig("idcard.login", "1");
        backend.setGameConfig("play_time", "20");
        MainActivity game;
        Intent started;
        try {
            game = Game.start();
            Activity login = Game.loginScreen(game);
            tap(login, "btn_enter_game");
            Wait.until(() -> Ui.view(login, "et_idcard") != null); // real name asked at login
            type(login, "et_name", "李四");
            // Born 2010-01-01, so the player is underage and the login starts the service.
            type(login, "et_idcard", "110101201001011234");
            tap(login, "btn_commit");
            // The service's intent is taken as the login started it, with the uid and limit it
            // carries.
            Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } finally {
            backend.setGameConfig("idcard.login", "0");
            backend.setGameConfig("play_time", "90");
        }
        assertEquals(20, started.getIntExtra(AntiAddictionService.LIMIT_TOTAL_PLAY_TIME_KEY, 0));
        String player = started.getStringExtra(AntiAddictionService.UID_KEY);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game); // back in the game
        // The service is built from that intent, and create and startCommand run its onCreate and
        // onStartCommand.
        ServiceController<AntiAddictionService> service = Robolectric.buildService(AntiAddictionService.class, started).create().startCommand(0, 1);
        AntiAddictionDialog first = Game.awaitDialog(AntiAddictionDialog.class);
        // The first reminder shows 0 minutes played of the 20 allowed, and confirming it does not
        // log out.
        assertEquals(String.format(string("com_dorvolin_anti_addiction_pre_remind"), 0, 20), text(first, "tv_remind"));
        tap(first, "btn_confirm");
        assertFalse(first.isShowing());
        assertFalse(PageContainerActivity.loggingIn);
        // the counting step has begun: its thread sleeps in onHandleIntent
        Wait.until(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(t ->
                t.getKey().getState() == Thread.State.TIMED_WAITING
                        && java.util.Arrays.stream(t.getValue()).anyMatch(f -> "onHandleIntent".equals(f.getMethodName()))));

        // Robolectric's clock is moved one second past the 20-minute limit, running the service's
        // delayed steps so that the saved play time reaches 20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20).plusSeconds(1));
        AntiAddictionDialog last = Game.shown(AntiAddictionDialog.class);
        // A new dialog is shown for the limit, and it is not the first reminder.
        assertTrue(last != first && last.isShowing());
        assertEquals(20, SpUtils.getAlreadyPlayTime(context, player));
        assertEquals(String.format(string("com_dorvolin_anti_addiction_remind"), 20), text(last, "tv_remind"));
        tap(last, "btn_confirm");
        // Confirming at the limit logs out, setting the flag and starting the login screen.
        assertTrue(PageContainerActivity.loggingIn);
        assertNotNull(Game.next(game, PageContainerActivity.class)); // logged out to the login screen
        // Destroying the service stops its counting before later tests.
        service.destroy();
    }

    @Test
    public void playerAlreadyAtTodaysLimitIsLoggedOutAtOnce() {
        // 90 minutes saved now count as today's play, already at the 90-minute limit.
        SpUtils.setAlreadyPlayTime(context, uid, 90);
        SpUtils.setSaveTime(context, uid, System.currentTimeMillis());
        Robolectric.buildActivity(Activity.class).setup();
        start(90);
        AntiAddictionDialog limit = Game.awaitDialog(AntiAddictionDialog.class);
        assertEquals(String.format(string("com_dorvolin_anti_addiction_remind"), 90), text(limit, "tv_remind"));
        tap(limit, "btn_confirm");
        // Confirming the limit dialog logs out exactly once.
        assertEquals(1, sdk.logouts);
    }

    @Test
    public void yesterdaysPlayTimeDoesNotCountToday() {
        SpUtils.setAlreadyPlayTime(context, uid, 90);
        // A save time 24 hours back falls on the previous day, so the 90 minutes are reset and the
        // reminder shows 0 of 20.
        SpUtils.setSaveTime(context, uid, System.currentTimeMillis() - 24 * HOUR);
        Robolectric.buildActivity(Activity.class).setup();
        start(20);
        AntiAddictionDialog reminder = Game.awaitDialog(AntiAddictionDialog.class);
        assertEquals(String.format(string("com_dorvolin_anti_addiction_pre_remind"), 0, 20), text(reminder, "tv_remind"));
        assertEquals(0, SpUtils.getAlreadyPlayTime(context, uid));
    }

    /**
     * Starts the service directly for this test's uid with the given limit, as the login would.
     */
    private ServiceController<AntiAddictionService> start(int limitMinutes) {
        Intent intent = new Intent(context, AntiAddictionService.class)
                .putExtra(AntiAddictionService.UID_KEY, uid)
                .putExtra(AntiAddictionService.LIMIT_TOTAL_PLAY_TIME_KEY, limitMinutes);
        return Robolectric.buildService(AntiAddictionService.class, intent).create().startCommand(0, 1);
    }

    private String string(String name) {
        return ResourceUtils.getString(context, name);
    }
}
