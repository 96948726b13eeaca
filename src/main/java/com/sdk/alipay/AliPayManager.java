/*
 * Runs an Alipay payment in two steps. Unity_pay posts the order to the server, and the reply
 * reaches AliPayApiHandler, which calls payReq with the order string. payReq runs the SDK on a new
 * thread and posts the result back to the handler. Results reach the Unity object "AliPaySDK"
 * through CallUnityMethod, and the static Instance holds the most recently built manager.
 */
package com.sdk.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.garretia.jx.cn.basesdk.ActivityBehavior;
import com.garretia.jx.cn.basesdk.GameFun;
import com.garretia.jx.cn.basesdk.GameLog;
import com.garretia.jx.cn.basesdk.NetworkUtil;

import java.util.Map;

public class AliPayManager implements ActivityBehavior
{
    private Activity mainActivity;
    private AliPayApiHandler aliPayApiHandler;

    public final String GameObjectName = "AliPaySDK";
    /**
     * Overwritten by each constructor call; the last one wins.
     */
    private static AliPayManager Instance;

    public AliPayManager(Activity activity){
        Instance = this;
        mainActivity = activity;
        // Built here so the handler binds to the constructing thread's looper.
        aliPayApiHandler = new AliPayApiHandler(this, mainActivity);
        GameLog.Debug("AliManager");
    }

    public void CallUnityMethod(String methodName, String value){
        GameFun.CallUnityFun(GameObjectName,methodName, value);
    }

    // 获取单例
    public static AliPayManager Unity_Instance(){
        // Null until a manager has been constructed.
        if (Instance == null){
            GameLog.Error("AliManager is null");
            return null;
        }else {
            return Instance;
        }
    }

    public void tipText(final String message){
        Toast.makeText(mainActivity, message, Toast.LENGTH_LONG).show();
    }

    public void Unity_pay(int id, int buyLx, int totalMoney, int num){
        tipText("正在创建订单");
        //订单号，金额，商品类型，num
        String param = String.format("WIDout_trade_no=%s&WIDtotal_fee=%s&buylx=%s&num=%s",id,totalMoney,buyLx,num);
        // The message code tells the handler to treat the reply as an order reply.
        NetworkUtil.sendURLPost(this.aliPayApiHandler,"https://pay.example:801/alipay/submit2023", param, NetworkUtil.UTF8, AliPayApiHandler.AliPayOrder);
    }

    public void payReq(final String data){
        final Activity activity = mainActivity;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // Blocks this thread until the payment flow ends.
                Map<String, String> result = alipay.payV2(data,true);
                Message msg = new Message();
                msg.what = AliPayApiHandler.SDK_PAY_FLAG;
                msg.obj = result;
                // Returns the result map to the handler's thread as SDK_PAY_FLAG.
                aliPayApiHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Lifecycle callbacks from here on do nothing.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
