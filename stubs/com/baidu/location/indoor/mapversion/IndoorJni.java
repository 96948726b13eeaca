package com.baidu.location.indoor.mapversion;

/**
 * Plain stand-in for the Baidu location SDK's native indoor filter (the SDK is not served). The
 * native library is device code that no machine here has, so the flag that says it is loaded
 * stays false and the native methods are never bound.
 */
public class IndoorJni {
    public static boolean a = false;

    public static native void initPf();

    public static native void resetPf();

    public static native void setPfRdnt(String building, short[][] rdnt, double lon, double lat, int width, int height, double dx, double dy, double scale);

    public static native void setPfGeoMap(double[][] geomap, String building, int width, int height);

    public static native double[] setPfBle(double x, double y, double radius, double confidence, String building, String floor, long time, int version);

    public static native double[] setPfDr(double linear, double angle, String floor, long time);

    public static native double[] setPfWf(double x, double y, double radius, long time);
}
