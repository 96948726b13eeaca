/*
 * Handles network replies for WeChatManager, choosing the step by the message's what code and
 * parsing the JSON string stored under "result" in the message data. An order reply is turned into
 * a payReq call. A token reply starts a profile request that comes back to this same handler as
 * GET_INFO, and a profile reply becomes a LoginCallBack to Unity. Whenever a reply cannot be
 * parsed or a key is missing, the user sees a toast and Unity gets a failure: "-1" for payment, or
 * a UserInfo with errCode -1 for login.
 */
package com.sdk.wechat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garretia.jx.cn.basesdk.GameLog;
import com.garretia.jx.cn.basesdk.JsonUtil;
import com.garretia.jx.cn.basesdk.NetworkUtil;
import com.garretia.jx.cn.basesdk.UserInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信api处理
 */
public class WxApiHandler extends Handler
{
    /**
     * Used to call back into Unity and to start payments.
     */
    private WeChatManager weChatManager;
    private Activity mainActivity;
    /**
     * 检查token
     */
    public static final int CHECK_TOKEN=2;
    /**
     * 刷新token
     */
    public static final int REFRESH_TOKEN=3;
    /**
     * 获取token
     */
    public static final int GET_TOKEN=1;
    /**
     * 获取用户信息
     */
    public static final int GET_INFO=4;

    /**
     * 微信支付订单
     */
    public static final int WxPayOrder=5;

    /**
     * With no Looper argument, messages are handled on the Looper of the thread that builds this
     * handler.
     */
    public WxApiHandler(WeChatManager weChatManager, Activity mainActivity)
    {
        super();
        this.weChatManager =weChatManager;
        this.mainActivity=mainActivity;
    }


    /**
     * 过滤emoji表情
     * @param source
     */
    public static String filterEmoji(String source)
    {
        // Keeps only ASCII letters, digits and the common CJK ideograph range and drops everything
        // else, e.g. "Ab_1 好!" becomes "Ab1好"; null gives "".
        String res="";
        if (source != null )
        {
            Pattern emoji = Pattern.compile ("[a-zA-Z0-9\u4e00-\u9fa5]");
            Matcher emojiMatcher = emoji.matcher(source);
            while (emojiMatcher.find())
            {
                // Logs each character that is kept.
                GameLog.Debug("匹配到" + emojiMatcher.group());
                res += emojiMatcher.group();
            }
            return res;
        }
        return res;
    }


    /**
     * 登录失败回调
     */
    private void loginFailed()
    {
        // A UserInfo whose only set field is errCode -1 tells Unity the login failed.
        UserInfo userInfo = new UserInfo();
        userInfo.errCode = -1;
        weChatManager.CallUnityMethod("LoginCallBack", JsonUtil.toJson(userInfo));
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Codes with no case here, such as CHECK_TOKEN and REFRESH_TOKEN, fall through to default
        // and are ignored.
        switch (msg.what)
        {
            case WxPayOrder:
            {
                Bundle bundle = msg.getData();
                try
                {
                    // A missing "result" becomes "", which throws JSONException and takes the
                    // failure path; getString also throws on any missing key.
                    JSONObject response = new JSONObject(bundle.getString("result", ""));
                    final String appId=response.getString("appid");
                    final String partnerId=response.getString("partnerid");
                    final String prepayId=response.getString("prepayid");
                    final String nonceStr=response.getString("noncestr");
                    final String timeStamp=response.getString("timestamp");
                    final String packageValue=response.getString("package");
                    final String sign=response.getString("sign");
                    weChatManager.payReq(appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign);
                    GameLog.Debug("pay Order :" + response);
                }
                catch (JSONException e)
                {
                    weChatManager.tipText("生成订单失败");
                    // Same failure value Unity_pay sends when WeChat is not installed.
                    weChatManager.CallUnityMethod("PayCallBack", "-1");
                }
                break;
            }
            case GET_INFO:
                {
                    //用户信息
                    Bundle bundle = msg.getData();
                    try
                    {
                        UserInfo userInfo= new UserInfo();
                        // Every listed key must be present, including province, city and country,
                        // which are read but not stored; one missing key fails the whole login.
                        JSONObject response = new JSONObject(bundle.getString("result", ""));
                        String openId=response.getString("openid" );
                        String nickName=response.getString("nickname");
                        String sex=response.getString("sex");
                        String province=response.getString("province");
                        String city=response.getString("city");
                        String country=response.getString("country");
                        String headImgUrl=response.getString("headimgurl");
                        String unionId=response.getString("unionid");
                        // The nickname is filtered before it is sent to Unity, so symbols and
                        // other characters outside the kept set are lost.
                        nickName=filterEmoji(nickName);
                        userInfo.errCode=0;
                        userInfo.openid=openId;
                        userInfo.nickName=nickName;
                        // A sex value of "1" maps to 0 and any other value maps to 1, e.g. "2"
                        // gives 1.
                        userInfo.sex=sex.equals("1")?0:1;
                        userInfo.photoUrl=headImgUrl;
                        userInfo.unionid=unionId;
                        weChatManager.CallUnityMethod("LoginCallBack", JsonUtil.toJson(userInfo));
                    }
                    catch (JSONException e)
                    {
                        weChatManager.tipText("网络错误");
                        loginFailed();
                    }

                }
                break;
            case GET_TOKEN:
            {
                //返回token
                Bundle	bundle = msg.getData();
                try
                {
                    JSONObject response = new JSONObject(bundle.getString("result", ""));
                    final String openId=response.getString("openid");
                    final String accessToken=response.getString("access_token");
                    final String refeshToken=response.getString("refresh_token");
                    // The refresh token and scope are required to be present but are not used
                    // further.
                    final String scope=response.getString("scope");

                    //获取用户数据
                    String strWebAddr = String.format( "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", accessToken,openId);

                    // Requests the profile with the new token; the reply returns to this handler
                    // as GET_INFO to finish the login.
                    NetworkUtil.sendURLGet(this, strWebAddr, NetworkUtil.UTF8,GET_INFO);
                } catch (JSONException e)
                {
                    GameLog.Error(e.getMessage());
                    weChatManager.tipText("网络错误");
                    loginFailed();
                    // Leaves handleMessage just as the break below would.
                    return;
                }
                break;
            }
        default:
            break;
        }
    }
}
