/*
 * Process-wide mutable static settings; unityStartListener must be assigned before
 * PrivacyActivity's Agree runs, because StartUnity calls it directly.
 */
package com.garretia.jx.cn.basesdk;

public class GameConst {
    public static String applicationId;
    public static String store;
    public static int versionCode;
    public static boolean isTest = false;
    public static int checkVersionPackLx = 0;
    public static boolean isLaunchStart = false;
    public static IUnityStartListener unityStartListener;
}
