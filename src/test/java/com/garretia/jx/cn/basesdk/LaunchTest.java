/*
 * Follows a first launch from the launcher activity. It checks the values written into GameConst,
 * the crash handler and working preferences, then goes through consent to the Unity activity and
 * checks its managers in creation order. A relaunch with consent stored skips the consent screen.
 * A second test adds a recording proxy manager and checks which lifecycle and result calls reach
 * it, and in what order.
 */
package com.garretia.jx.cn.basesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;

import com.garretia.jx.cn.CarshHandler;
import com.garretia.jx.cn.GameLanunchActivity;
import com.garretia.jx.cn.TestHost;
import com.sdk.alipay.AliPayManager;
import com.sdk.core.CoreManager;
import com.sdk.location.LocationManager;
import com.sdk.permission.PermissionManager;
import com.sdk.umeng.UMengManager;
import com.sdk.wechat.WeChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchFillsGameConstAndPassesConsentToUnityWithManagersInOrder() throws Exception {
        TestHost.newProcess();
        // The empty hjhacs file is created under the app's external files folder before launch,
        // and the launch is then expected to report GameConst.isTest as true.
        File hjhacs = new File(Environment.getExternalStorageDirectory(), "Android/data/com.garretia.jx.cn/files/hjhacs");
        // Both parts must succeed: the folders must be newly made and the file newly created,
        // which holds in a fresh test filesystem.
        assertTrue(hjhacs.getParentFile().mkdirs() && hjhacs.createNewFile());

        ActivityController<GameLanunchActivity> launch = Robolectric.buildActivity(GameLanunchActivity.class).setup();
        assertTrue(GameConst.isTest);
        assertEquals("hjha", GameConst.store);
        assertEquals(200, GameConst.versionCode);
        assertEquals("com.garretia.jx.cn", GameConst.applicationId);
        assertEquals(10007, GameConst.checkVersionPackLx);
        // Launch must install CarshHandler as the default uncaught-exception handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CarshHandler);
        // A write and read right after launch shows the preferences store is ready.
        PreferencesUtil.WriteString("k", "v");
        assertEquals("v", PreferencesUtil.ReadString("k"));

        // The launcher finishes itself once it has started the consent screen.
        assertTrue(launch.get().isFinishing());
        Intent consent = shadowOf(launch.get()).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), consent.getComponent().getClassName());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, consent).setup().get();
        privacy.tipDialog.findViewById(R.id.btn_agree).performClick();
        Intent next = shadowOf(privacy).getNextStartedActivity();
        UnityPlayerNativeActivity unity = Robolectric.buildActivity(UnityPlayerNativeActivity.class, next).setup().get();
        assertTrue(privacy.isFinishing());
        List<Class<?>> made = new ArrayList<>();
        for (ActivityBehavior manager : unity.sdkManagers) {
            made.add(manager.getClass());
        }
        // The list order is the order the Unity activity stores its managers, so reordering them
        // there fails this check.
        assertEquals(Arrays.asList(CoreManager.class, UMengManager.class, PermissionManager.class,
                LocationManager.class, WeChatManager.class, AliPayManager.class), made);

        // A later launch, with consent stored, goes straight to Unity.
        TestHost.newProcess();
        // newProcess resets statics but keeps the stored consent, so the launcher's next intent
        // now names the Unity activity directly.
        assertEquals(UnityPlayerNativeActivity.class.getName(), TestHost.start(null).getComponent().getClassName());
    }

    @Test
    public void everyLifecycleCallReachesEveryManager() {
        ActivityController<UnityPlayerNativeActivity> controller = TestHost.launchUnity();
        UnityPlayerNativeActivity unity = controller.get();
        final List<String> calls = new ArrayList<>();
        // The proxy records the name of every ActivityBehavior method called on it; add returns
        // true, and the ternary makes the handler return null for each call.
        unity.sdkManagers.add((ActivityBehavior) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ActivityBehavior.class}, (proxy, method, args) -> calls.add(method.getName()) ? null : null));

        // The controller also runs start, yet the expected calls below hold no onStart, so the
        // test pins that it isn't passed to managers.
        controller.pause().stop().restart().start().resume().newIntent(new Intent());
        // The result intent carries request code 10101 and a granted flag and is fed back for the
        // RequsetPermission screen that request 0 started.
        Intent result = new Intent().putExtra("requestCode", 10101).putExtra("permissionResult", true);
        PermissionManager.Unity_Instance().Unity_requestPermission(0);
        shadowOf(unity).receiveResult(shadowOf(unity).getNextStartedActivity(), RequsetPermission.RequsetPermissionResultCode, result);
        Configuration landscape = new Configuration(unity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change is not in the proxy's list; it reaches Unity as exactly one
        // CoreSDK.OnConfigurationChanged message.
        controller.configurationChange(landscape);
        controller.destroy();

        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onResume", "onNewIntent", "onActivityResult", "onDestroy"), calls);
        // The granted result makes the permission manager send its callback with index 0.
        assertEquals(Arrays.asList("PermissionSDK.PermissionCallBack 0"), TestHost.unity("PermissionSDK."));
        assertEquals(1, TestHost.unity("CoreSDK.OnConfigurationChanged").size());
    }
}
