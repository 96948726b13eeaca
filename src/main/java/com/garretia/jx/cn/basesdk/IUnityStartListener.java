/*
 * Three startup hooks that each receive the main Activity; two also get the list of
 * ActivityBehavior objects, and PrivacyActivity calls unityStart once the user agrees.
 */
package com.garretia.jx.cn.basesdk;

import android.app.Activity;

import java.util.List;

public interface IUnityStartListener {
    void addSDKManagerFinish(Activity mainActivity, List<ActivityBehavior> mActivityBehaviorList);
    void addSDKManagerBefore(Activity mainActivity, List<ActivityBehavior> mActivityBehaviorList);
    void unityStart(Activity mainActivity);
}
