package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player, which is not on these machines: each message that the
 * Android side sends to a Unity GameObject is written to the Android log, tag "Unity", as
 * "<gameObject>.<method> <message>", so that a run or a test sees what Unity would get.
 */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }
}
