/*
 * Checks PermissionManager requests after a full launch. A request starts the RequsetPermission
 * screen with a tip naming the group, and that screen's answer goes back to the Unity activity. A
 * grant sends PermissionSDK.PermissionCallBack with the group's index, while a denial sends
 * nothing. A group already asked is not asked again, indices 3 and -1 start nothing, and a group
 * counts as granted only when all its permissions are.
 */
package com.sdk.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.garretia.jx.cn.TestHost;
import com.garretia.jx.cn.basesdk.R;
import com.garretia.jx.cn.basesdk.RequsetPermission;
import com.garretia.jx.cn.basesdk.UnityPlayerNativeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * The two permissions asked for with index 1.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private UnityPlayerNativeActivity unity;
    private PermissionManager manager;

    @Before
    public void launch() {
        unity = TestHost.launchUnity().get();
        manager = PermissionManager.Unity_Instance();
    }

    /** Unity asks; RequsetPermission runs with the user's answer, and its result comes back to the Unity activity. */
    private void ask(int index, String tipWord, String[] permissions, int answer) {
        manager.Unity_requestPermission(index);
        Intent request = shadowOf(unity).getNextStartedActivity();
        RequsetPermission screen = Robolectric.buildActivity(RequsetPermission.class, request).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.permissionInfo)).getText().toString().contains(tipWord));
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The screen's request also shows up as a started REQUEST_PERMISSIONS intent, which is how
        // the platform asks.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        assertArrayEquals(permissions, asked.requestedPermissions);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // Grants are recorded in the application's state, which Unity_isPermission reads
            // afterwards.
            shadowOf(unity.getApplication()).grantPermissions(permissions);
        }
        int[] answers = new int[permissions.length];
        Arrays.fill(answers, answer);
        // The result method is called directly with the same answer for every permission, as the
        // platform would after the dialog.
        screen.onRequestPermissionsResult(asked.requestCode, permissions, answers);
        assertTrue(screen.isFinishing());
        // Handing the screen's result code and intent back to the Unity activity completes the
        // round trip that sends the callback.
        shadowOf(unity).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void grantedLocationIsReportedWithItsIndex() {
        // The location group is not yet granted before it is asked.
        assertFalse(manager.Unity_isPermission(1));
        ask(1, "地理位置", LOCATION, PackageManager.PERMISSION_GRANTED);
        assertEquals(Collections.singletonList("PermissionSDK.PermissionCallBack 1"), TestHost.unity("PermissionSDK."));
        assertTrue(manager.Unity_isPermission(1));
    }

    @Test
    public void deniedSendsNothingAndEachGroupIsAskedOnce() {
        ask(0, "麦克风", new String[]{Manifest.permission.RECORD_AUDIO}, PackageManager.PERMISSION_DENIED);
        assertTrue(TestHost.unity("PermissionSDK.").isEmpty());
        // Group 0 was already asked once, so asking again starts nothing.
        manager.Unity_requestPermission(0);
        manager.Unity_requestPermission(3);
        manager.Unity_requestPermission(-1);
        assertNull(shadowOf(unity).getNextStartedActivity());
        assertFalse(manager.Unity_isPermission(3));
    }

    @Test
    public void isPermissionNeedsTheWholeGroup() {
        // Coarse alone leaves the group incomplete; both location permissions are needed for true.
        shadowOf(unity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertFalse(manager.Unity_isPermission(1));
        shadowOf(unity.getApplication()).grantPermissions(LOCATION);
        assertTrue(manager.Unity_isPermission(1));
    }
}
