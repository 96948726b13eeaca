/*
 * Checks LocationManager after a full launch. Fixes simulated through the platform location
 * service reach Unity as LocationSDK.LocationCallBack JSON only after Unity_init and a location
 * request. Each callback carries the geocoded address, and callbacks stop after
 * Unity_stopLocation. Unity_getWifiInfo reports the connection's BSSID and quoted SSID.
 */
package com.sdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.garretia.jx.cn.TestHost;
import com.garretia.jx.cn.basesdk.UnityPlayerNativeActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private UnityPlayerNativeActivity unity;
    private LocationManager manager;

    @Before
    public void launch() {
        unity = TestHost.launchUnity().get();
        manager = LocationManager.Unity_Instance();
    }

    /**
     * Builds a GPS fix whose time in milliseconds also sets elapsed realtime in nanoseconds: 1000
     * ms gives 1000000000 ns.
     */
    private void fix(double latitude, double longitude, long time) {
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        location.setElapsedRealtimeNanos(time * 1000000L);
        shadowOf((android.location.LocationManager) unity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling the main looper delivers the simulated fix to any registered listener before
        // returning.
        shadowOf(unity.getMainLooper()).idle();
    }

    private List<String> callbacks() {
        return TestHost.unity("LocationSDK.LocationCallBack ");
    }

    @Test
    public void eachFixReachesUnityWithItsAddressUntilStopped() {
        // A request and a fix before Unity_init must send nothing.
        manager.Unity_location(1000);
        fix(1, 2, 1000);
        assertTrue("no fixes before Unity_init", callbacks().isEmpty());

        manager.Unity_init();
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("深圳市");
        address.setSubLocality("南山区");
        address.setThoroughfare("科技路");
        address.setAddressLine(0, "广东省深圳市南山区科技路1号");
        // The geocoder sits inside the manager's mLocationClient field and is reached by
        // reflection, then set to answer with this one address.
        Object client = ReflectionHelpers.getField(manager, "mLocationClient");
        shadowOf(ReflectionHelpers.<android.location.Geocoder>getField(client, "geocoder")).setFromLocation(Collections.singletonList(address));
        manager.Unity_location(1000);
        fix(22.54, 113.93, 10000);
        fix(22.55, 113.94, 12000);
        manager.Unity_stopLocation();
        // This fix comes after stop, so only the two earlier fixes are sent.
        fix(22.56, 113.95, 14000);

        List<String> sent = callbacks();
        assertEquals(2, sent.size());
        // The prefix is cut off to leave the JSON payload.
        JsonObject second = JsonParser.parseString(sent.get(1).substring("LocationSDK.LocationCallBack ".length())).getAsJsonObject();
        // The second callback carries the second fix, 22.55 and 113.94, which proves the fixes
        // arrive in order.
        assertEquals(22.55, second.get("weidu").getAsDouble(), 1e-9);
        assertEquals(113.94, second.get("jingdu").getAsDouble(), 1e-9);
        assertEquals("广东省", second.get("province").getAsString());
        assertEquals("深圳市", second.get("city").getAsString());
        assertEquals("南山区", second.get("district").getAsString());
        assertEquals("科技路", second.get("street").getAsString());
        assertEquals("广东省深圳市南山区科技路1号", second.get("address").getAsString());
        assertTrue(sent.get(0).contains("\"weidu\":22.54"));
    }

    @Test
    public void wifiInfoGivesBssidAndSsid() {
        WifiInfo info = new WifiInfo.Builder().setBssid("02:11:22:33:44:55").setSsid("家里".getBytes(StandardCharsets.UTF_8)).build();
        shadowOf((WifiManager) unity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        JsonObject wifi = JsonParser.parseString(manager.Unity_getWifiInfo()).getAsJsonObject();
        assertEquals("02:11:22:33:44:55", wifi.get("BSSID").getAsString());
        // The SSID comes back wrapped in double quotes, as WifiInfo reports names that decode as
        // UTF-8.
        assertEquals("\"家里\"", wifi.get("SSID").getAsString());
    }
}
