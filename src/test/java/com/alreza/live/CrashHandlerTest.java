/*
 * Tests that CrashHandler.init installs a default uncaught-exception handler. When that handler is
 * called with an exception, it must leave a crash log under crashDir containing the message and
 * then pass the same exception to the handler that was in place before.
 */
package com.alreza.live;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * The handler before the test, restored afterwards so the one this test installs does not
     * reach other tests.
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void uncaughtExceptionIsWrittenToTheCrashLogAndPassedOn() throws Exception {
        // Robolectric is told external storage is mounted, so there is storage to write the log
        // to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final Throwable[] passedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());

        IllegalStateException crash = new IllegalStateException("claw stuck");
        // The handler init installed is now the default and is called directly, with no real
        // thread dying.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, passedOn[0]);
        // Only the first file found is read, so any log containing the message passes.
        File[] logs = new File(CrashHandler.crashDir).listFiles();
        assertTrue(logs != null && logs.length > 0);
        String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("claw stuck"));
    }
}
