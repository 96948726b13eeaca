/*
 * Bridges Unity calls to the WeChat open SDK for login, payment, sharing, opening a mini program
 * and opening a customer service chat, and reports results back through GameFun under one game
 * object name. The SDK handle api is only created in onCreate, so onCreate must run before any
 * method that touches api. Login takes three steps: Unity_login sends an auth request,
 * loginUserAgree trades the returned code for a token, and WxApiHandler then fetches the profile
 * and calls LoginCallBack. Payment takes two: Unity_pay posts an order to a server, and
 * WxApiHandler parses the reply and calls payReq. The last constructed instance is kept in the
 * static Instance for Unity to reach.
 */
package com.sdk.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.garretia.jx.cn.basesdk.ActivityBehavior;
import com.garretia.jx.cn.basesdk.GameFun;
import com.garretia.jx.cn.basesdk.GameLog;
import com.garretia.jx.cn.basesdk.JsonUtil;
import com.garretia.jx.cn.basesdk.NetworkUtil;
import com.garretia.jx.cn.basesdk.ShareContent;
import com.garretia.jx.cn.webplat.R;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * 微信sdk管理类
 */
public class WeChatManager implements ActivityBehavior
{

    /** 实例*/
    private static WeChatManager Instance;
    /**
     * Receives the network replies; each request passes a WxApiHandler code that selects how the
     * reply is handled.
     */
    private WxApiHandler wxApiHandler;
    /** 游戏对象名称*/
    public final String GameObjectName="WeChatSDK";

    private Activity mainActivity;
    /**
     * Null until onCreate runs.
     */
    private IWXAPI api;


    public WeChatManager(Activity activity)
    {
        // Overwritten on each construction, so Unity_Instance returns the most recent manager.
        Instance = this;
        mainActivity = activity;
        wxApiHandler = new WxApiHandler(this, mainActivity);
        GameLog.Debug("WeChatManager");
    }


    /**
     *回调unity方法
     * @param callName
     * @param msg
     */
    public void CallUnityMethod(String callName, String msg)
    {
        GameFun.CallUnityFun(GameObjectName, callName, msg);
    }

    /**
     * 用于unity调用函数
     * @return
     */
    public static WeChatManager Unity_Instance()
    {
        // Only logs; the null is still returned to the caller.
        if(Instance==null)
            GameLog.Error("WeChatManager Instance is null!");
        return Instance;
    }


    /**
     * 提示文本
     * @param msg
     */
    public void tipText(String msg)
    {
        Toast.makeText(mainActivity,msg, Toast.LENGTH_LONG).show();
    }
    /**
     * 登陆请求
     */
    public void Unity_login()
    {
        // Without WeChat installed no request is sent and Unity gets no callback, only the toast.
        if(!api.isWXAppInstalled())
        {
            tipText("未安装微信");
            return;
        }

        //登陆消息
            GameLog.Debug("wx_login");
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The scope asks for profile access, which the GET_INFO step later reads; state
            // carries the fixed WXConst value.
            req.state = WXConst.LogReqStr;
            api.sendReq(req);
    }


    /**
     * 微信支付
     */
    public void Unity_pay( int num,int songNum,int hb ,int PlayerId) {

        if(!api.isWXAppInstalled())
        {
            tipText("未安装微信");
            // Reports failure to Unity at once, the same "-1" the handler sends when the order
            // reply cannot be parsed.
            CallUnityMethod("PayCallBack", "-1");
            return;
        }
        tipText("正在创建订单");
        String body = "WIDout_trade_no=%s&WIDtotal_fee=%s&buylx=%s&num=%s" ;
        // Arguments fill the placeholders in this order: num, hb, songNum, PlayerId; e.g. num=3,
        // songNum=1, hb=600, PlayerId=42 gives
        // "WIDout_trade_no=3&WIDtotal_fee=600&buylx=1&num=42".
        final String post = String.format(body,num, hb,songNum,PlayerId);

        // The reply reaches wxApiHandler with what=WxPayOrder, where its JSON is turned into a
        // payReq call.
        NetworkUtil.sendURLPost(wxApiHandler,"https://pay.example/pay_native_wx_app/wxpay/app_pay_submit2023.php", post, NetworkUtil.UTF8,WxApiHandler.WxPayOrder);

    }

    /**
     * 判断是否安装
     * @return
     */
    public boolean Unity_isInstalled()
    {
        return api.isWXAppInstalled();
    }


    /**
     * 小游戏支持
     * @param userName   用户
     * @param path       路径
     */
    public void Unity_openApplet(String userName,String path)
    {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小游戏原始id
        req.path = path;
        // Opens the released build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 正式版
        api.sendReq(req);
    }

