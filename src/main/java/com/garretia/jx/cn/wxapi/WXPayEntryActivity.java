/*
 * Takes WeChat payment callback intents. It passes each intent to api.handleIntent, which calls
 * onResp here. A pay result shows a tip and is forwarded to Unity, and the activity then finishes.
 */
package com.garretia.jx.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garretia.jx.cn.basesdk.GameLog;
import com.garretia.jx.cn.webplat.R;
import com.sdk.wechat.WeChatManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameLog.Debug("WXPayEntryActivityWXPayEntryActivityWXPayEntryActivityWXPayEntryActivity!!!!");
        // Later calls in onNewIntent rely on this being set in onCreate.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), false);

        // An exception from handleIntent is logged and not rethrown.
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            GameLog.Error(e.getMessage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are handled, but finish runs for any type.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            PayResp payResp = (PayResp) resp;
            PayResult(payResp);
        }
        finish();
    }

    private void PayResult(PayResp payResp){
        WeChatManager wxManager = WeChatManager.Unity_Instance();
        if (wxManager != null)
        {
            // Success and codes not listed here show no tip.
            switch (payResp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    wxManager.tipText("支付失败!");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    wxManager.tipText("取消支付");
                    break;
            }
            // Sends the raw error code as decimal text for every case. A user cancel sends
            // ERR_USER_CANCEL's value.
            wxManager.CallUnityMethod("PayCallBack",String.valueOf(payResp.errCode));
        }else {
            GameLog.Error("WeChatManager is null!");
        }
    }
}
