/*
 * Checks that the registered crash handler writes an uncaught exception and its cause to the crash
 * log on external storage, then passes the exception on to the default handler that was installed
 * before it. A recording lambda is installed as that earlier handler. A security manager that
 * throws on exit keeps the test JVM running if the handler tries to end the process. Both are
 * undone in the finally block before the log is read.
 */
package com.dorvolin.sdk.crash;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionIsWrittenToTheCrashLogThenHandedToThePreviousHandler() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> system = new ArrayList<>(); // the platform's handler, which ends the process
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> system.add(e));
        // Registering after the recording lambda is installed lets the handler keep that lambda as
        // the previous handler it passes on to.
        CrashHandler.getInstance().register();
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // An empty checkPermission allows every other check, so installing and removing this
            // manager still work and only exit is refused.
            @Override
            public void checkPermission(Permission perm) {
            }
        };
        System.setSecurityManager(noExit);
        try {
            // The exception is dispatched directly through the current default handler, which is
            // now the crash handler, on the test thread itself, so no thread really dies.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom", new ArithmeticException("root cause")));
        } catch (SecurityException exited) {
            // the handler ended the process itself
        } finally {
            System.setSecurityManager(null);
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        File log = new File(Environment.getExternalStorageDirectory(), "sswlLog.log");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("IllegalStateException: boom"));
        assertTrue(text.contains("ArithmeticException: root cause"));
        // Comparing the list's text proves the earlier handler got exactly one throwable, the
        // outer exception rather than its cause.
        assertEquals("[java.lang.IllegalStateException: boom]", system.toString());
    }
}
