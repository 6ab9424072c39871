/*
 * Checks that SDK start-up loads the shipped configuration into the static fields of three wrapper
 * classes, and that those wrappers then post their init reports to the local test backend. The
 * backend is started once for the class. awaitReport polls the backend's recorded requests until
 * one with action postData and the wanted type appears.
 */
package com.dorvolin.sdk.module.event;

import android.app.Application;

import com.dorvolin.sdk.thirdparty.GdtManager;
import com.dorvolin.sdk.thirdparty.KwaiManager;
import com.dorvolin.sdk.thirdparty.TalkingDataSdk;
import com.dorvolin.sdk.utils.SdkConfigLoader;
import com.dorvolin.testing.Wait;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @Test
    public void shippedConfigReachesTheWrappersAndTheirReportsReachTheBackend() throws Exception {
        // init must run before the loader and field checks, because the fields only hold
        // configured values after start-up has read the configuration.
        SdkCore.getInstance().init(app);
        assertTrue(SdkConfigLoader.initTalkingData(app));
        assertEquals("TD-1001", TalkingDataSdk.appId);
        assertEquals("1100001", GdtManager.actionId);
        assertEquals("kwai-1001", KwaiManager.appId);

        Map<String, String> report = awaitReport("gdt_init");
        assertEquals("1", report.get("app_channel"));
        // The report's data parameter is itself a JSON string, so actionKey is read by parsing it.
        assertEquals("gdt-action-key-1001", new JSONObject(report.get("data")).getString("actionKey"));
        awaitReport("kwai_init");
    }

    private static Map<String, String> awaitReport(String type) {
        // A one-slot array lets the polling lambda store the match, since a local variable cannot
        // be assigned inside it. Each poll rescans the whole list, so when several requests match,
        // the last one is returned.
        Map<String, String>[] found = new Map[1];
        Wait.until(() -> {
            // BackendServer.start() is used here, as throughout these tests, to reach the running
            // server and its log of received requests.
            for (Map<String, String> request : BackendServer.start().requests()) {
                if ("postData".equals(request.get("ac")) && type.equals(request.get("type"))) {
                    found[0] = request;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
