/*
 * Takes WeChat SDK callback intents and handles login and share results. It passes each intent to
 * api.handleIntent, which calls back onResp on this activity. Auth replies go to WeChatManager's
 * login and tip methods. Share replies go to Unity as JSON, and the activity finishes after any
 * response.
 */
package com.garretia.jx.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garretia.jx.cn.basesdk.GameLog;
import com.garretia.jx.cn.basesdk.JsonUtil;
import com.garretia.jx.cn.basesdk.ShareResult;
import com.garretia.jx.cn.webplat.R;
import com.sdk.wechat.WeChatManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GameLog.Debug("WXEntryActivityWXEntryActivityWXEntryActivityWXEntryActivityWXEntryActivityWXEntryActivityWXEntryActivity!!!!");

		// Created here and reused by onNewIntent, so onCreate must have run first.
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
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		//微信分享，授权登录回调
		GameLog.Debug("onResponResponResponResponResponResponResp" + baseResp.getType());
		if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH)
		{
			SendAuth.Resp resp = (SendAuth.Resp) baseResp;
			SendAuth(resp);
		}

		if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
			SendMessageToWX.Resp resp = (SendMessageToWX.Resp) baseResp;
			MessaheSend(resp);
		}
		// Runs for every response type, including types not handled above.
		finish();
	}

	private void SendAuth(SendAuth.Resp resp){
		WeChatManager wxManager = WeChatManager.Unity_Instance();
		if (wxManager != null)
		{
			// The reply's state must match the fixed value sent with the request. Any other value
			// gets only the login-marker tip, and no code is used.
			if (resp.state.equals("none-xuxx")) {
				switch (resp.errCode) {
					case BaseResp.ErrCode.ERR_AUTH_DENIED:
						GameLog.Debug("用户拒绝授权");
						wxManager.tipText("用户拒绝授权");
						break;
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						GameLog.Debug("用户取消授权");
						wxManager.tipText("用户取消授权");
						break;
					case BaseResp.ErrCode.ERR_OK:
						// Only success passes the one-time code on to log in.
						wxManager.loginUserAgree(resp.code);
						break;
					default:
						GameLog.Debug("未知错误，错误码:" + resp.errCode);
						wxManager.tipText("未知错误，错误码:" + resp.errCode);
						break;
				}
			}else {
				//登录标识错误
				GameLog.Debug("登录标识错误"+resp.state);
				wxManager.tipText("登录标识错误");
			}
		}else {
			GameLog.Error("WeChatManager is null!");
		}
	}

	private void MessaheSend(SendMessageToWX.Resp resp){
		WeChatManager wxManager = WeChatManager.Unity_Instance();
		if (wxManager != null) {
			ShareResult share = new ShareResult();
			// Set to 0 whatever resp.errCode holds. Unity tells shares apart by shareTag, taken
			// from the transaction.
			share.state = 0;
			share.shareTag = resp.transaction;
			wxManager.CallUnityMethod("ShareCallBack",JsonUtil.toJson(share));
		}else {
			GameLog.Error("WeChatManager is null!");
		}
	}
}
