package com.dorvolin.testing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvolin.h5.MainActivity;
import com.dorvolin.sdk.callback.GlobalListener;
import com.dorvolin.sdk.core.SdkManager;
import com.dorvolin.sdk.model.UserInfo;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.request.BaseRequest;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.dorvolin.testing.Ui.tap;
import static com.dorvolin.testing.Ui.text;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game as a player meets it: the app started from MainActivity, the screens it starts, the
 * dialogs it shows, and a player who registers on the login screen.
 */
public final class Game {
    private Game() {
    }

    /**
     * A fresh start of the app (the SDK singleton has not initialised yet) that the player lets
     * have its permissions: the SDK's init then runs to its end.
     */
    public static MainActivity start() {
        initialized(false);
        BaseRequest.TOKEN = "";
        PageContainerActivity.loggingIn = false;
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        if (asked != null) { // not asked again once granted
            shadowOf(game.getApplication()).grantPermissions(asked.requestedPermissions);
            game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        return game;
    }

    /**
     * Sets SdkManager's "initialized" flag: true keeps setCallback from starting the init again.
     */
    public static void initialized(boolean value) {
        try {
            Field initialized = SdkManager.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.set(SdkManager.getInstance(), value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Registers a new account on the login screen (the account the server proposes) and waits
     * until the player is logged in; GlobalListener.callback is a LoginRecorder meanwhile.
     */
    public static UserInfo register() {
        BaseRequest.TOKEN = "";
        PageContainerActivity.loggingIn = false;
        LoginRecorder recorder = new LoginRecorder();
        GlobalListener.callback = recorder;
        Activity page = Robolectric.buildActivity(PageContainerActivity.class).setup().get();
        Wait.until(() -> !TextUtils.isEmpty(text(page, "et_account")));
        tap(page, "btn_enter_game");
        return recorder.awaitUser();
    }

    /**
     * The login screen the game has started, once it shows the account the server proposes.
     */
    public static Activity loginScreen(Activity game) {
        Activity page = Robolectric.buildActivity(PageContainerActivity.class, next(game, PageContainerActivity.class)).setup().get();
        Wait.until(() -> !TextUtils.isEmpty(text(page, "et_account")));
        return page;
    }

    /**
     * Waits until the activity has started a screen matching the test, and hands its intent on.
     */
    public static Intent next(Activity from, Predicate<Intent> test) {
        Intent[] found = new Intent[1];
        Wait.until(() -> {
            Intent started;
            while (found[0] == null && (started = shadowOf(from).getNextStartedActivity()) != null) {
                if (test.test(started)) {
                    found[0] = started;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static Intent next(Activity from, Class<? extends Activity> screen) {
        return next(from, i -> i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName()));
    }

    /**
     * The last dialog of this type shown so far, or null.
     */
    public static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i))) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /**
     * Waits until a dialog of this type is showing.
     */
    public static <T extends Dialog> T awaitDialog(Class<T> type) {
        Wait.until(() -> shown(type) != null && shown(type).isShowing());
        return shown(type);
    }

    /**
     * How many requests the backend has had so far: a mark for awaitRequest.
     */
    public static int requests() {
        return BackendServer.start().requests().size();
    }

    /**
     * Waits for the first request with this "ac" the backend got after the mark.
     */
    public static Map<String, String> awaitRequest(int since, String action) {
        Object[] found = new Object[1];
        Wait.until(() -> {
            List<Map<String, String>> requests = BackendServer.start().requests();
            for (int i = since; i < requests.size() && found[0] == null; i++) {
                if (action.equals(requests.get(i).get("ac"))) {
                    found[0] = requests.get(i);
                }
            }
            return found[0] != null;
        });
        @SuppressWarnings("unchecked")
        Map<String, String> request = (Map<String, String>) found[0];
        return request;
    }
}
