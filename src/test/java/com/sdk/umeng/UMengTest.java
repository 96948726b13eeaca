/*
 * Checks that the UMeng SDK starts up and that deep links reach Unity, through the launcher and a
 * Robolectric-built Unity activity. The first launch checks the app key and channel, waits for
 * UMeng initialisation and expects no toast, then is torn down. Three browser links follow: one
 * starts a new Unity activity and two arrive as new intents. An install-parameter request closes
 * the run. The Unity log must then hold exactly two OnLinkOpen messages, so a link without query
 * parameters, and the install reply, send nothing under "UmengSDK.".
 */
package com.sdk.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.garretia.jx.cn.GameLanunchActivity;
import com.garretia.jx.cn.TestHost;
import com.garretia.jx.cn.basesdk.UnityPlayerNativeActivity;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UMengTest {

    /** A link as a browser opens it: an implicit VIEW intent, which must resolve to the launcher. */
    private static Intent link(PackageManager packageManager, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity with MATCH_DEFAULT_ONLY matches only filters that also declare the
        // DEFAULT category, and it returns null when nothing matches, so a missing manifest filter
        // fails here with a NullPointerException.
        assertEquals(GameLanunchActivity.class.getName(), packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        return intent;
    }

    @Test
    public void sdkInitCompletesAndLinksWithParametersReachUnity() {
        ActivityController<UnityPlayerNativeActivity> first = TestHost.launchUnity();
        UnityPlayerNativeActivity unity = first.get();
        assertEquals("umeng-app-key", UMUtils.getAppkey(unity));
        assertEquals("hjha", UMUtils.getChannel(unity));
        // Polls UMeng's init status until it reports done; initialisation need not finish on the
        // calling thread.
        TestHost.await(UMConfigure::getInitStatus);
        // Successful initialisation must finish without any toast.
        assertEquals(0, ShadowToast.shownToastCount());
        // The first activity is destroyed so that the next link arrives while the game is not
        // running.
        first.pause().stop().destroy();

        // Opened while the game is not running: the launcher hands the link on to Unity.
        PackageManager packageManager = unity.getPackageManager();
        ActivityController<UnityPlayerNativeActivity> controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class,
                TestHost.start(link(packageManager, "link-scheme://open/room?a=1&b=2"))).setup();
        // Opened while Unity runs: the singleTask activity gets the launcher's intent as a new intent.
        controller.newIntent(TestHost.start(link(packageManager, "link-scheme://open/room")));
        // A second new intent with its own parameters shows that each link is handled, not only
        // the first.
        controller.newIntent(TestHost.start(link(packageManager, "link-scheme://open/shop?c=3")));
        // The UMeng link stub answers an empty map with Uri.EMPTY here, and the expected list
        // below shows that this reply sends nothing to Unity.
        UMengManager.Unity_Instance().Unity_getInstallParams();

        // The "open/room" link has no query parameters and is absent from the list. The a=1&b=2
        // link arrives as {"a":"1","b":"2"}, keeping the a-then-b order.
        assertEquals(Arrays.asList("UmengSDK.OnLinkOpen {\"a\":\"1\",\"b\":\"2\"}", "UmengSDK.OnLinkOpen {\"c\":\"3\"}"),
                TestHost.unity("UmengSDK."));
    }
}
