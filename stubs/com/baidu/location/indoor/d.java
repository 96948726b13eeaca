package com.baidu.location.indoor;

/**
 * Plain stand-in for the Baidu location SDK's indoor state (the SDK is not served): no indoor
 * floor is known here.
 */
public class d {
    private static final d instance = new d();

    public static d a() {
        return instance;
    }

    /** The current floor id; none here. */
    public String e() {
        return null;
    }
}
