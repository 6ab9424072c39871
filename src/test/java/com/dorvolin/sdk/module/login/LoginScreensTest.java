/*
 * Drives the login screens in PageContainerActivity against the local backend, the way a player
 * would. Each test builds the page with open(), taps and types into views by resource name, and
 * waits on toasts, views or backend state. Successful logins arrive in a LoginRecorder that is
 * installed as the global callback before every test. Accounts and phone numbers come from
 * newAccount and newPhone, which derive them from nanoTime so that tests do not collide on the
 * shared backend. Some tests create accounts or fetch settings directly through LoginManager, so
 * that only the screen under test goes through the UI.
 */
package com.dorvolin.sdk.module.login;

import android.app.Activity;
import android.content.Context;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.GlobalListener;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.net.response.LoginResponse;
import com.dorvolin.sdk.request.BaseRequest;
import com.dorvolin.testing.Game;
import com.dorvolin.testing.LoginRecorder;
import com.dorvolin.testing.Result;
import com.dorvolin.testing.Wait;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolin.sdk.thirdparty.PhoneAuthManager;
import com.dorvolin.sdk.utils.AccountUtils;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.SpUtils;
import com.dorvolin.sdk.widget.textview.AgreementSpan;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import backend.BackendServer;

import static com.dorvolin.testing.Ui.idle;
import static com.dorvolin.testing.Ui.tap;
import static com.dorvolin.testing.Ui.text;
import static com.dorvolin.testing.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private LoginRecorder sdk;

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    /**
     * Resets the static state the screens share before each test, so that the auto-login flag and
     * callback left over from one test cannot leak into the next.
     */
    @Before
    public void listen() {
        BaseRequest.TOKEN = "";
        PageContainerActivity.loggingIn = false;
        sdk = new LoginRecorder();
        GlobalListener.callback = sdk;
    }

    @Test
    public void accountLoginShowsTheServersMessageForAWrongPassword() {
        String name = newAccount("secret1");
        Activity page = open();
        tap(page, "tv_go_account_login");
        type(page, "et_account", name);
        type(page, "et_pwd", "wrong-pwd");
        tap(page, "btn_login");
        // The wrong-password message comes from the server, so the toast is polled rather than
        // checked at once.
        Wait.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(sdk.user);

        // The same page is reused: only the password is retyped, and the account field keeps its
        // value.
        type(page, "et_pwd", "secret1");
        tap(page, "btn_login");
        assertEquals(name, sdk.awaitUser().getUserName());
    }

    @Test
    public void nextStartLogsInWithTheSavedToken() {
        String name = newAccount("secret1");
        Activity page = open();
        tap(page, "tv_go_account_login");
        type(page, "et_account", name);
        type(page, "et_pwd", "secret1");
        tap(page, "btn_login");
        sdk.awaitUser();

        // Clearing the recorded user and the static token means the user awaited next can only
        // come from the login that open() starts with the saved token, with nothing tapped.
        sdk.user = null;
        BaseRequest.TOKEN = "";
        open();
        assertEquals(name, sdk.awaitUser().getUserName());
    }

    @Test
    public void quickLoginWithASavedAccountAndDeleteIt() {
        String name = loginOnceWithPassword("secret1");
        // With the flag already set, the page shows the saved account instead of logging in by
        // itself, so the test can tap through quick login.
        PageContainerActivity.loggingIn = true; // as SdkManager.logout leaves it: no auto-login
        Activity page = open();
        assertEquals(name, text(page, "et_account"));
        tap(page, "btn_enter_game");
        assertEquals(name, sdk.awaitUser().getUserName());

        PageContainerActivity.loggingIn = true;
        Activity again = open();
        tap(again, "et_account");
        // Tapping the account field opens a popup listing the saved accounts, and that popup is
        // the latest one the application shadow recorded.
        ListView accounts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The list has no child rows until it is measured and laid out, so getChildAt(0) would
        // return null without these two calls.
        accounts.measure(0, 0);
        accounts.layout(0, 0, 400, 400);
        View row = accounts.getChildAt(0);
        int[] at = new int[2];
        com.dorvolin.testing.Ui.view(row, "iv_delete").getLocationOnScreen(at);
        // The down event at the delete icon's screen position comes before the item click, so the
        // click acts on the delete icon instead of choosing the account; the history then becomes
        // empty.
        accounts.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        accounts.performItemClick(row, 0, 0);
        idle();
        assertTrue(AccountUtils.getAccountHistory(context).isEmpty());
        // With no saved account left, the page falls back to the password form, which has the
        // login button.
        assertNotNull(com.dorvolin.testing.Ui.view(again, "btn_login"));
    }

    @Test
    public void phoneLoginWithTheSmsCode() {
        String phone = newPhone();
        Activity page = open();
        tap(page, "tv_go_phone_login");
        type(page, "et_phone", phone);
        tap(page, "btn_login");
        // Checked at once, without waiting, because an empty code is refused on the device before
        // any request.
        assertEquals(ResourceUtils.getString(context, "com_dorvolin_toast_vercode_error"), ShadowToast.getTextOfLatestToast());

        tap(page, "tv_send_vercode");
        Wait.until(() -> BackendServer.start().lastSms(phone) != null);
        // Picks a code that differs from the one sent: if the backend sent 000000 the test types
        // 111111, otherwise 000000, so the server must answer that the code is wrong.
        type(page, "et_vercode", "000000".equals(BackendServer.start().lastSms(phone)) ? "111111" : "000000");
        tap(page, "btn_login");
        Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(page, "et_vercode", BackendServer.start().lastSms(phone));
        tap(page, "btn_login");
        sdk.awaitUser();
        assertTrue(AccountUtils.getPhoneHistory(context).containsKey(sdk.user.getUserName()));

        String name = sdk.user.getUserName(); // quick login next time with its saved token
        sdk.user = null;
        PageContainerActivity.loggingIn = true;
        // mark is the request count before the quick login, so awaitRequest only looks at requests
        // made after this point.
        int mark = Game.requests();
        tap(open(), "btn_enter_game");
        assertEquals(name, sdk.awaitUser().getUserName());
        assertEquals(name, Game.awaitRequest(mark, "checkToken").get("username"));
    }

    @Test
    public void oneClickLoginWithTheCarrierToken() throws Exception {
        PhoneAuthManager.getInstance().init(context);
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        try {
            // With no active network the login request fails and the page offers registration
            // instead, which the fragment tag shows.
            shadowOf(network).setActiveNetworkInfo(null); // the login request fails: registration is offered
            FragmentActivity offline = (FragmentActivity) open();
            assertNotNull(offline.getSupportFragmentManager().findFragmentByTag("account_register_tag"));
            shadowOf(network).setActiveNetworkInfo(online);
            open();
            assertTrue(sdk.awaitUser().getUserName().length() > 0);
        } finally {
            // The helper field on the singleton is reset through reflection, so later tests in the
            // same JVM start without the one-click helper set up by this test.
            Field helper = PhoneAuthManager.class.getDeclaredField("authHelper");
            helper.setAccessible(true);
            helper.set(PhoneAuthManager.getInstance(), null);
        }
    }

    @Test
    public void loginAsksForTheDynamicPassword() {
        String name = newAccount("secret1");
        // The backend is set to ask this account for a six-digit dynamic password, which it then
        // sends by SMS keyed by the account name.
        BackendServer.start().requireDynamicPassword(name, 6);
        Activity page = open();
        tap(page, "tv_go_account_login");
        type(page, "et_account", name);
        type(page, "et_pwd", "secret1");
        tap(page, "btn_login");
        Wait.until(() -> com.dorvolin.testing.Ui.view(page, "ll_et6") != null);
        LinearLayout boxes = com.dorvolin.testing.Ui.view(page, "ll_et6");
        String code = BackendServer.start().lastSms(name);
        // Each of the six boxes takes one character of the code. Nothing is tapped after the last
        // box is filled, so filling it must be enough to finish the login.
        for (int i = 0; i < 6; i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        assertEquals(name, sdk.awaitUser().getUserName());
    }

    @Test
    public void retrievePasswordBySmsThenLogInWithIt() {
        String phone = newPhone();
        // The phone account is made directly through LoginManager, by fetching a code and logging
        // in with it, so only the password-retrieval screens go through the UI.
        new Result().await(r -> LoginManager.getInstance().fetchPhoneCode(context, phone, "phone_login", r));
        LoginResponse account = (LoginResponse) new Result().await(r ->
                LoginManager.getInstance().phoneLogin(context, phone, BackendServer.start().lastSms(phone), r)).response;
        BaseRequest.TOKEN = "";

        Activity page = open();
        tap(page, "tv_go_account_login");
        tap(page, "tv_go_retrieve_pwd");
        type(page, "et_phone", phone);
        String before = BackendServer.start().lastSms(phone);
        tap(page, "tv_send_vercode");
        // Comparing with the code seen before the tap proves that a new SMS was sent rather than
        // the one from account creation.
        Wait.until(() -> !before.equals(BackendServer.start().lastSms(phone)));
        TextView send = com.dorvolin.testing.Ui.view(page, "tv_send_vercode");
        String left = send.getText().toString();
        tap(page, "tv_back"); // the page's countdown stops with it
        // Five seconds of main-looper time pass while the retrieval page is away, and the
        // countdown text must not change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(left, send.getText().toString());
        tap(page, "tv_go_retrieve_pwd"); // and goes on when the player comes back
        assertEquals(phone, text(page, "et_phone"));
        // On return the phone number is kept and the send button is still disabled, because the
        // countdown goes on instead of starting over.
        assertFalse(com.dorvolin.testing.Ui.view(page, "tv_send_vercode").isEnabled());
        type(page, "et_vercode", BackendServer.start().lastSms(phone));
        type(page, "et_new_pwd", "newpass1");
        tap(page, "btn_reset_pwd");
        Wait.until(() -> ResourceUtils.getString(context, "com_dorvolin_change_pwd_success").equals(ShadowToast.getTextOfLatestToast()));

        // After the reset succeeds the page returns to account login with the phone account's user
        // name already filled in.
        assertEquals(account.getUserName(), text(page, "et_account"));
        type(page, "et_pwd", "newpass1");
        tap(page, "btn_login");
        assertEquals(account.getUserName(), sdk.awaitUser().getUserName());
    }

    @Test
    public void onlineServicePageOpensTheServersUrl() {
        Activity page = open();
        tap(page, "tv_go_account_login");
        tap(page, "tv_go_retrieve_pwd");
        tap(page, "tv_online_service");
        Wait.until(() -> loadedUrl(page) != null);
        assertEquals("https://static.gamesdk.example/kefu/index.html", loadedUrl(page));
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheirPages() {
        Activity page = open();
        TextView terms = com.dorvolin.testing.Ui.view(page, "tv_term");
        AgreementSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), AgreementSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(terms);
        idle();
        // The first span opens the agreement page and the second the privacy page; back is pressed
        // between them so each click loads its own web view page.
        assertTrue(loadedUrl(page).endsWith("/xy/agreement.html"));
        page.onBackPressed();
        idle();
        links[1].onClick(terms);
        idle();
        assertTrue(loadedUrl(page).endsWith("/ys/agreement.html"));
    }

    @Test
    public void realNameIsAskedAtLoginWhenTheGameRequiresIt() {
        String name = newAccount("secret1");
        // The setting only reaches the client through fetchSdkSettings, so the server value can be
        // put back in finally once the client has fetched it.
        BackendServer.start().setGameConfig("idcard.login", "1");
        try {
            new Result().await(r -> LoginManager.getInstance().fetchSdkSettings(context, r));
        } finally {
            BackendServer.start().setGameConfig("idcard.login", "0");
        }
        Activity page = open();
        tap(page, "tv_go_account_login");
        type(page, "et_account", name);
        type(page, "et_pwd", "secret1");
        tap(page, "btn_login");
        Wait.until(() -> com.dorvolin.testing.Ui.view(page, "et_idcard") != null);
        type(page, "et_name", "张三");
        type(page, "et_idcard", "12345");
        tap(page, "btn_commit");
        // A five-digit ID number is refused on the device, so the toast is checked without
        // waiting; the eighteen-digit number below is then sent.
        assertEquals(ResourceUtils.getString(context, "com_dorvolin_toast_idcard_num_error"), ShadowToast.getTextOfLatestToast());
        type(page, "et_idcard", "110101199001011234");
        tap(page, "btn_commit");
        sdk.awaitUser();
        // A successful certification is stored as is_verified = 1 in the SDK's preferences.
        assertEquals(1, SpUtils.getInt(context, "is_verified"));
    }

    @Test
    public void aLoginAnswerReadBackFromItsBytesKeepsItsState() throws Exception {
        // as when the screens' saved arguments come back after the process was ended
        String name = newAccount("secret1");
        LoginResponse login = (LoginResponse) new Result().await(r ->
                LoginManager.getInstance().login(context, name, "secret1", r)).response;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(login);
        }
        LoginResponse read = (LoginResponse) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The read-back copy must keep the state, message and token, which the screens need if
        // their saved arguments are restored.
        assertEquals(1, read.getState());
        assertEquals(login.getMsg(), read.getMsg());
        assertEquals(login.getToken(), read.getToken());
    }

    @Test
    public void invalidAccountOrUnacceptedTermsAreRefusedBeforeAnyRequest() {
        Activity page = open();
        tap(page, "tv_go_account_login");
        type(page, "et_account", "a!");
        type(page, "et_pwd", "secret1");
        tap(page, "btn_login");
        // The account text contains a character the local check rejects, so the toast shows at
        // once with no request sent.
        assertEquals(ResourceUtils.getString(context, "com_dorvolin_toast_account_error"), ShadowToast.getTextOfLatestToast());
        type(page, "et_account", "valid_name");
        ((CheckBox) com.dorvolin.testing.Ui.view(page, "cb_term")).setChecked(false);
        tap(page, "btn_login");
        assertEquals(ResourceUtils.getString(context, "com_dorvolin_toast_remind_read_term"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScreenShowsAToastByTheStringsName() {
        FragmentActivity page = (FragmentActivity) open();
        ((BaseFragment) page.getSupportFragmentManager().getFragments().get(0)).showToast("com_dorvolin_toast_phone_error");
        assertEquals(ResourceUtils.getString(context, "com_dorvolin_toast_phone_error"), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Logs in once through the UI so the account is saved in the local history. sdk.user is then
     * cleared so the caller's next awaitUser waits for a new login.
     */
    private String loginOnceWithPassword(String password) {
        String name = newAccount(password);
        Activity page = open();
        tap(page, "tv_go_account_login");
        type(page, "et_account", name);
        type(page, "et_pwd", password);
        tap(page, "btn_login");
        sdk.awaitUser();
        sdk.user = null;
        return name;
    }

    private static String newPhone() {
        // A 139 prefix plus eight zero-padded digits taken from nanoTime modulo 10^8, giving an
        // eleven-digit number; for example, a nanoTime ending in 00123456 gives 13900123456.
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /**
     * Returns null until the page has a web view named wv, so it can be polled with Wait.until.
     */
    private static String loadedUrl(Activity page) {
        WebView web = com.dorvolin.testing.Ui.view(page, "wv");
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    private Activity open() {
        // setup() takes the activity through create, start and resume, and idle() then runs the
        // work it posted to the main looper, so the first screen is attached before any tap.
        Activity page = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
        idle();
        return page;
    }

    private String newAccount(String password) {
        // The name is u followed by up to nine digits from nanoTime modulo 10^9. Registration goes
        // directly through LoginManager, and the server must return that same user name.
        String name = "u" + System.nanoTime() % 1000000000L;
        LoginResponse login = (LoginResponse) new Result().await(r ->
                LoginManager.getInstance().register(context, name, password, "", "0", r)).response;
        assertEquals(name, login.getUserName());
        return name;
    }
}
