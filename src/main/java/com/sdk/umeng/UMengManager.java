/*
 * Wraps UMeng analytics and link handling behind methods Unity can call. onCreate initializes the
 * SDK with the app key from resources and the channel from GameConst.store, creates the shared
 * UMLinkAdapter, and resolves the launch intent's URI. onNewIntent does the same for later
 * intents, and the adapter pushes link parameters to the Unity object "UmengSDK" through
 * CallUnityMethod. The Unity_ methods pass straight through to MobclickAgent or MobclickLink, and
 * the link-related ones use the adapter, so they expect onCreate to have run first.
 */
package com.sdk.umeng;

import android.app.Activity;
import android.content.Intent;

import com.garretia.jx.cn.basesdk.ActivityBehavior;
import com.garretia.jx.cn.basesdk.GameConst;
import com.garretia.jx.cn.basesdk.GameLog;
import com.garretia.jx.cn.basesdk.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umlink.MobclickLink;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

public class UMengManager implements ActivityBehavior {
    /**
     * Overwritten by each constructor call; Unity_Instance returns it and only logs an error when
     * no manager exists yet.
     */
    private static UMengManager Instance;
    private Activity mainActivity;
    public final String GameObjectName = "UmengSDK";
    /**
     * Created in onCreate and null before it; shared by the launch, new-intent and
     * install-parameter lookups.
     */
    private UMLinkAdapter umLinkAdapter;

    public UMengManager(Activity activity) {
        Instance = this;
        this.mainActivity = activity;
        GameLog.Debug("UMengManager");
    }

    private String getUmengKey() {
        return mainActivity.getResources().getString(R.string.umengappkey);
    }

    private String getChannel() {
        return GameConst.store;
    }

    public void CallUnityMethod(String methodName, String content) {
        UnityPlayer.UnitySendMessage(GameObjectName, methodName, content);
    }

    public static UMengManager Unity_Instance() {
        if (Instance == null) {
            GameLog.Error("UMengManager Instance is null!");
        }
        return Instance;
    }

    public void Unity_init() {
    }

    public void Unity_getInstallParams() {
        // Results arrive at UMLinkAdapter.onInstall, which logs the parameters and resolves the
        // install URI.
        MobclickLink.getInstallParams(this.mainActivity, umLinkAdapter);
    }

    public void Unity_onProfileSignIn(String puid) {
        MobclickAgent.onProfileSignIn(puid);
    }

    public void Unity_onProfileSignIn(String provider, String puid) {
        MobclickAgent.onProfileSignIn(provider, puid);
    }

    public void Unity_onProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    public void Unity_onPageStart(String viewName) {
        MobclickAgent.onPageStart(viewName);
    }

    public void Unity_onPageEnd(String viewName) {
        MobclickAgent.onPageEnd(viewName);
    }

    public void Unity_onEvent(String eventID) {
        GameLog.Debug("onEvent " + eventID);
        // The three overloads differ only in payload: none, a single label, or a key-value map of
        // attributes.
        MobclickAgent.onEvent(mainActivity, eventID);
    }

    public void Unity_onEvent(String eventID, String label) {
        MobclickAgent.onEvent(mainActivity, eventID, label);
    }

    public void Unity_onEvent(String eventID, Map<String, String> um_Map) {
        MobclickAgent.onEvent(mainActivity, eventID, um_Map);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onCreate() {
        // preInit runs before init, and both use the same key and channel; the adapter must be
        // built before the launch URI is handled because it receives the result.
        UMConfigure.setLogEnabled(false);
        UMConfigure.preInit(mainActivity, getUmengKey(), getChannel());
        UMConfigure.init(mainActivity, getUmengKey(), getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
        this.umLinkAdapter = new UMLinkAdapter(mainActivity, this);
        MobclickLink.handleUMLinkURI(mainActivity,mainActivity.getIntent().getData(), umLinkAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        MobclickLink.handleUMLinkURI(this.mainActivity, intent.getData(), umLinkAdapter);
    }

    @Override
    public void onDestroy() {
        // Tells the analytics agent that the process is ending when the host activity is
        // destroyed.
        MobclickAgent.onKillProcess(mainActivity);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }
}
