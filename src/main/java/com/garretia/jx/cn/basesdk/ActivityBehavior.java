/*
 * Lifecycle and activity-result callbacks an object implements so it can receive the same events
 * as a host Activity.
 */
package com.garretia.jx.cn.basesdk;

import android.content.Intent;

/**
 * Activity 生命周期行为接口
 */
public interface ActivityBehavior {
    void onCreate();

    void onRestart();

    void onResume();

    void onNewIntent(Intent intent);

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
