/*
 * Checks the crash handler that launch installs as the default uncaught-exception handler. A crash
 * sends one log report with the message, the first stack frames, version code, platform and a time
 * value. The crash is then passed to the handler that was default before launch. The same
 * throwable crashing again sends nothing more, while ReportError with a null stack sends an empty
 * stacktrace.
 */
package com.garretia.jx.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garretia.jx.cn.basesdk.GameFun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

    @Test
    public void crashIsReportedOnceWithMessageStackAndVersionThenHandedOn() throws Exception {
        Servers servers = Servers.start();
        // the platform's handler, which ends the process on a device
        Thread.UncaughtExceptionHandler platform = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // The recorder is set before launch, so the handler that launch installs can be seen
        // passing the crash on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            TestHost.launchUnity();
            // the launcher again, as a link opens it while the game runs
            TestHost.open(null);
            // nanoTime makes the message unique, so the report can't be confused with one left
            // over from elsewhere.
            IllegalStateException crash = new IllegalStateException("boom " + System.nanoTime());
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // await keeps the main looper running while the report is sent and received.
            TestHost.await(() -> servers.logReports.size() == 1);
            Map<String, String> report = servers.logReports.get(0);
            assertEquals("carshHandler," + crash.getMessage(), report.get("log"));
            assertTrue(report.get("stacktrace").startsWith("\r\n" + crash.getStackTrace()[0] + "\r\n" + crash.getStackTrace()[1]));
            assertEquals("200", report.get("vercode"));
            assertEquals("Android", report.get("plat"));
            assertTrue(Long.parseLong(report.get("time")) > 1600000000L);
            assertEquals(List.of(crash), handedOn);

            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            GameFun.ReportError("other " + System.nanoTime(), (String) null);
            TestHost.await(() -> servers.logReports.size() == 2);
            // The sleep and a final idle give any late third report time to land, so a duplicate
            // for the repeated crash would be counted.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, servers.logReports.size());
            // The second report is ReportError's, since a crash report would carry frames; its
            // null stack arrives as an empty string.
            assertEquals("", servers.logReports.get(1).get("stacktrace"));
        } finally {
            // Restores the platform handler so later tests in the same JVM don't hand their
            // crashes to this list.
            Thread.setDefaultUncaughtExceptionHandler(platform);
            servers.stop();
        }
    }
}
