/*
 * Receives deep-link and install-attribution callbacks from the UMeng link library, logs them, and
 * forwards link parameters to Unity as JSON through UMengManager.CallUnityMethod.
 */
package com.sdk.umeng;

import android.app.Activity;
import android.net.Uri;

import com.garretia.jx.cn.basesdk.GameLog;
import com.garretia.jx.cn.basesdk.JsonUtil;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.util.HashMap;
import java.util.Map;

public class UMLinkAdapter implements UMLinkListener {
    private Activity activity;
    private UMengManager uMengManager;

    public UMLinkAdapter(Activity activity, UMengManager umengManger) {
        this.activity = activity;
        this.uMengManager = umengManger;
    }

    @Override
    public void onLink(String targetPage, HashMap<String, String> params) {
        if (!targetPage.isEmpty()) {
            GameLog.Debug("page:" + targetPage);
        }
        // An empty parameter map sends nothing to Unity, even when a target page was logged.
        if (!params.isEmpty()) {
            GameLog.Debug("获取到启动参数!");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                GameLog.Debug("Key:" + entry.getKey() + ",Value:" + entry.getValue());
            }
            uMengManager.CallUnityMethod("OnLinkOpen", JsonUtil.toJson(params));
        }
    }

    @Override
    public void onInstall(HashMap<String, String> params, Uri uri) {
        // Install parameters are only logged here and are not sent to Unity directly.
        if (!params.isEmpty()) {
            GameLog.Debug("获取到安装参数!");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                GameLog.Debug("key:" + entry.getKey() + ",value:" + entry.getValue());
            }
        }
        // The install URI is resolved again with this adapter as the listener, so its results
        // arrive in this adapter's own callbacks.
        if (!uri.toString().isEmpty()) {
            MobclickLink.handleUMLinkURI(this.activity, uri, this);
        }
    }

    @Override
    public void onError(String errorMsg) {
        GameLog.Error("UMLinkAdapter Error " + errorMsg);
    }
}
