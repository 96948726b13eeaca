/*
 * Lets Unity check and request three fixed Android permission groups and reports granted ones back
 * to Unity. Unity_requestPermission packs a group's text, code and permission names into a Bundle
 * and starts the RequsetPermission activity. When onActivityResult receives that activity's
 * result, the returned request code is mapped back to the group's array index, and the index is
 * sent to the Unity object "PermissionSDK". Methods prefixed Unity_ take array indexes, while the
 * helper activity sees only the numeric request codes.
 */
package com.sdk.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.garretia.jx.cn.basesdk.ActivityBehavior;
import com.garretia.jx.cn.basesdk.GameLog;
import com.garretia.jx.cn.basesdk.RequsetPermission;
import com.unity3d.player.UnityPlayer;

public class PermissionManager implements ActivityBehavior {
    //实例
    private static PermissionManager Instance;
    //主Activity
    private Activity mainActivity;
    //权限信息数组
    private PermissionInfo[] permissionInfos;
    //请求权限识别码
    private final int PermissionRequestCode = 10200;
    //UnityObject
    public final String GameObjectName = "PermissionSDK";

    public PermissionManager(Activity activity) {
        Instance = this;
        this.mainActivity = activity;
        // Array order defines the index Unity uses: 0 is microphone, 1 is coarse plus fine
        // location, and 2 is external storage write.
        permissionInfos = new PermissionInfo[3];
        permissionInfos[0] = new PermissionInfo(10101, "如您希望通过语音与其他用户交流互动，云帆科技网络服务会申请访问您的麦克风，在你授权同意后，为你提供对应的功能!", new String[]{Manifest.permission.RECORD_AUDIO});
        permissionInfos[1] = new PermissionInfo(10102, "如您希望与附近的用户交流互动或其他因素，云帆科技网络服务会申请收集您的地理位置信息，用于寻找附近的用户，便于您与附近用户匹配、组队等，您授权后，为您提供对应功能。地理位置信息属于敏感信息，拒绝提供该信息或会导致您无法与附近用户交流互动，但不影响您正常使用云帆科技网络服务的其他功能。您也可以随时根据相关指引取消您的地理位置信息授权。", new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
        permissionInfos[2] = new PermissionInfo(10103, "为了净化网络服务环境，提供健康的网络环境，您通过文字、语音、图片、视频与其他用户交流互动时，云帆科技可能会收集并存储上述信息用于过滤暴力、辱骂、色情、政治、恶意广告等不当内容", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        GameLog.Debug("PermissionManager");
    }

    //调用unity消息
    public void CallUnityMethod(String method, String message) {
        UnityPlayer.UnitySendMessage(GameObjectName, method, message);
    }

    public static PermissionManager Unity_Instance() {
        if (Instance == null) {
            GameLog.Debug("PermissionManager Instance is null!");
            return Instance;
        }
        return Instance;
    }


    /**
     * Linear search mapping a request code to its array index, e.g. 10102 gives 1; an unknown
     * code, including the -1 default used when the extra is absent, gives -1.
     */
    private int GetPermissionIndex(int permissionCode) {
        for (int i = 0; i < permissionInfos.length; i++) {
            if (permissionCode == permissionInfos[i].requestId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True only when every permission in the group is granted, so for location both coarse and
     * fine must be granted; an index outside 0..2 gives false.
     */
    public boolean Unity_isPermission(int index) {
        if (index < 0 || index >= permissionInfos.length) {
            return false;
        }
        for (int i = 0; i < permissionInfos[index].permission.length; i++) {
            if (ContextCompat.checkSelfPermission(mainActivity, permissionInfos[index].permission[i]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void Unity_requestPermission(int index) {
        if (index < 0 || index >= permissionInfos.length) return;
        //如果已经不需要
        if (Unity_isPermission(index)) {
            return;
        }
        // The flag is set before launch and never cleared in this class, so each group is shown at
        // most once per manager, even if the user declines.
        if (permissionInfos[index].isRequest) {
            return;
        }
        permissionInfos[index].isRequest = true;
        Bundle bundle = new Bundle();
        bundle.putString("tipinfo", permissionInfos[index].tipInfo);//设置提示信息
        bundle.putInt("permissionRequestCode", permissionInfos[index].requestId);
        // The helper activity reads names back by count and numbered keys; for location this
        // writes permission_count 2, permission0 and permission1.
        bundle.putInt("permission_count", permissionInfos[index].permission.length);
        for (int permissionIndex = 0; permissionIndex < permissionInfos[index].permission.length; permissionIndex++) {
            bundle.putString("permission" + permissionIndex, permissionInfos[index].permission[permissionIndex]);
        }
        Intent intent = new Intent(mainActivity, RequsetPermission.class);
        intent.putExtra("permissioninfo", bundle);
        mainActivity.startActivityForResult(intent, PermissionRequestCode);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results carrying the helper's result code with permissionResult true are reported;
        // denials and other results send nothing to Unity.
        if (resultCode == RequsetPermission.RequsetPermissionResultCode) {
            if (data.getBooleanExtra("permissionResult", false)) {
                // Converts the returned request code to an index, e.g. 10101 sends "0" to
                // PermissionCallBack.
                int permissionIndex = GetPermissionIndex(data.getIntExtra("requestCode", -1));
                if (permissionIndex >= 0) {
                    CallUnityMethod("PermissionCallBack", String.valueOf(permissionIndex));
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

}
