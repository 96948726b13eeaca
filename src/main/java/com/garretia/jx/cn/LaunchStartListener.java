/*
 * Decides at launch whether to show PrivacyActivity or to start the player activity through
 * UnityStartListener, based on a stored boolean preference.
 */
package com.garretia.jx.cn;

import android.app.Activity;
import android.content.Intent;

import com.garretia.jx.cn.basesdk.GameConst;
import com.garretia.jx.cn.basesdk.ILaunchStartListener;
import com.garretia.jx.cn.basesdk.PreferencesConst;
import com.garretia.jx.cn.basesdk.PreferencesUtil;
import com.garretia.jx.cn.basesdk.PrivacyActivity;

public class LaunchStartListener implements ILaunchStartListener {
    @Override
    public void Start(Activity activity) {
        // Stored in GameConst before the consent check, so it is set on both paths.
        GameConst.unityStartListener = new UnityStartListener();
        // Until consent is stored, the consent screen stands between the launch and Unity.
        if (!PreferencesUtil.ReadBool(PreferencesConst.yszc)) {
            // The launching activity is finished, leaving the consent screen in its place.
            activity.startActivity(new Intent(activity, PrivacyActivity.class));
            activity.finish();
            return;
        }
        GameConst.unityStartListener.unityStart(activity);
    }
}
