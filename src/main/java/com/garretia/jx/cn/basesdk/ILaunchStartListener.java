/*
 * Single-method callback that is handed the main Activity through Start.
 */
package com.garretia.jx.cn.basesdk;

import android.app.Activity;

public interface ILaunchStartListener {
    void Start(Activity mainActivity);
}