    /**
     * Returns true only when the request was sent; false means the installed WeChat reports an API
     * level below what customer service chat needs.
     */
    public boolean Unity_openWxKf(String corpId,String url)
    {
        // 仅在微信支持的API版本足够时打开客服会话
        if ( api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT )
        {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId; // 企业ID
            req.url = url; // 客服URL

            api.sendReq(req);
            GameLog.Debug("企业id:" + corpId + ",客服连接:" + url);
            return true;
        }
        return false;
    }

    /**
     * 用户登陆
     * @param code
     */
    public void loginUserAgree(String code)
    {
        // Builds the code-for-token URL from the app id and secret string resources; the reply
        // goes to the handler as GET_TOKEN, which continues to the profile request.
        String strWebAddr = String.format( "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                mainActivity.getString(R.string.wx_appid),mainActivity.getString(R.string.wx_secret), code);
        NetworkUtil.sendURLGet(wxApiHandler, strWebAddr, NetworkUtil.ISO_8859_1,WxApiHandler.GET_TOKEN);
    }

    /**
     * 调起微信支付
     * @param appId
     * @param partnerId
     * @param prepayId
     * @param nonceStr
     * @param timeStamp
     * @param packageValue
     * @param sign
     */
    public void payReq(String appId,String partnerId,String prepayId,String nonceStr,String timeStamp,String packageValue,String sign)
    {
        //调用微信支付
        PayReq req = new PayReq();
        // Called by WxApiHandler with the fields of the server's order reply, copied unchanged.
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        // Fixed extra data attached to every payment request.
        req.extData= "app data"; // optional
        api.sendReq(req);
    }

    /**
     * 分享
     * @param json
     */
    public void Unity_share(String json)
    {
        // Shares a web page when url is non-empty, otherwise the image loaded from imgfile; type
        // picks chat (3) or moments (4).
        ShareContent content=JsonUtil.toObject(json, ShareContent.class);
        //外部发图片
        Bitmap icon=null;
        // An image file is read only when a path is given; if reading it throws, the share is
        // abandoned with no request sent.
        if(content.imgfile!=null&&content.imgfile.length()>0)
        {
            //加载分享的图片文件
            try
            {
                FileInputStream fis = new FileInputStream(content.imgfile);
                //解码图片
                icon =  BitmapFactory.decodeStream(fis);
                //关闭流
                fis.close();
            }
            catch(Exception e){
                GameLog.Error("读取图片出错:"+e.getMessage());
                return;
            }
        }

        //加载启动图标
        Bitmap defalutIcon = BitmapFactory.decodeResource(mainActivity.getResources(), R.mipmap.app_icon);
        // The thumbnail is always the app icon scaled to 64x64; the full-size icon is recycled
        // once the scaled copy exists.
        Bitmap thumbIcon = Bitmap.createScaledBitmap(defalutIcon, 64, 64, true);
        defalutIcon.recycle();

        boolean isWeb = false;//是否跳转url
        // A non-empty url makes this a web page share and the loaded image is then not used.
        if (content.url!=null&&content.url.length()>0) isWeb = true;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        WXMediaMessage message = new WXMediaMessage();
        message.title = content.title;
        message.description =content.desc;
        // Passing true recycles thumbIcon right after it is encoded to PNG bytes.
        message.thumbData = bmpToByteArray(thumbIcon, true);

        req.message = message;

        //会话
        if (content.type== 3)
        {
            // Any type other than 3 or 4 leaves scene unassigned.
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        //朋友圈
        if (content.type== 4)
        {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        if (isWeb)
        {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = content.url;
            message.mediaObject = webpage;
            req.transaction = buildTransaction("webpage");
        }
        else {
            WXImageObject imgObj=new WXImageObject(icon);
            message.mediaObject = imgObj;
            req.transaction = buildTransaction("img");
        }

        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Tags the request with its kind plus the millisecond clock, e.g. "img" followed by that
        // number; a null type gives the clock value alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * bitmap To ByteArray
     * @param bmp
     * @param needRecycle
     * @return
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // Encodes as PNG, which is lossless, so the quality value of 100 has no effect.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling is safe here because the encoded bytes are already held in output.
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onCreate()
    {
        final String appid=mainActivity.getString(R.string.wx_appid);
        GameLog.Debug("wxappid:"+appid);
        // Creates and registers the SDK handle with the app id from resources; every other api
        // call depends on this.
        api = WXAPIFactory.createWXAPI(mainActivity, appid, false);
        api.registerApp(appid);
        // Registers the app again each time WeChat broadcasts the refresh action.
        mainActivity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                api.registerApp(appid);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * The remaining lifecycle callbacks do nothing for this manager.
     */
    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void onRestart() {}

    @Override
    public void onStop() {}

    @Override
    public void onDestroy() {}

    @Override
    public void onNewIntent(Intent intent)
    {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {}
}
