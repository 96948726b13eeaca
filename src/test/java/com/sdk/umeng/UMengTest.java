package com.sdk.umeng;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.garretia.jx.cn.TestHost;
import com.garretia.jx.cn.basesdk.UnityPlayerNativeActivity;
import com.umeng.commonsdk.utils.UMUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UMengTest {

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void sdkIsSetUpAndLinksWithParametersReachUnity() {
        ActivityController<UnityPlayerNativeActivity> controller = TestHost.launchUnity(link("garretia://open/room?a=1&b=2"));
        UnityPlayerNativeActivity unity = controller.get();
        assertEquals("umeng-app-key", UMUtils.getAppkey(unity));
        assertEquals("hjha", UMUtils.getChannel(unity));

        controller.newIntent(link("garretia://open/room"));
        controller.newIntent(link("garretia://open/shop?c=3"));
        UMengManager.Unity_Instance().Unity_getInstallParams();

        assertEquals(Arrays.asList("UmengSDK.OnLinkOpen {\"a\":\"1\",\"b\":\"2\"}", "UmengSDK.OnLinkOpen {\"c\":\"3\"}"),
                TestHost.unity("UmengSDK."));
    }
}
