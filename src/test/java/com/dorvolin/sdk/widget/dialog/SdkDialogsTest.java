/*
 * Drives the SDK's dialogs through taps and typed text under Robolectric, against a shared test
 * backend. Tests that switch a game config on always switch it back in a finally block, so later
 * tests see the defaults. Game starts the app and finds screens and dialogs, Ui taps, types and
 * reads views by resource name, and Wait polls until a condition holds. What the player would see
 * or get is read from Robolectric shadows: toasts, the clipboard, started activities and services,
 * killed processes and logs.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.dorvolin.h5.MainActivity;
import com.dorvolin.sdk.callback.GlobalListener;
import com.dorvolin.sdk.model.CertificationResult;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.utils.CacheCleaner;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.SpUtils;
import com.dorvolin.sdk.widget.textview.AgreementSpan;
import com.dorvolin.template.services.AntiAddictionService;
import com.dorvolin.testing.Game;
import com.dorvolin.testing.LoginRecorder;
import com.dorvolin.testing.Result;
import com.dorvolin.testing.Ui;
import com.dorvolin.testing.Wait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static com.dorvolin.testing.Ui.idle;
import static com.dorvolin.testing.Ui.tap;
import static com.dorvolin.testing.Ui.text;
import static com.dorvolin.testing.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's dialogs as the player uses them: bind phone, exit, notification reminder, real-name
 * form and its warning, device info.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkDialogsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void bindPhoneReminderAfterLoginLeadsToTheDialogToBindWithTheSmsCodeThenCopyTheGiftCode() {
        // With pop_perfect_userinfo on, a login after the first one shows a popup reminding the
        // player to bind a phone.
        BackendServer.start().setGameConfig("pop_perfect_userinfo", "1");
        try {
            Activity first = Game.loginScreen(Game.start());
            tap(first, "btn_enter_game"); // a first login is not reminded
            // The login screen finishing marks the end of the first login.
            Wait.until(first::isFinishing);
            MainActivity game = Game.start(); // the next start logs in with the saved token
            // The login screen is built from the intent the game started, and the test waits for
            // the reminder popup.
            Robolectric.buildActivity(PageContainerActivity.class, Game.next(game, PageContainerActivity.class)).setup();
            Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        } finally {
            BackendServer.start().setGameConfig("pop_perfect_userinfo", "0");
        }
        // The popup's link carries an AgreementSpan, and calling its onClick directly does what a
        // tap on the link does.
        TextView link = Ui.view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "tv_go_bind");
        ((Spanned) link.getText()).getSpans(0, link.length(), AgreementSpan.class)[0].onClick(link);
        BindPhoneDialog bind = Game.awaitDialog(BindPhoneDialog.class);
        // Before any binding, the gift-code button only answers with the not-bound toast.
        tap(bind, "btn_gift_code");
        assertEquals(string("com_dorvolin_toast_not_bind_phone"), ShadowToast.getTextOfLatestToast());
        // Seven digits are rejected as a phone number locally, before any SMS request is sent.
        type(bind, "et_phone", "1380000");
        tap(bind, "btn_vercode");
        assertEquals(string("com_dorvolin_toast_phone_error"), ShadowToast.getTextOfLatestToast());

        // 137 plus eight zero-padded digits from nanoTime makes an eleven-digit number that is
        // fresh for each run: a remainder of 4321 gives 13700004321.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        type(bind, "et_phone", phone);
        // Committing with no code fails locally with the code toast.
        tap(bind, "btn_commit");
        assertEquals(string("com_dorvolin_toast_vercode_error"), ShadowToast.getTextOfLatestToast());
        tap(bind, "btn_vercode");
        // The send is done once the backend has recorded the code and the button is disabled for
        // its countdown.
        Wait.until(() -> BackendServer.start().lastSms(phone) != null && !Ui.view(bind, "btn_vercode").isEnabled());
        // The pattern accepts 50s to 69s, so a few elapsed seconds do not fail the check.
        assertTrue(text(bind, "btn_vercode").matches("[56][0-9]s")); // the 60 s countdown
        // The typed code always differs from the sent one: 111111 if the backend sent 000000,
        // otherwise 000000.
        type(bind, "et_vercode", "000000".equals(BackendServer.start().lastSms(phone)) ? "111111" : "000000");
        tap(bind, "btn_commit");
        Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // The code the backend recorded for this number is the right one.
        type(bind, "et_vercode", BackendServer.start().lastSms(phone));
        tap(bind, "btn_commit");
        // A successful bind reveals the gift-code button and the gift detail.
        Wait.until(() -> Ui.view(bind, "btn_gift_code").getVisibility() == View.VISIBLE);
        assertEquals("钻石x100、金币x10000", text(bind, "tv_gift_detail"));
        tap(bind, "btn_gift_code");
        Wait.until(() -> string("com_dorvolin_toast_gift_code").equals(ShadowToast.getTextOfLatestToast()));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied code is GIFT followed by twelve uppercase hex digits.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().matches("GIFT[0-9A-F]{12}"));
    }

    @Test
    public void exitConfirmEndsTheGameAndItsPlayTimeService() {
        // Setting the flag keeps setCallback from starting the SDK's init, so the game starts
        // straight into its own screen.
        Game.initialized(true);
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Releasing the back key is what opens the exit confirmation.
        game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ExitConfirmDialog exit = Game.awaitDialog(ExitConfirmDialog.class);
        tap(exit, "btn_cancel");
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());
        assertFalse(gameToldToExit()); // the player stays

        game.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        tap(Game.awaitDialog(ExitConfirmDialog.class), "btn_confirm");
        // Confirming tells the game to exit, finishes it, stops the play-time service and kills
        // the process.
        assertTrue(gameToldToExit());
        assertTrue(game.isFinishing());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(AntiAddictionService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void notificationReminderStopsOnceThePlayerTicksDontRemind() {
        // Notifications are turned off so that starting the game shows the reminder.
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Game.start();
        NotificationDialog reminder = Game.awaitDialog(NotificationDialog.class);
        tap(reminder, "btn_open_notification");
        assertFalse(reminder.isShowing());
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Screens started earlier also sit in the queue, so intents are skipped until the
        // notification settings one.
        while (!Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The settings screen is opened for this app's package.
        assertEquals(context.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        Game.start(); // not ticked: reminded again
        reminder = Game.awaitDialog(NotificationDialog.class);
        // Ticking the box and ignoring saves the choice in preferences under
        // notification_remind_checked.
        tap(reminder, "ctv_remind");
        assertTrue(((CheckedTextView) Ui.view(reminder, "ctv_remind")).isChecked());
        tap(reminder, "btn_ignore");
        assertFalse(reminder.isShowing());
        assertTrue(SpUtils.getPreferences(context).getBoolean("notification_remind_checked", false));

        // Only dialogs shown after this count are checked, so reminders from the earlier starts
        // are not mistaken for a new one.
        int shown = ShadowDialog.getShownDialogs().size();
        Game.start();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            assertFalse(dialog instanceof NotificationDialog);
        }
    }

    @Test
    public void certificationDialogChecksTheFormAndHandsTheResultToItsListener() {
        // A fresh account is registered and logged in before the form is used.
        Game.register();
        List<Object> heard = new ArrayList<>();
        // The listener puts each outcome into heard: "skip", the CertificationResult, or the
        // failure message.
        CertificationDialog form = new CertificationDialog(activity(), listener(heard));
        form.show();
        // An empty name is rejected locally with a toast, and no request is sent.
        tap(form, "btn_commit");
        assertEquals(string("com_dorvolin_toast_name_empty"), ShadowToast.getTextOfLatestToast());
        type(form, "et_name", "钱七");
        // A ten-digit ID number is rejected locally as malformed.
        type(form, "et_idcard", "1101011990");
        tap(form, "btn_commit");
        assertEquals(string("com_dorvolin_toast_idcard_num_error"), ShadowToast.getTextOfLatestToast());

        type(form, "et_idcard", "110101199013011234"); // no 13th month: the server refuses it
        tap(form, "btn_commit");
        Wait.until(() -> !heard.isEmpty());
        // The server's refusal reaches onFail, and the form stays open for a correction.
        assertEquals("身份证号码不正确", heard.remove(0));
        assertTrue(form.isShowing());

        // Born 1990-01-01, an adult: verified and not underage, and the flag is saved in
        // preferences.
        type(form, "et_idcard", "110101199001011234");
        tap(form, "btn_commit");
        Wait.until(() -> !heard.isEmpty());
        CertificationResult result = (CertificationResult) heard.get(0);
        assertEquals(1, result.getIsVerified());
        assertEquals(0, result.getUnderage());
        assertFalse(form.isShowing());
        assertEquals(1, SpUtils.getInt(context, "is_verified"));
    }

    @Test
    public void closingTheFormSkipsItUnlessPayForcesCertification() {
        List<Object> heard = new ArrayList<>();
        CertificationDialog form = new CertificationDialog(activity(), listener(heard));
        form.show();
        // With the default config, closing the form only calls onSkip and dismisses it.
        tap(form, "iv_close");
        assertEquals("skip", heard.get(0));
        assertFalse(form.isShowing());

        // The SDK reads idcard.pay_need when it fetches its settings, so the fetch runs while the
        // config is on. It keeps that value after the config is reset.
        BackendServer.start().setGameConfig("idcard.pay_need", "1");
        try {
            new Result().await(r -> LoginManager.getInstance().fetchSdkSettings(context, r));
        } finally {
            BackendServer.start().setGameConfig("idcard.pay_need", "0");
        }
        form.show();
        tap(form, "iv_close");
        // Now closing the form shows the warning instead of skipping.
        CertificationWarningDialog warning = Game.awaitDialog(CertificationWarningDialog.class);
        assertEquals(string("com_dorvolin_no_certification_pay_remind"), text(warning, "tv_waring_msg"));
        assertEquals(string("com_dorvolin_btn_exit_recharge"), text(warning, "btn_exit"));
        assertEquals(View.GONE, Ui.view(warning, "btn_switch_account").getVisibility());
        tap(warning, "btn_certificate"); // back to the form
        assertFalse(warning.isShowing());
        assertTrue(form.isShowing());

        tap(form, "iv_close");
        tap(Game.awaitDialog(CertificationWarningDialog.class), "btn_exit"); // leaves the pay
        assertFalse(form.isShowing());
        // Neither warning button called the listener again: heard still holds only the first skip.
        assertEquals(1, heard.size());
    }

    @Test
    public void certificationWarningOutsidePayExitsTheGame() {
        Activity game = activity();
        // With false as the third argument, the warning is shown outside a payment and has no
        // listener.
        new CertificationWarningDialog(game, "请先实名认证", false, null).show();
        CertificationWarningDialog warning = Game.awaitDialog(CertificationWarningDialog.class);
        assertEquals("请先实名认证", text(warning, "tv_waring_msg"));
        tap(warning, "btn_exit");
        // Exit sends the player to the home screen and kills the process.
        assertTrue(shadowOf(game).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void nineTapsOnTheLogoOpenTheDeviceInfoToCopyIdsAndClearData() {
        // a phone with its shared storage mounted (Robolectric's default device has none)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Game.register(); // an account saved on this device
        // The recorder, as the global listener, shows whether the clear reached the SDK's
        // callback.
        LoginRecorder sdk = new LoginRecorder();
        GlobalListener.callback = sdk;
        PageContainerActivity.loggingIn = true; // the login screen, as after a logout
        Activity page = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
        // Pending main-looper work runs so the page has laid out its views before the taps.
        idle();
        View logo = Ui.view(page, "iv_logo");
        // Eight taps are not enough: the dialog opens only on the ninth.
        for (int i = 0; i < 8; i++) {
            tap(logo);
        }
        assertNull(Game.shown(DeviceInfoDialog.class));
        tap(logo);
        DeviceInfoDialog info = Game.awaitDialog(DeviceInfoDialog.class);

        tap(info, "btn_copy_deviceid");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each copy button puts its own shown text on the clipboard.
        assertEquals(text(info, "tv_deviceid"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Device ID已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        tap(info, "btn_copy_appid");
        assertEquals(text(info, "tv_appid"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Clearing tells the listener, closes the dialog and finishes the login screen.
        tap(info, "btn_clear");
        assertTrue(sdk.cleared);
        assertFalse(info.isShowing());
        assertTrue(page.isFinishing());
        // The flag is set again so the next screen is built as a login screen.
        PageContainerActivity.loggingIn = true;
        FragmentActivity next = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
        // The saved account was cleared, so no quick-login fragment is offered.
        assertNull(next.getSupportFragmentManager().findFragmentByTag("quick_login_tag")); // no saved account offered
    }

    @Test
    public void clearingDataOnAPhoneWithoutSharedStorageEndsWithoutIt() {
        // With storage removed, clearing still ends with its done toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        CacheCleaner.clearAllData(context);
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A plain activity through its full lifecycle, for dialogs that need an activity.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The game's exit is seen only as this log line under the tag sswl.
     */
    private boolean gameToldToExit() {
        return ShadowLog.getLogsForTag("sswl").stream().anyMatch(log -> "渠道退出".equals(log.msg)); // MainActivity's onChannelExit
    }

    private String string(String name) {
        return ResourceUtils.getString(context, name);
    }

    /**
     * Adapts the three listener outcomes into entries of one list, so a test can wait on its size.
     */
    private static CertificationDialog.CertificationListener listener(List<Object> heard) {
        return new CertificationDialog.CertificationListener() {
            @Override
            public void onSkip() {
                heard.add("skip");
            }

            @Override
            public void onCertified(CertificationResult result) {
                heard.add(result);
            }

            @Override
            public void onFail(String message) {
                heard.add(message);
            }
        };
    }
}
