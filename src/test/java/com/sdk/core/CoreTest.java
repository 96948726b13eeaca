/*
 * Exercises the CoreManager calls Unity makes after a full launch: store and version values,
 * toasts, the stored policy flag, the clipboard, opening links, restart, and the update dialog
 * with its download and install. A restart with the policy flag cleared kills the process and
 * relaunches into consent. A local HttpServer serves downloads, while port 1 on loopback gives a
 * failing connection, and that failure posts an UpdateManager error report to the test servers.
 */
package com.sdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.garretia.jx.cn.GameLanunchActivity;
import com.garretia.jx.cn.TestHost;
import com.garretia.jx.cn.basesdk.PrivacyActivity;
import com.garretia.jx.cn.basesdk.R;
import com.garretia.jx.cn.basesdk.UnityPlayerNativeActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private UnityPlayerNativeActivity unity;
    private CoreManager core;
    private Servers servers;
    /**
     * Only the download test starts this server, so the teardown checks for null before stopping
     * it.
     */
    private HttpServer apkServer;

    @Before
    public void launch() throws Exception {
        servers = Servers.start();
        unity = TestHost.launchUnity().get();
        core = CoreManager.Unity_Instance();
    }

    @After
    public void stop() {
        servers.stop();
        if (apkServer != null) {
            apkServer.stop(0);
        }
    }

    @Test
    public void storeVersionToastPolicyAndClipboard() {
        assertEquals("hjha", core.Unity_store());
        assertEquals(200, core.Unity_verCode());
        core.Unity_makeText("你好");
        TestHost.await(() -> "你好".equals(ShadowToast.getTextOfLatestToast()));
        core.Unity_setPolicyState(true);
        assertTrue(core.Unity_getPolicyState());
        core.Unity_setPolicyState(false);
        assertFalse(core.Unity_getPolicyState());
        // A fresh clipboard reads back as the empty string, not null.
        assertEquals("", core.Unity_readClipBoard());
        core.Unity_writeClipBoard("邀请码 42");
        assertEquals("邀请码 42", core.Unity_readClipBoard());
    }

    @Test
    public void openUrlOnlyForHttpAndRestartShowsConsentAgainOnceWithdrawn() {
        // A scheme other than http or https starts no activity.
        core.Unity_openUrl("ftp://example.org/x");
        assertNull(shadowOf(unity).getNextStartedActivity());
        for (String url : new String[]{"http://example.org/a", "https://example.org/b"}) {
            core.Unity_openUrl(url);
            Intent view = shadowOf(unity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }
        // Clearing the flag before restart is what sends the relaunch to consent later.
        core.Unity_setPolicyState(false);
        core.Unity_restartApp();
        assertTrue(unity.isFinishing());
        // The kill is awaited with the looper running, because it may follow work posted to the
        // main thread.
        TestHost.await(() -> ShadowProcess.wasKilled(Process.myPid()));
        Intent restart = shadowOf(unity).getNextStartedActivity();
        assertEquals(GameLanunchActivity.class.getName(), restart.getComponent().getClassName());
        // The relaunch happens in a simulated new process; with the flag cleared, the launcher's
        // next intent is the consent screen.
        TestHost.newProcess();
        assertEquals(PrivacyActivity.class.getName(), TestHost.start(restart).getComponent().getClassName());
    }

    /** Unity calls in from its own thread. */
    private Dialog showUpdate(String url, boolean force) throws InterruptedException {
        // The second argument is JSON with content for the description and isForce for whether
        // cancel is hidden.
        Thread unityThread = new Thread(() -> core.Unity_updateApp(url, "{\"content\":\"新版本\",\"isForce\":" + force + "}"));
        unityThread.start();
        unityThread.join();
        // Idling runs whatever the call posted to the main thread, so the dialog exists before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本", ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString());
        return dialog;
    }

    @Test
    public void forcedUpdateHidesCancelAndCancelCloses() throws Exception {
        // A forced update hides the cancel button, so the player can only update.
        assertEquals(View.GONE, showUpdate("http://127.0.0.1:1/a.apk", true).findViewById(R.id.btn_cancel).getVisibility());
        Dialog dialog = showUpdate("http://127.0.0.1:1/a.apk", false);
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updateDownloadsShowsPercentAndOpensTheInstallScreen() throws Exception {
        byte[] apk = new byte[200000];
        // The fixed seed makes the content the same on every run, so the saved file can be
        // compared byte for byte.
        new Random(7).nextBytes(apk);
        // Port 0 lets the system choose a free port, which is read back for the URL.
        apkServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        apkServer.createContext("/game.apk", exchange -> {
            // The exact Content-Length tells the client the total size, against which the label's
            // percent reaches 100.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        apkServer.start();
        Dialog dialog = showUpdate("http://127.0.0.1:" + apkServer.getAddress().getPort() + "/game.apk", true);
        TextView button = dialog.findViewById(R.id.btn_update);
        button.performClick();
        // The dialog closes once the download ends.
        TestHost.await(() -> !dialog.isShowing());

        assertEquals("正在下载 100%", button.getText().toString());
        // The file is saved as hjha.apk in the external cache directory.
        assertArrayEquals(apk, Files.readAllBytes(new File(unity.getExternalCacheDir(), "hjha.apk").toPath()));
        Intent install = shadowOf(unity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install screen receives the file through the app's fileProvider authority under the
        // apk path, typed as a package archive.
        assertEquals("content://com.garretia.jx.cn.fileProvider/apk/hjha.apk", install.getDataString());
    }

    @Test
    public void failedDownloadIsReportedClosesTheDialogAndCanBeTriedAgain() throws Exception {
        Dialog dialog = showUpdate("http://127.0.0.1:1/missing.apk", false);
        dialog.findViewById(R.id.btn_update).performClick();
        TestHost.await(() -> !dialog.isShowing());
        TestHost.await(() -> !servers.logReports.isEmpty());
        // A failed download posts a report whose stacktrace is the fixed text UpdateManager error,
        // tagged with version code 200.
        assertEquals("UpdateManager error", servers.logReports.get(0).get("stacktrace"));
        assertEquals("200", servers.logReports.get(0).get("vercode"));
        // After the failure, the dialog can be shown and used again.
        Dialog again = showUpdate("http://127.0.0.1:1/missing.apk", false);
        again.findViewById(R.id.btn_cancel).performClick();
        assertFalse(again.isShowing());
    }
}
