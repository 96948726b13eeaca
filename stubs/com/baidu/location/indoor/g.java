package com.baidu.location.indoor;

/**
 * Plain stand-in for the Baidu location SDK's indoor beacon scanner (the SDK is not served): no
 * building has been scanned here.
 */
public class g {
    /** The building id seen by the given scan type; none here. */
    public static String b(int type) {
        return null;
    }

    /** The beacon data version of the given scan type; none here. */
    public static int a(int type) {
        return 0;
    }
}
