/*
 * Drives WeChatManager through its Unity entry points against a WeChat package that Robolectric
 * installs, and against local servers (standin.Servers) that stand in for the token, user-info and
 * order services. Each test starts the servers and the Unity host; @After stops the servers. Three
 * helpers do the common work: one registers the WeChat package, one takes the request intent that
 * the WeChat SDK started, and one parses a Unity message's JSON. Replies from WeChat are delivered
 * by calling onResp on the entry activities, so each test follows a request out to WeChat and its
 * reply back to Unity.
 */
package com.sdk.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Message;

import com.garretia.jx.cn.TestHost;
import com.garretia.jx.cn.wxapi.WXEntryActivity;
import com.garretia.jx.cn.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private Servers servers;
    private Application app;
    private WeChatManager wx;

    @Before
    public void launch() throws Exception {
        // Login and pay reach these servers over HTTP; the pay test stops them part way to make
        // the order request fail.
        servers = Servers.start();
        app = TestHost.launchUnity().get().getApplication();
        // The tests call the same Unity_ methods that the game calls on this instance.
        wx = WeChatManager.Unity_Instance();
    }

    @After
    public void stop() {
        servers.stop();
    }

    /** WeChat with an API level that allows pay but not customer service chat. */
    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        // This value lets WeChat pay work but not customer service chat; the share test depends on
        // it when it expects Unity_openWxKf to return false.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 620000000);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        // Once this runs, the package manager reports WeChat as installed; without it, login and
        // pay take the "未安装微信" path.
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** What the WeChat SDK handed to WeChat's activity. */
    private Bundle sentToWeChat() {
        // A one-element array lets the lambda store the intent it finds, since a lambda cannot
        // assign a local variable.
        Intent[] sent = new Intent[1];
        // getNextStartedActivity removes and returns the oldest recorded start, or null, so
        // polling both waits for the SDK's start and consumes it.
        TestHost.await(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", sent[0].getComponent().getPackageName());
        // The extras hold the serialised request; the tests rebuild it with SendAuth.Req(Bundle),
        // PayReq.fromBundle or SendMessageToWX.Req(Bundle).
        return sent[0].getExtras();
    }

    private JsonObject lastToUnity(String method) {
        // The trailing space makes the prefix end at the method name, so a longer method name
        // sharing the same start is not counted.
        TestHost.await(() -> !TestHost.unity("WeChatSDK." + method + " ").isEmpty());
        // Takes the earliest message for the method, which is the only one when this is called.
        String message = TestHost.unity("WeChatSDK." + method + " ").get(0);
        // Drops everything up to the first space, the object and method name. For
        // "WeChatSDK.ShareCallBack {...}" only the JSON stays, and spaces inside the JSON do not
        // matter.
        return JsonParser.parseString(message.substring(message.indexOf(' ') + 1)).getAsJsonObject();
    }

    @Test
    public void withoutWeChatLoginAndPayOnlyTell() {
        wx.Unity_login();
        wx.Unity_pay(1, 1, 600, 7);
        assertTrue(ShadowToast.showedToast("未安装微信"));
        // A single entry: login without WeChat only shows the toast, while pay also reports -1 to
        // Unity.
        assertEquals(Collections.singletonList("WeChatSDK.PayCallBack -1"), TestHost.unity("WeChatSDK."));
        assertFalse(wx.Unity_isInstalled());
    }

    @Test
    public void loginGoesFromWeChatsReplyToTokenToUserInfo() {
        installWeChat();
        wx.Unity_login();
        // The request that reached WeChat must carry the user-info scope and the state that the
        // reply has to echo back.
        SendAuth.Req auth = new SendAuth.Req(sentToWeChat());
        assertEquals("snsapi_userinfo", auth.scope);
        assertEquals("none-xuxx", auth.state);

        // setup() runs the activity through create, start and resume; onResp is then called
        // directly, as when WeChat returns.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp reply = new SendAuth.Resp();
        // The reply's state must match the request's state; a different one is rejected further
        // down with "登录标识错误".
        reply.state = auth.state;
        reply.code = "code-1";
        entry.onResp(reply);
        assertTrue(entry.isFinishing());
        JsonObject user = lastToUnity("LoginCallBack");
        String openid = user.get("openid").getAsString();
        assertEquals("玩家" + openid.substring(1, 5), user.get("nickName").getAsString());
        assertEquals("u" + openid.substring(1), user.get("unionid").getAsString());
        assertEquals(0, user.get("sex").getAsInt());
        assertEquals(0, user.get("errCode").getAsInt());

        // WeChat's error replies to a used code and to a user-info request: the game is told
        reply.code = "";
        // The token server refuses an empty code, which gives a "网络错误" toast and a second, failed
        // LoginCallBack.
        entry.onResp(reply);
        TestHost.await(() -> TestHost.unity("WeChatSDK.LoginCallBack").size() == 2);
        assertTrue(ShadowToast.showedToast("网络错误"));
        // A GET_INFO message sent straight to a new handler stands in for an error reply to the
        // user-info request; sendToTarget queues it on that handler's looper.
        Message info = Message.obtain(new WxApiHandler(wx, entry), WxApiHandler.GET_INFO);
        info.getData().putString("result", "{\"errcode\":40003,\"errmsg\":\"invalid openid\"}");
        info.sendToTarget();
        TestHost.await(() -> TestHost.unity("WeChatSDK.LoginCallBack").size() == 3);
        // A failed login always sends this same payload: errCode -1, with sex and platform at 0.
        String failed = "WeChatSDK.LoginCallBack {\"errCode\":-1,\"sex\":0,\"platform\":0}";
        assertEquals(Arrays.asList(failed, failed), TestHost.unity("WeChatSDK.LoginCallBack").subList(1, 3));

        // A user cancel and a state mismatch each show a toast only; the callback count stays at
        // 3.
        reply.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(reply);
        assertTrue(ShadowToast.showedToast("用户取消授权"));
        reply.state = "other";
        entry.onResp(reply);
        assertTrue(ShadowToast.showedToast("登录标识错误"));
        assertEquals(3, TestHost.unity("WeChatSDK.LoginCallBack").size());
    }

    @Test
    public void payTakesTheOrderToWeChatAndReportsItsReply() {
        installWeChat();
        wx.Unity_pay(1001, 2, 600, 77);
        PayReq pay = new PayReq();
        pay.fromBundle(sentToWeChat());
        assertEquals("wx1001-600", pay.prepayId);
        assertEquals("wx-app-id", pay.appId);
        assertEquals("Sign=WXPay", pay.packageValue);
        assertFalse(pay.sign.isEmpty());

        PayResp reply = new PayResp();
        // A cancel from WeChat shows "取消支付" and reports -2, the first pay callback in the list
        // checked at the end.
        reply.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(reply);
        assertTrue(ShadowToast.showedToast("取消支付"));

        // With a third argument of 0 the order server refuses the order, which shows "生成订单失败" and
        // reports -1.
        wx.Unity_pay(1002, 2, 0, 77);
        TestHost.await(() -> TestHost.unity("WeChatSDK.PayCallBack").size() == 2);
        assertTrue(ShadowToast.showedToast("生成订单失败"));
        // the pay server out of reach
        servers.stop();
        wx.Unity_pay(1003, 2, 600, 77);
        TestHost.await(() -> TestHost.unity("WeChatSDK.PayCallBack").size() == 3);
        // The successful order sends nothing to Unity itself; only WeChat's reply to it does, so
        // the three entries are the cancel and the two failures, in that order.
        assertEquals(Arrays.asList("WeChatSDK.PayCallBack -2", "WeChatSDK.PayCallBack -1", "WeChatSDK.PayCallBack -1"), TestHost.unity("WeChatSDK."));
    }

    @Test
    public void shareSendsTheWebPageAndReportsTheReply() {
        installWeChat();
        // Type 3 in the share JSON gives the chat-session scene, as the assertion below shows.
        wx.Unity_share("{\"title\":\"来玩\",\"desc\":\"一起\",\"url\":\"https://game.example/invite\",\"type\":3}");
        SendMessageToWX.Req share = new SendMessageToWX.Req(sentToWeChat());
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
        assertEquals("https://game.example/invite", ((WXWebpageObject) share.message.mediaObject).webpageUrl);
        assertEquals("来玩", share.message.title);

        SendMessageToWX.Resp reply = new SendMessageToWX.Resp();
        // The reply carries the request's transaction; the manager hands it back to Unity as
        // shareTag.
        reply.transaction = share.transaction;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(reply);
        JsonObject result = lastToUnity("ShareCallBack");
        // errCode keeps its default of 0, which is reported as state 0.
        assertEquals(0, result.get("state").getAsInt());
        assertEquals(share.transaction, result.get("shareTag").getAsString());
        // The WeChat version installed here is below the one customer service chat needs, so the
        // call reports false.
        assertFalse(wx.Unity_openWxKf("corp", "https://work.weixin.qq.com/kfid/x"));
    }
}
