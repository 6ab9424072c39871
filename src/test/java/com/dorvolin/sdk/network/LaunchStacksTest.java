/*
 * Exercises the SDK's request path from request to callback under Robolectric, with the test
 * backend started once for the class. HttpRequestLauncher and HttpRequestDispatcher each take a
 * context, a request and a callback that gets the raw answer string. The dispatch helper collects
 * that string, waits for it and parses it as JSON. The tests check the state field of SMS answers,
 * that a page that is not JSON reaches both callbacks unchanged, that a login with no network
 * fails at once with code -1, and that the loading dialog inflates its spinner.
 */
package com.dorvolin.sdk.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.request.BaseRequest;
import com.dorvolin.sdk.request.CheckSmsRequest;
import com.dorvolin.sdk.request.SmsRequest;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.widget.dialog.LoadingDialog;
import com.dorvolin.testing.Result;
import com.dorvolin.testing.Wait;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchStacksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The SMS requests in the first test are answered by this backend.
     */
    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void dispatcherHandsTheRawAnswerWithItsState() throws Exception {
        // The suffix is 1000 plus nanoTime modulo 9000, so it always has four digits and the
        // number has eleven: a remainder of 4321 gives 13800005321. Each run is thus unlikely to
        // reuse a number the backend has already sent a code to.
        String phone = "1380000" + (1000 + System.nanoTime() % 9000);
        JSONObject sent = dispatch(new SmsRequest(context, phone, "phone_login"));
        assertEquals(1, sent.getInt("state"));

        // A code of "wrong" cannot match the sent one, so the answer is state 0 with the backend's
        // error text.
        JSONObject wrongCode = dispatch(new CheckSmsRequest(context, phone, "wrong"));
        assertEquals(0, wrongCode.getInt("state"));
        assertEquals("验证码错误", wrongCode.getString("msg"));
    }

    @Test
    public void anAnswerThatIsNotJsonStillReachesTheCallback() {
        // a proxy's error page where the backend's JSON should be
        BaseRequest page = new BaseRequest(context) {
            // Only the URL is overridden, so the request keeps every other setting of BaseRequest
            // but fetches a static HTML page.
            @Override
            public String getUrl() {
                return "https://static.gamesdk.example/502.html";
            }
        };
        // Separate lists keep each runner's answer apart for the comparison below.
        List<String> launched = new ArrayList<>();
        List<String> dispatched = new ArrayList<>();
        new HttpRequestLauncher(context, page, launched::add).setShowLoading(false).execute();
        new HttpRequestDispatcher(context, page, dispatched::add).execute();
        // Both runs answer asynchronously, so the test polls until both callbacks have fired.
        Wait.until(() -> !launched.isEmpty() && !dispatched.isEmpty());
        assertTrue(launched.get(0).startsWith("<!DOCTYPE html>"));
        // Both runners must hand over the same raw text and no parse error.
        assertEquals(launched, dispatched);
    }

    @Test
    public void offlineRequestIsAnsweredAtOnceWithTheNetworkError() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the SDK's connectivity check see no network.
        shadowOf(manager).setActiveNetworkInfo(null);
        Result result = new Result();
        LoginManager.getInstance().login(context, "anyone", "secret1", result);
        // This is asserted without waiting, so the failure must reach the Result synchronously,
        // inside login.
        assertEquals(Integer.valueOf(-1), result.code);
        assertEquals(ResourceUtils.getString(context, "com_dorvolin_toast_network_unavailable"), result.msg);
    }

    @Test
    public void loadingDialogShowsItsSpinner() {
        // The dialog is given a real activity, built through its whole lifecycle, rather than the
        // application context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        assertNotNull(dialog.findViewById(ResourceUtils.getViewId(activity, "com_dorvolin_loading_circle")));
    }

    /**
     * Only the first answer is parsed; a body that is not JSON makes the JSONObject constructor
     * throw.
     */
    private JSONObject dispatch(com.dorvolin.sdk.request.BaseRequest request) throws Exception {
        List<String> answers = new ArrayList<>();
        new HttpRequestDispatcher(context, request, answers::add).execute();
        Wait.until(() -> !answers.isEmpty());
        return new JSONObject(answers.get(0));
    }
}
