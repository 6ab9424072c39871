/*
 * Starts payments the way a game does, through SdkManager.pay, and follows the order through the
 * backend, the pay page and the result passed to the game's callback. Before each test a game
 * activity is set up as registered and initialized, with a PayRecorder as its callback. openPay
 * requests the payment and builds the PayActivity from the intent the game started. awaitPayPage
 * reads the order number from the web page's URL, and close drives the page through finishing and
 * destruction, after which the result field is checked.
 */
package com.dorvolin.sdk.module.pay;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.dorvolin.sdk.core.SdkManager;
import com.dorvolin.sdk.listener.LoginCallback;
import com.dorvolin.sdk.model.UserInfo;
import com.dorvolin.sdk.module.account.AccountManager;
import com.dorvolin.sdk.module.event.SdkCore;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.testing.Game;
import com.dorvolin.testing.Result;
import com.dorvolin.testing.Ui;
import com.dorvolin.testing.Wait;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static com.dorvolin.testing.Ui.tap;
import static com.dorvolin.testing.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay as the game starts it (SdkManager.pay): the order, the pay page, and on close the order's
 * result reported to the game's LoginCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Activity game;
    /**
     * Written by PayRecorder; it stays null until a pay callback fires, and the tests poll on
     * that.
     */
    private String result;

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Before
    public void loggedInGame() {
        Game.register();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Game.initialized(true);
        SdkManager.getInstance().setCallback(game, new PayRecorder());
    }

    @Test
    public void unpaidOrderReportsPayFailWhenThePageCloses() {
        int mark = Game.requests();
        ActivityController<PayActivity> pay = openPay("6");
        String orderSn = awaitPayPage(pay.get());
        // mark limits the search to requests sent after openPay began, so orders from earlier
        // tests cannot match.
        Map<String, String> order = Game.awaitRequest(mark, "payOrder");
        assertEquals("6", order.get("money"));
        assertEquals("g1", order.get("goods_id"));
        assertEquals("7001", order.get("game_role_id"));
        close(pay);
        Wait.until(() -> result != null);
        // The failure message is the backend's answer to the order query made when the page
        // closes, and that query carries the page's own order number.
        assertEquals("fail:订单未支付", result);
        assertEquals(orderSn, Game.awaitRequest(mark, "query").get("order_sn"));
    }

    @Test
    public void paidOrderReportsPaySuccessAndItsAmountInCents() {
        ActivityController<PayActivity> pay = openPay("1.05");
        String orderSn = awaitPayPage(pay.get());
        BackendServer.start().markPaid(orderSn);
        close(pay);
        Wait.until(() -> result != null);
        assertEquals("success", result);
        // 1.05 becomes 105, the amount in cents, in the SDK's pay data.
        assertEquals(105, SdkCore.getInstance().getPayData().getPrice());
        // The price is reset to 0 so the next check can show that checkOrder sets it again by
        // itself.
        SdkCore.getInstance().getPayData().setPrice(0); // the template API's order check reports it too
        new Result().await(r -> AccountManager.getInstance().checkOrder(context, orderSn, r));
        assertEquals(105, SdkCore.getInstance().getPayData().getPrice());
    }

    @Test
    public void refusedOrderShowsTheServersMessageClosesAndReportsPayFail() {
        ActivityController<PayActivity> pay = openPay("0");
        Wait.until(() -> "充值金额错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused order never gets a web view. The page finishes and reports the failure without
        // being closed by the player.
        assertNull(Ui.view(pay.get(), "wv"));
        assertTrue(pay.get().isFinishing());
        assertEquals("fail:充值金额错误", result);
    }

    @Test
    public void unverifiedPlayerCertifiesBeforeTheOrderWhenPayNeedsIt() {
        BackendServer.start().setGameConfig("idcard.pay", "1");
        try {
            // The server setting only reaches the client through this fetch, so it is put back in
            // finally once the client has the value.
            new Result().await(r -> LoginManager.getInstance().fetchSdkSettings(context, r));
        } finally {
            BackendServer.start().setGameConfig("idcard.pay", "0");
        }
        int mark = Game.requests();
        PayActivity pay = openPay("6").get();
        assertNotNull(Ui.view(pay, "et_idcard"));
        assertNull(Ui.view(pay, "wv"));
        type(pay, "et_name", "赵六");
        type(pay, "et_idcard", "110101199001011234");
        tap(pay, "btn_commit");
        awaitPayPage(pay);
        // the order is made only once the real-name answer came
        List<String> actions = new ArrayList<>();
        for (Map<String, String> request : BackendServer.start().requests().subList(mark, Game.requests())) {
            actions.add(request.get("ac"));
        }
        // indexOf gives -1 for a missing action. If payOrder was never sent, verifyIdcard's index,
        // for example 2, is not below -1, so the check fails; the action list is the assertion
        // message.
        assertTrue(actions.toString(), actions.indexOf("verifyIdcard") >= 0
                && actions.indexOf("verifyIdcard") < actions.indexOf("payOrder"));
    }

    private ActivityController<PayActivity> openPay(String money) {
        // The cp order id carries nanoTime so that each call makes a new order. Role 7001 and
        // goods g1 are what the order request assertions expect.
        SdkManager.getInstance().pay(game, "7001", "hero", "3", "cp-" + System.nanoTime(), money,
                "g1", "gem", "60 gems", "s1", "x");
        // Game.next returns the intent the game activity started, so the pay page is built from
        // the extras that pay() put in it.
        return Robolectric.buildActivity(PayActivity.class, Game.next(game, PayActivity.class)).setup();
    }

    /**
     * Waits until the pay page loads in the page's web view; hands on its order number.
     */
    private static String awaitPayPage(PayActivity pay) {
        // Both the web view and a loaded URL must exist, because the view is added before the
        // order answer arrives.
        Wait.until(() -> Ui.view(pay, "wv") != null && shadowOf((WebView) Ui.view(pay, "wv")).getLastLoadedUrl() != null);
        Uri page = Uri.parse(shadowOf((WebView) Ui.view(pay, "wv")).getLastLoadedUrl());
        assertEquals("pay.gamesdk.example", page.getHost());
        assertEquals("web", page.getQueryParameter("ac"));
        assertFalse(page.getQueryParameter("order_sn").isEmpty());
        return page.getQueryParameter("order_sn");
    }

    /**
     * The player closes the page; the system then destroys it.
     */
    private static void close(ActivityController<PayActivity> pay) {
        tap(pay.get(), "iv_close");
        assertTrue(pay.get().isFinishing());
        // Finishing alone does not run the lifecycle in Robolectric, so pause, stop and destroy
        // are driven here to reach the code that reports the result.
        pay.pause().stop().destroy();
    }

    /**
     * The game's callback: records the pay result.
     */
    private class PayRecorder implements LoginCallback {
        @Override
        public void onPaySuccess() {
            // Only the two pay callbacks record anything; the remaining callbacks have empty
            // bodies.
            result = "success";
        }

        @Override
        public void onPayFail(String msg) {
            result = "fail:" + msg;
        }

        @Override
        public void onInitSuccess() {
        }

        @Override
        public void onInitFail(String msg) {
        }

        @Override
        public void onLoginSuccess(UserInfo userInfo) {
        }

        @Override
        public void onLoginFail(String msg) {
        }

        @Override
        public void onLogout() {
        }

        @Override
        public void onExit() {
        }
    }
}
