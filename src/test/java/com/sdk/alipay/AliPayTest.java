/*
 * Checks the AliPay order flow after a full launch, with the local test servers running. An order
 * with 600 as its third argument gets through to payment and, when not paid, Unity gets
 * PayCallBack 1 and a 支付失败! toast. A call with 0 there, or any call made while the servers are
 * stopped, shows only 生成订单失败! and sends Unity nothing.
 */
package com.sdk.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garretia.jx.cn.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class AliPayTest {
    private Servers servers;

    @Before
    public void launch() throws Exception {
        servers = Servers.start();
        TestHost.launchUnity();
    }

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void orderGoesToPayTaskAndUnpaidEndsInOne() {
        AliPayManager.Unity_Instance().Unity_pay(5001, 3, 600, 1);
        TestHost.await(() -> !TestHost.unity("AliPaySDK.").isEmpty());
        // Exactly one callback arrives, with 1 as the unpaid result.
        assertEquals(Collections.singletonList("AliPaySDK.PayCallBack 1"), TestHost.unity("AliPaySDK."));
        assertTrue(ShadowToast.showedToast("支付失败!"));
    }

    @Test
    public void refusedOrUnreachableOrderOnlyTells() {
        AliPayManager.Unity_Instance().Unity_pay(5002, 3, 0, 1);
        TestHost.await(() -> ShadowToast.showedToast("生成订单失败!"));
        servers.stop();
        int shown = ShadowToast.shownToastCount();
        AliPayManager.Unity_Instance().Unity_pay(5003, 3, 600, 1);
        // The stopped servers lead to two new toasts, and the later one must be the order failure.
        TestHost.await(() -> ShadowToast.shownToastCount() == shown + 2);
        assertEquals("生成订单失败!", ShadowToast.getTextOfLatestToast());
        assertTrue(TestHost.unity("AliPaySDK.").isEmpty());
    }
}
