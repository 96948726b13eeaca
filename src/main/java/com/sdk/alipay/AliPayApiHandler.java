/*
 * Handles two messages on its looper thread. AliPayOrder carries the server's order reply, and a
 * code of 0 sends its data to payReq. SDK_PAY_FLAG carries the Alipay SDK result that payReq posts
 * back, which becomes a tip and a Unity PayCallBack of 0 or 1.
 */
package com.sdk.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garretia.jx.cn.basesdk.GameLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayApiHandler extends Handler
{
    /**
     * What code for the SDK result map put in msg.obj by payReq.
     */
    public static final int SDK_PAY_FLAG = 2;
    /**
     * What code for the server reply, read from the Bundle key "result".
     */
    public static final int AliPayOrder = 5;
    private AliPayManager aliPayManager;
    private Activity mainActivity;

    public AliPayApiHandler(AliPayManager aliPayManager, Activity mainActivity){
        this.aliPayManager = aliPayManager;
        this.mainActivity = mainActivity;
    }

    @SuppressWarnings("unchecked")

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SDK_PAY_FLAG:
                // The cast relies on payReq putting the payV2 result map in obj.
                AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // Stays 1 for any status but "9000". For example, "6001" sends 1.
                int reCode = 1;
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    reCode = 0;
                    aliPayManager.tipText("支付成功!");
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    aliPayManager.tipText("支付失败!");
                }
                aliPayManager.CallUnityMethod("PayCallBack",String.valueOf(reCode));
                break;
            case AliPayOrder:
                Bundle bundle = msg.getData();
                // A missing key gives "", which fails to parse and ends in the catch.
                String result = bundle.getString("result", "");
                try{
                    JSONObject jsonResult = new JSONObject(result);
                    // A missing "code" or "data" also throws JSONException and shows the failure
                    // tip.
                    if (jsonResult.getInt("code") == 0){
                        aliPayManager.payReq(jsonResult.getString("data"));
                    }else {
                        aliPayManager.tipText("生成订单失败!");
                    }
                } catch (JSONException e) {
                    GameLog.Error(e.getMessage());
                    aliPayManager.tipText("生成订单失败!");
                }
                break;
            default:
                break;
        }
    }
}
