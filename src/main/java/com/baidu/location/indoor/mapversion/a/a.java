/*
 * Wraps the IndoorJni positioning calls behind one static ReentrantLock, and each method does
 * nothing native when a() reports the feature unavailable. a(String) pushes a floor's map data and
 * reference point into native code, and b() and c() call IndoorJni.initPf and IndoorJni.resetPf.
 * The two array-returning a(...) overloads send dead-reckoning, BLE or Wi-Fi input to native code
 * and get back a 12-element double array. Exceptions from native calls are printed and swallowed,
 * so the caller's default result stays in place.
 */
package com.baidu.location.indoor.mapversion.a;

import android.os.Build;

import com.baidu.location.BDLocation;
import com.baidu.location.indoor.d;
import com.baidu.location.indoor.g;
import com.baidu.location.indoor.mapversion.IndoorJni;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class a {
    /**
     * Every native call here takes this lock; b() and c() are not synchronized, so this lock, not
     * the class monitor, keeps their native calls from running alongside those of the synchronized
     * methods.
     */
    private static Lock lock = new ReentrantLock();

    /**
     * True only when the IndoorJni.a flag is set and the API level is above 19 (KitKat); every
     * other method checks this first.
     */
    public static boolean a() {
        return IndoorJni.a && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }

    /**
     * Returns false without touching native code when the feature is off, or when the map for
     * param or the map from c() is null; once both maps are present it returns true even if a
     * native call throws.
     */
    public synchronized static boolean a(String param) {
        if (!a()) {
            return false;
        }

        com.baidu.location.indoor.mapversion.b.a.d map = com.baidu.location.indoor.mapversion.b.a.a().b(param);
        double[][] geomap = com.baidu.location.indoor.mapversion.b.a.a().c(param);
        if (map == null) {
            return false;
        }

        map.a("gcj02");
        short[][] rdnt = map.h;
        //楼层地图基准点
        double initlon = map.a().a;
        double initlat = map.a().b;
        com.baidu.location.indoor.mapversion.b.a.d imap = com.baidu.location.indoor.mapversion.b.a.a().c();
        if (imap == null) {
            return false;
        }
        // d_x and d_y come from the map given by c(), applied to the negated d and f fields of the
        // floor map's a() result; they go to native code with the reference point.
        double d_x = imap.a(-map.a().d);
        double d_y = imap.b(-map.a().f);
        // Both native setters run under one hold of the lock, so no locate, init or reset call can
        // run between them.
        lock.lock();
        //在native层设置参考点和地图数据
        try {
            IndoorJni.setPfRdnt(param, rdnt, initlon, initlat, (int) map.g.g,
                    (int) map.g.h, d_x, d_y, map.c);
            IndoorJni.setPfGeoMap(geomap, param, (int) map.g.g,
                    (int) map.g.h);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        lock.unlock();
        return true;
    }

    private static double[] bleLocate(double mcx, double mcy, double rrad, double rcof,
                                      String b_id, String f_id, long time, int ver) {
        // Twelve -1 values are returned when the feature is off or the native call throws.
        double[] result = {-1d, -1d, -1d, -1d, -1d, -1d, -1d, -1d, -1d, -1d, -1d, -1d};
        if (a()) {
            // A null or empty building id is sent as "unknow"; the caller can pass "" here, e.g.
            // an id "_x" splits to "", which becomes lowercase "unknow" at this point.
            b_id = b_id == null || "".equals(b_id) ? "unknow" : b_id;
            lock.lock();
            try {
                result = IndoorJni.setPfBle(mcx, mcy, rrad, rcof, b_id, f_id, time, ver);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            lock.unlock();
        }
        return result;
    }

    //航位推算结果，成功时把坐标转换回地图坐标
    public synchronized static double[] a(String param, double height, double linear0,
                                          double angle0, String floor) {
        // Returns null when the feature is off, and twelve -1 values when c() gives no map;
        // linear0 and angle0 go to native code with floor and the current time.
        if (!a()) {
            return null;
        }
        com.baidu.location.indoor.mapversion.b.a.d map = com.baidu.location.indoor.mapversion.b.a.a().c();
        double[] ret = new double[]{-1d, -1d, -1d, -1d, -1d, -1d, -1d, -1d, -1d, -1d, -1d, -1d};
        if (map != null) {
            lock.lock();
            try {
                ret = IndoorJni.setPfDr(linear0, angle0, floor, System.currentTimeMillis());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            lock.unlock();
            // Elements 1 and 2 go through map.c and map.d only when element 0 is 0.0; the all -1
            // default fails this test and comes back untouched.
            if (ret[0] == 0.0) {
                ret[1] = map.c(ret[1]);
                ret[2] = map.d(ret[2]);
            }
        }
        return ret;
    }

    //ble 或 wifi 定位结果处理
    public synchronized static double[] a(boolean isBle, BDLocation loc) {
        // Returns null when the feature is off, and twelve -1 values when c() gives no map.
        if (!a()) {
            return null;
        }
        com.baidu.location.indoor.mapversion.b.a.d map = com.baidu.location.indoor.mapversion.b.a.a().c();
        double[] result = new double[]{
                -1.0D, -1.0D, -1.0D, -1.0D, -1.0D, -1.0D, -1.0D, -1.0D, -1.0D, -1.0D, -1.0D,
                -1.0D};
        if (map != null) {
            // Longitude and latitude pass through the current map's a and b before either locate
            // call.
            double mcx = map.a(loc.getLongitude());
            double mcy = map.b(loc.getLatitude());
            if (isBle) { //ble
                // The id from g.b(2) is cut at its first "_" and then uppercased, e.g. "ab12_3f"
                // becomes "AB12"; a null or empty id becomes "UNKNOW".
                String b_id = g.b(2);
                if (b_id == null || "".equals(b_id)) {
                    b_id = "unknow";
                } else {
                    b_id = b_id.split("_")[0];
                }
                // The floor id is not uppercased.
                String f_id = d.a().e();
                if (f_id == null || "".equals(f_id)) {
                    f_id = "unknow";
                }
                b_id = b_id.toUpperCase();
                int ver = g.a(2);
                result = bleLocate(mcx, mcy, loc.getRadius(), loc.getAcc(), b_id, f_id, System.currentTimeMillis(), ver);
            } else {
                lock.lock();
                try {
                    // The Wi-Fi call sends a fixed 8.0 and the current time rather than the
                    // location's radius and accuracy; its finally block releases the lock even if
                    // the call throws.
                    result = IndoorJni.setPfWf(mcx, mcy, 8.0D, System.currentTimeMillis());
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    lock.unlock();
                }
            }

            // Same check on element 0 and same conversion as the dead-reckoning overload.
            if (result[0] == 0.0D) {
                result[1] = map.c(result[1]);
                result[2] = map.d(result[2]);
            }
        }
        return result;
    }

    /**
     * Runs IndoorJni.initPf under the lock; does nothing when the feature is off.
     */
    public static void b() {
        if (!a()) {
            return;
        }
        lock.lock();
        try {
            IndoorJni.initPf();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        lock.unlock();
    }

    public static void c() {
        if (!a()) {
            return;
        }
        lock.lock();
        try {
            IndoorJni.resetPf();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        lock.unlock();
    }
}
