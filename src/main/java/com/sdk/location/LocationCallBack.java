/*
 * Receives location fixes from the location client. Each fix copies its coordinates and address
 * parts into a LocationInfo and sends it as JSON to Unity's LocationCallBack method through the
 * owning LocationManager. The LocationInfo is the one LocationManager created, so each fix
 * overwrites the previous values in place.
 */
package com.sdk.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.garretia.jx.cn.basesdk.GameLog;
import com.garretia.jx.cn.basesdk.JsonUtil;

public class LocationCallBack implements BDLocationListener {
    private LocationManager locationManager;
    private LocationInfo locationInfo;

    public LocationCallBack(LocationManager locationManager, LocationInfo locationInfo){
        this.locationManager = locationManager;
        this.locationInfo = locationInfo;
    }
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // weidu takes the latitude and jingdu the longitude.
        locationInfo.weidu = bdLocation.getLatitude();
        locationInfo.jingdu = bdLocation.getLongitude();
        locationInfo.province = bdLocation.getProvince();
        locationInfo.city = bdLocation.getCity();
        locationInfo.district = bdLocation.getDistrict();
        locationInfo.address = bdLocation.getAddrStr();
        locationInfo.street = bdLocation.getStreet();

        locationManager.CallUnityMethod("LocationCallBack",JsonUtil.toJson(locationInfo));
        GameLog.Debug(locationInfo.toString());
    }
}
