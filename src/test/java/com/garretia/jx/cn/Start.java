package com.garretia.jx.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start example: Robolectric plays Android. It launches the manifest's launcher, follows the
 * intent that it starts, and prints what happened. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Activity launch = Robolectric.buildActivity(GameLanunchActivity.class).setup().get();
        System.out.println("launched: " + launch.getClass().getName());
        Intent next = shadowOf(launch).getNextStartedActivity();
        Class<? extends Activity> started = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity unity = Robolectric.buildActivity(started, next).setup().get();
        System.out.println("running: " + unity.getClass().getName() + (unity.isFinishing() ? " (finishing)" : ""));
        System.out.println("launch activity finished: " + launch.isFinishing());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("to Unity: " + item.msg);
        }
    }
}
