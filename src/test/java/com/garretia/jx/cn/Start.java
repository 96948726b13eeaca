package com.garretia.jx.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start example: Robolectric plays Android. It launches the manifest's launcher as a new
 * player would, follows each intent that an activity starts, taps 同意 on the consent screen, and
 * prints what happened. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Activity launch = TestHost.open(null);
        System.out.println("launched: " + launch.getClass().getName());
        // Each step opens the intent that the previous activity started, as Android would.
        Activity consent = TestHost.open(shadowOf(launch).getNextStartedActivity());
        System.out.println("consent screen: " + consent.getClass().getName() + " (launch activity finished: " + launch.isFinishing() + ")");
        // The consent screen is a dialog, so the button is found in the latest dialog rather than
        // in the activity.
        Button agree = ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree);
        System.out.println("tap: " + agree.getText());
        agree.performClick();
        Activity unity = TestHost.open(shadowOf(consent).getNextStartedActivity());
        System.out.println("running: " + unity.getClass().getName() + " (consent screen finished: " + consent.isFinishing() + ")");
        // The messages to Unity are read from the log under the "Unity" tag, as TestHost.unity
        // does.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("to Unity: " + item.msg);
        }
    }
}
