/*
 * Tests the dialogs the SDK's init shows once permissions are granted, driven by three game
 * settings on BackendServer: notice, update and hotter.patch. Each test sets its settings before
 * Game.start, and resetGameConfig puts them back afterwards, so the next test starts with no
 * notice, no update and no patch. The update check, jianChaGengXin, comes only after the
 * announcement closes, and the player's update choice is reported with tiJiaoGengXinData.
 */
package com.dorvolin.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dorvolin.h5.MainActivity;
import com.dorvolin.sdk.utils.ApkDownloader;
import com.dorvolin.sdk.utils.ResourceUtils;
import com.dorvolin.sdk.utils.SpUtils;
import com.dorvolin.sdk.widget.dialog.AnnouncementDialog;
import com.dorvolin.sdk.widget.dialog.UpdateProgressDialog;
import com.dorvolin.sdk.widget.dialog.VersionUpdateDialog;
import com.dorvolin.testing.Game;
import com.dorvolin.testing.Ui;
import com.dorvolin.testing.Wait;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static com.dorvolin.testing.Ui.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the SDK's init shows after the permissions: the announcement, the version update (APK
 * download and install), the hot patch.
 */
@RunWith(RobolectricTestRunner.class)
public class InitDialogsTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @After
    public void resetGameConfig() {
        // Runs after every test, failing ones too, because the settings live on the server shared
        // by all tests.
        BackendServer.start().setGameConfig("notice", "");
        BackendServer.start().setGameConfig("update", "0");
        BackendServer.start().setGameConfig("hotter.patch", "0");
    }

    @Test
    public void announcementShowsItsPageAndClosingItGoesOnToTheUpdateCheck() {
        BackendServer.start().setGameConfig("notice", "今晚停服维护");
        BackendServer.start().setGameConfig("update", "1");
        Game.start();
        AnnouncementDialog notice = Game.awaitDialog(AnnouncementDialog.class);
        String page = shadowOf((WebView) Ui.view(notice, "wv")).getLastLoadedUrl();
        // The notice page must open the SDK's notice route, with app_id in its query.
        assertTrue(page, page.startsWith("https://static.gamesdk.example/sdkh5/vuece/index.html#/notice?app_id="));
        // Marks the request count so that only requests sent after the notice closes are checked.
        int mark = Game.requests();
        // While the notice shows, the update dialog must not be up yet.
        assertNull(Game.shown(VersionUpdateDialog.class));

        tap(notice, "btn_know");
        assertFalse(notice.isShowing());
        Game.awaitRequest(mark, "jianChaGengXin");
        Game.awaitDialog(VersionUpdateDialog.class);
    }

    @Test
    public void updateDownloadsTheApkAndHandsItToTheInstaller() {
        BackendServer.start().setGameConfig("update", "1");
        MainActivity game = Game.start();
        VersionUpdateDialog update = Game.awaitDialog(VersionUpdateDialog.class);
        assertEquals("1. 修复已知问题\n2. 优化游戏体验", Ui.text(update, "tv_content"));
        // A non-forced update shows tv_close, so the player can cancel it.
        assertEquals(View.VISIBLE, Ui.view(update, "tv_close").getVisibility());
        int mark = Game.requests();

        tap(update, "btn_update");
        UpdateProgressDialog progress = Game.shown(UpdateProgressDialog.class);
        assertNotNull(progress);
        // The downloaded APK is handed to the installer through an ACTION_VIEW intent with the
        // package-archive MIME type.
        Intent install = Game.next(game, i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("game-update-2.0.0.apk", apk.getName());
        // The file must hold all 64 × 1024 = 65536 bytes, and the progress must read 100.00%
        // before its dialog closes.
        assertEquals(64 * 1024, apk.length());
        assertEquals("100.00%", Ui.text(progress, "tv_progress"));
        assertFalse(progress.isShowing());
        // Starting the update is reported with type "update" and the update's id, 2001.
        Map<String, String> report = Game.awaitRequest(mark, "tiJiaoGengXinData");
        assertEquals("update", report.get("type"));
        assertEquals("2001", report.get("id"));
    }

    @Test
    public void failedDownloadClosesTheProgressAndTellsThePlayer() {
        // A bare Activity and a dialog built by hand keep the app's start out of this test; the
        // download from this host must fail.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        VersionUpdateDialog update = new VersionUpdateDialog(game, "https://down.gamesdk.example/game.apk", "", false, "2001", "");
        update.show();
        tap(update, "btn_update");
        UpdateProgressDialog progress = Game.shown(UpdateProgressDialog.class);
        Wait.until(() -> !progress.isShowing());
        assertEquals(ResourceUtils.getString(game, "com_dorvolin_connection_fail"), ShadowToast.getTextOfLatestToast());
        assertTrue(update.isShowing()); // the player can try again
    }

    @Test
    public void aDownloadTheServerDoesNotHaveFails() {
        MainActivity game = Game.start();
        List<String> failed = new ArrayList<>();
        // ApkDownloader is called directly, and a file the server lacks must reach onFail with its
        // HTTP status.
        new ApkDownloader(game).downloadApk("https://static.gamesdk.example/download/none.apk", new ApkDownloader.DownloadListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onSuccess(String path) {
            }

            @Override
            public void onFail(String msg) {
                failed.add(msg);
            }
        });
        Wait.until(() -> !failed.isEmpty());
        assertEquals("HTTP 404", failed.get(0));
    }

    @Test
    public void cancellingTheUpdateIsReported() {
        BackendServer.start().setGameConfig("update", "1");
        Game.start();
        VersionUpdateDialog update = Game.awaitDialog(VersionUpdateDialog.class);
        int mark = Game.requests();
        // Closing the dialog must be reported with type "cancel" and the same id, 2001.
        tap(update, "tv_close");
        assertFalse(update.isShowing());
        Map<String, String> report = Game.awaitRequest(mark, "tiJiaoGengXinData");
        assertEquals("cancel", report.get("type"));
        assertEquals("2001", report.get("id"));
    }

    @Test
    public void forcedUpdateCannotBeCancelled() {
        // "force" makes the update mandatory: the close button is GONE, and Back leaves the dialog
        // showing.
        BackendServer.start().setGameConfig("update", "force");
        Game.start();
        VersionUpdateDialog update = Game.awaitDialog(VersionUpdateDialog.class);
        assertEquals(View.GONE, Ui.view(update, "tv_close").getVisibility());
        update.onBackPressed();
        assertTrue(update.isShowing());
    }

    @Test
    public void hotPatchIsDownloadedAndPassesItsMd5Check() {
        BackendServer.start().setGameConfig("hotter.patch", "1");
        MainActivity game = Game.start();
        // Waits for the patch_verified flag in the app's preferences, then checks that the dex
        // file holds 8 × 1024 = 8192 bytes.
        Wait.until(() -> SpUtils.getPreferences(game).getBoolean("patch_verified", false));
        File patch = new File(game.getExternalFilesDir(null), "sswl/sswl.dex");
        assertEquals(8 * 1024, patch.length());
    }
}
