/*
 * Logcat wrappers under the UnityGame tag; both print only when the static Enable flag is true,
 * and it starts false.
 */
package com.garretia.jx.cn.basesdk;

import android.util.Log;

public class GameLog {
    public static final String Tag = "UnityGame";

    private static boolean Enable;

    public static void Debug(String message){
        if(!Enable){
            return;
        }
        Log.d(Tag,message);
    }


    public static void Error(String message){
        if(!Enable){
            return;
        }
        Log.e(Tag,message);
    }

}
