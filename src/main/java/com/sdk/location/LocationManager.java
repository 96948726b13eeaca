/*
 * Wraps the location client for Unity. Unity_init creates one LocationClient and registers
 * LocationCallBack, Unity_location applies the shared option with a scan interval and starts it,
 * and Unity_stopLocation stops it. Fixes reach Unity later through LocationCallBack and
 * CallUnityMethod on the LocationSDK object. Unity_getWifiInfo returns the current Wi-Fi BSSID and
 * SSID as JSON. Until Unity_init has created the client, the start and stop calls return without
 * effect.
 */
package com.sdk.location;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garretia.jx.cn.basesdk.ActivityBehavior;
import com.garretia.jx.cn.basesdk.GameLog;
import com.garretia.jx.cn.basesdk.JsonUtil;
import com.unity3d.player.UnityPlayer;

public class LocationManager implements ActivityBehavior {
    private Activity mainActivity;
    /**
     * Set before the client is created, so a failed creation is not retried and the client stays
     * null.
     */
    private boolean isInit = false;
    private LocationClient mLocationClient = null;
    /**
     * Shared with LocationCallBack, which overwrites it on every fix.
     */
    private LocationInfo locationInfo = new LocationInfo();
    private LocationCallBack locationCallBack;
    private LocationClientOption locationOption = new LocationClientOption();
    public LocationManager(Activity activity){
        Instance = this;
        mainActivity = activity;
        locationCallBack = new LocationCallBack(this,locationInfo);
        GameLog.Debug("LocationManager");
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

    public final String GameObjectName = "LocationSDK";

    public void CallUnityMethod(String methodName, String message) {
        UnityPlayer.UnitySendMessage(GameObjectName, methodName, message);
    }

    private static LocationManager Instance;

    public static LocationManager Unity_Instance()
    {
        // Returns null, after logging, until the constructor has run.
        if(Instance == null)
        {
            GameLog.Error("LocationManager Instance is null!");
        }
        return Instance;
    }

    public void Unity_init()
    {
        GameLog.Debug("LocationManager Init");
        if (isInit) return;
        isInit = true;
        // Consent is declared before the client is constructed.
        LocationClient.setAgreePrivacy(true);
        try {
            mLocationClient = new LocationClient(mainActivity.getApplicationContext());
            mLocationClient.registerLocationListener(locationCallBack);

            // Fills the shared locationOption field in place; the returned object is that same
            // field, which Unity_location later applies.
            getLocationOptions();

        } catch (Exception e) {
            GameLog.Error("定位初始化出错:" + e.getMessage());
        }
    }

    /**
     * 获取定位参数
     * @return 定位参数类
     */
    private LocationClientOption getLocationOptions() {
        LocationClientOption option = locationOption;
        // 设置定位模式为高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置返回经纬度坐标类型
        option.setCoorType("bd09ll");
        // 设置使用gps
        option.setOpenGps(true);
        // 设置stop时不杀死定位进程
        option.setIgnoreKillProcess(true);
        // 设置是否收集Crash信息，参数为false即收集
        option.SetIgnoreCacheException(false);
        // WiFi有效缓存时长，5分钟
        option.setWifiCacheTimeOut(5 * 60 * 1000);
        // 不允许模拟GPS
        option.setEnableSimulateGps(false);
        // 设置需要地址信息
        option.setIsNeedAddress(true);   //获取详细地址
        option.setNeedNewVersionRgc(true); //获取详细地址要加
        return option;
    }

    /**
     *
     * @param scanSpan 自动定位的时间间隔(毫秒)
     */
    public void Unity_location(int scanSpan)
    {
        // Each call stores its interval on the shared option, replacing the previous one, then
        // reapplies the whole option and starts the client.
        if (mLocationClient == null) return;

        // 扫描间隔，单位：毫秒
        locationOption.setScanSpan(scanSpan);
        mLocationClient.setLocOption(locationOption);

        mLocationClient.start();
    }

    public void Unity_stopLocation()
    {
        if (mLocationClient == null) return;

        mLocationClient.stop();
    }

    /// <summary>
    /// Wifi设备信息
    /// </summary>
    private class WifiDeviceInfo
    {
        public String BSSID; // Mac地址
        public String SSID; // Wifi名称

        @Override
        public String toString() {
            String s = "";
            s += "BSSID:" + BSSID + " , ";
            s += "SSID:" + SSID + " , ";
            return s;
        }
    }


    /**
     * Reused across calls. If a step throws, the JSON still carries the values from the last
     * successful read, or nulls on the first call.
     */
    private WifiDeviceInfo wifiDeviceInfo = new WifiDeviceInfo();
    // 获取Wifi信息
    public String Unity_getWifiInfo() {
        try {
            WifiManager wifiManager = (WifiManager)mainActivity.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            wifiDeviceInfo.BSSID = wifiInfo.getBSSID();
            wifiDeviceInfo.SSID = wifiInfo.getSSID();

            GameLog.Debug(wifiDeviceInfo.toString());
        } catch (Exception e) {
            GameLog.Error("GetWifiInfo fail message:" + e.getMessage());
        }
        return JsonUtil.toJson(wifiDeviceInfo);
    }

}
