package com.baidu.location;

/**
 * Replacement for the Baidu location SDK's listener (the SDK is not served): called with each fix.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
