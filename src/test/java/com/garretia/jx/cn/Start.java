package com.garretia.jx.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start example: Robolectric plays Android. It launches the manifest's launcher as a new
 * player would, follows each intent that an activity starts, taps 同意 on the consent screen, and
 * prints what happened. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> started = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(started, next).setup().get();
    }

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.garretia.jx.cn");
        Activity launch = Robolectric.buildActivity(GameLanunchActivity.class, launcher).setup().get();
        System.out.println("launched: " + launch.getClass().getName());
        Activity consent = follow(launch);
        System.out.println("consent screen: " + consent.getClass().getName() + " (launch activity finished: " + launch.isFinishing() + ")");
        Button agree = ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree);
        System.out.println("tap: " + agree.getText());
        agree.performClick();
        Activity unity = follow(consent);
        System.out.println("running: " + unity.getClass().getName() + " (consent screen finished: " + consent.isFinishing() + ")");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("to Unity: " + item.msg);
        }
    }
}
