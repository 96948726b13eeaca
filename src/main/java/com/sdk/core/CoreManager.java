/*
 * Bridges a Unity game and the Android activity. Unity reaches the public Unity_* methods through
 * the static instance that the constructor registers, and CallUnityMethod sends messages back to
 * the CoreSDK game object. The methods return build constants, keep a policy flag in preferences,
 * show toasts, read and write the system clipboard, open web links, pass update requests to
 * UpdateManager and relaunch the app. The ActivityBehavior callbacks are empty, and only
 * onConfigurationChanged forwards anything to Unity. The constructor must run before
 * Unity_Instance is called, or Unity gets null.
 */
package com.sdk.core;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.garretia.jx.cn.basesdk.ActivityBehavior;
import com.garretia.jx.cn.basesdk.GameConst;
import com.garretia.jx.cn.basesdk.GameLog;
import com.garretia.jx.cn.basesdk.JsonUtil;
import com.garretia.jx.cn.basesdk.PreferencesConst;
import com.garretia.jx.cn.basesdk.PreferencesUtil;
import com.unity3d.player.UnityPlayer;

public class CoreManager implements ActivityBehavior {

    private Activity mainActivity;
    /**
     * Static, so it is looked up on the first clipboard read or write and then shared by every
     * instance.
     */
    private static ClipboardManager clipboardManager;

    public CoreManager(Activity activity){
        // Each construction overwrites Instance, so Unity_Instance returns the most recently
        // created manager.
        Instance = this;
        mainActivity = activity;
        GameLog.Debug("CoreManager");
    }
    /**
     * Not an ActivityBehavior override, so it runs only when the host calls it directly; it sends
     * an empty message.
     */
    public void onConfigurationChanged(){
        CallUnityMethod("OnConfigurationChanged","");
    }
    @Override
    public void onCreate() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    public final String GameObjectName = "CoreSDK";

    public void CallUnityMethod(String methodName, String message) {
        UnityPlayer.UnitySendMessage(GameObjectName, methodName, message);
    }

    public static CoreManager Instance;

    /**
     * Logs an error but still returns null when no manager has been constructed, so callers must
     * check the result.
     */
    public static CoreManager Unity_Instance()
    {
        if(Instance == null)
        {
            GameLog.Error("CoreManager Instance is null!");
        }
        return Instance;
    }

    public String Unity_store(){
        return GameConst.store;
    }

    public int Unity_verCode(){
        return GameConst.versionCode;
    }

    public void Unity_makeText(final String message){
        // Print a toast
        Runnable r = new Runnable() {
            public void run() {
                Toast.makeText(mainActivity,message,Toast.LENGTH_SHORT).show();
            }
        };
        // The toast is created on the main thread, and this method returns before the toast
        // appears.
        mainActivity.runOnUiThread(r);
    }

    public boolean Unity_getPolicyState(){
        // Reads the same preferences key that Unity_setPolicyState writes.
        return PreferencesUtil.ReadBool(PreferencesConst.yszc);
    }

    public void Unity_setPolicyState(boolean state){
        PreferencesUtil.WriteBool(PreferencesConst.yszc,state);
    }

    public void Unity_writeClipBoard(String data){
        try {
            if(clipboardManager == null)
                clipboardManager = (ClipboardManager)mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, data);
            clipboardManager.setPrimaryClip(clipData);
        } catch (Exception e) {
            GameLog.Error("writeClipBoard " + data + "," + e.getMessage());
        }
    }

    /**
     * Returns the text of the first item of the primary clip, or an empty string when there is no
     * clip or any step throws. An item without text makes getText() return null, and the toString
     * call then throws, which the catch handles.
     */
    public String Unity_readClipBoard(){
        String data = "";
        try {
            if(clipboardManager == null)
                clipboardManager = (ClipboardManager)mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager.hasPrimaryClip()) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                ClipData.Item item = clipData.getItemAt(0);
                data = item.getText().toString();
            }
        }catch (Exception e){
            GameLog.Error("readClipBorad ," + e.getMessage());
        }
        return data;
    }

    public void Unity_openUrl(String url){
        if(!url.startsWith("http://") && !url.startsWith("https://")){

        }else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mainActivity.startActivity(intent);
        }
    }

    /**
     * uiconfig is JSON parsed into UpdateUIConfig; the dialog reads its content and isForce
     * fields. The dialog is shown on the UI thread, as Unity calls arrive on another thread.
     */
    public void Unity_updateApp(final String url,String uiconfig){
        GameLog.Debug("Update App" + url);
        // Parsing happens on the calling thread, before the runnable is posted, so the runnable
        // only builds the dialog.
        final UpdateUIConfig updateUIConfig = JsonUtil.toObject(uiconfig,UpdateUIConfig.class);
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                UpdateManager.ShowUpdateDialog(mainActivity,url,updateUIConfig);
            }
        });

    }

    public void Unity_restartApp(){
        // The background thread fetches the launch intent, starts it with CLEAR_TOP and then kills
        // this process, while finish below runs at once on the calling thread.
        new Thread(){
            public void run(){
                Intent intent = mainActivity.getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(mainActivity.getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainActivity.startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();
        mainActivity.finish();
    }
}
