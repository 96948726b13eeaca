package com.garretia.jx.cn;

import android.app.Activity;

import com.garretia.jx.cn.basesdk.GameConst;
import com.garretia.jx.cn.basesdk.ILaunchStartListener;

/**
 * Loaded by reflection from the launch activity, so it needs a public no-argument constructor.
 */
public class LaunchStartListener implements ILaunchStartListener {
    @Override
    public void Start(Activity activity) {
        // Stored in a static field so that the Unity side can later call back into the same
        // instance.
        GameConst.unityStartListener = new UnityStartListener();
        GameConst.unityStartListener.unityStart(activity);
    }
}
