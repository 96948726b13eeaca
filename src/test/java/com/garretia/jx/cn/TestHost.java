package com.garretia.jx.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garretia.jx.cn.basesdk.UnityPlayerNativeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the tests: Android's launch of the app, and what Unity receives.
 */
public class TestHost {

    /** Launches the app's launcher and follows the intent that it starts into the Unity activity. */
    public static ActivityController<UnityPlayerNativeActivity> launchUnity(Intent extra) {
        GameLanunchActivity launch = Robolectric.buildActivity(GameLanunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(UnityPlayerNativeActivity.class.getName(), next.getComponent().getClassName());
        if (extra != null) {
            next.setData(extra.getData());
        }
        return Robolectric.buildActivity(UnityPlayerNativeActivity.class, next).setup();
    }

    /** The messages sent to Unity as "<gameObject>.<method> <message>", oldest first. */
    public static List<String> unity(String prefix) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    /** Runs the main looper until the condition holds, as a device would while threads answer. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
