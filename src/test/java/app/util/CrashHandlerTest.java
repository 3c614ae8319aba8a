/*
 * Checks the CrashHandler that the app's start installs as the default uncaught-exception handler.
 * A bad foreground-service notification crash scheduled on the main thread must be swallowed and
 * written to error_reports.log in the files directory, while another exception must reach the
 * default handler set before the CrashHandler was built.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Application;
import android.app.RemoteServiceException.BadForegroundServiceNotificationException;
import android.app.IApplicationThread;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void swallowsAndReportsHandledCrashesAndHandsOnOthers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler);

        // The system makes the main thread throw this for a bad foreground-service notification.
        IApplicationThread appThread = ActivityThread.currentActivityThread().getApplicationThread();
        // scheduleCrash makes the main looper throw this exception type with the given message.
        appThread.scheduleCrash("Bad notification for startForeground",
                BadForegroundServiceNotificationException.TYPE_ID, null);
        shadowOf(Looper.getMainLooper()).idle(); // would throw if not swallowed
        String reports = new String(Files.readAllBytes(new File(app.getFilesDir(), "error_reports.log").toPath()));
        // The report names the nested exception class, hence the $, followed by its message.
        assertTrue(reports.contains("$BadForegroundServiceNotificationException: Bad notification for startForeground"));

        List<Throwable> handedOn = new ArrayList<>();
        try {
            // The recorder is made default before a new CrashHandler is built; an exception of
            // another type must reach it unchanged and alone.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
            IllegalStateException other = new IllegalStateException("other");
            new CrashHandler().uncaughtException(Thread.currentThread(), other);
            assertEquals(List.of(other), handedOn);
        } finally {
            // Puts the app's handler back for later tests.
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }
}
