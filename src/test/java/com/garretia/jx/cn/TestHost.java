package com.garretia.jx.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.garretia.jx.cn.basesdk.GameConst;
import com.garretia.jx.cn.basesdk.PreferencesUtil;
import com.garretia.jx.cn.basesdk.PrivacyActivity;
import com.garretia.jx.cn.basesdk.UnityPlayerNativeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the tests: Android's launch of the app, and what Unity receives.
 */
public class TestHost {

    /** A new process: the app's statics back to their first values; the app's data stays. */
    public static void newProcess() {
        // Clearing the cached preferences and the crash handler instance makes the next launch
        // create them again, as a fresh process would.
        try {
            Field preferences = PreferencesUtil.class.getDeclaredField("mSpf");
            preferences.setAccessible(true);
            // A null target because the field is static.
            preferences.set(null, null);
            Field crashHandler = CarshHandler.class.getDeclaredField("mInstance");
            crashHandler.setAccessible(true);
            crashHandler.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // Also kept across tests in one JVM, so it is reset along with the fields above.
        GameConst.isLaunchStart = false;
    }

    /** Android starts the activity that the intent resolves to (the launcher when it is null). */
    public static Activity open(Intent intent) {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        if (intent == null) {
            intent = packageManager.getLaunchIntentForPackage("com.garretia.jx.cn");
        }
        try {
            // MATCH_DEFAULT_ONLY resolves as startActivity would; with no match, resolveActivity
            // gives null and this line throws.
            String name = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
            // setup() takes the activity through create, start and resume before it is returned.
            return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Opens the intent's activity as {@link #open} does and returns the intent that that activity starts. */
    public static Intent start(Intent intent) {
        // Null when the activity starts nothing.
        return shadowOf(open(intent)).getNextStartedActivity();
    }

    /** A first launch as a player makes it: the launcher, the consent screen, a tap on 同意, the Unity activity. */
    public static ActivityController<UnityPlayerNativeActivity> launchUnity() {
        // Statics are reset first; the assertion below then requires that consent is not yet
        // stored in this test's data.
        newProcess();
        Intent consent = start(null);
        assertEquals(PrivacyActivity.class.getName(), consent.getComponent().getClassName());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, consent).setup().get();
        // Agreeing stores consent and starts the Unity activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        return Robolectric.buildActivity(UnityPlayerNativeActivity.class, shadowOf(privacy).getNextStartedActivity()).setup();
    }

    /** The messages sent to Unity as "<gameObject>.<method> <message>", oldest first. */
    public static List<String> unity(String prefix) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // A prefix match, so "PermissionSDK." collects every method called on that object.
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    /** Runs the main looper until the condition holds, as a device would while threads answer. */
    public static void await(BooleanSupplier condition) {
        // Ten-second cap; fail throws and so ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each pass runs what other threads posted to the main looper; the test thread is the
            // main thread, so those posts otherwise wait.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives background threads time to progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
