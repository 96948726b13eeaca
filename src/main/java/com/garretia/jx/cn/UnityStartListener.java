/*
 * Starts UnityPlayerNativeActivity from the launching activity and keeps a reference to that
 * activity until addSDKManagerFinish. That method adds a WeChatManager and an AliPayManager to the
 * given list and then finishes the stored activity.
 */
package com.garretia.jx.cn;

import android.app.Activity;
import android.content.Intent;

import com.garretia.jx.cn.basesdk.ActivityBehavior;
import com.garretia.jx.cn.basesdk.IUnityStartListener;
import com.garretia.jx.cn.basesdk.UnityPlayerNativeActivity;
import com.sdk.alipay.AliPayManager;
import com.sdk.wechat.WeChatManager;

import java.util.List;

public class UnityStartListener implements IUnityStartListener {

    /**
     * Set in unityStart and cleared in addSDKManagerFinish.
     */
    private Activity activity;

    @Override
    public void unityStart(Activity activity) {
        Intent intent = new Intent(activity, UnityPlayerNativeActivity.class);
        // The launching intent's data URI is passed on, so a URI that opened the app reaches the
        // player activity.
        intent.setData(activity.getIntent().getData());
        activity.startActivity(intent);
        this.activity = activity;
    }

    /**
     * 添加unity启动后需要初始化的SDKManager
     *
     * @param activity 主activity
     * @param list     集合
     */
    @Override
    public void addSDKManagerFinish(Activity activity, List<ActivityBehavior> list) {
        //微信
        list.add(new WeChatManager(activity));
        //支付宝
        list.add(new AliPayManager(activity));

        // Clearing the field makes a second call skip finish, though it still adds both managers
        // again.
        if (this.activity != null) {
            this.activity.finish();
        }
        this.activity = null;
    }

    /**
     * 添加unity启动前需要初始化的SDKManager
     *
     * @param activity 主activity
     * @param list     集合
     */
    @Override
    public void addSDKManagerBefore(Activity activity, List<ActivityBehavior> list) {

    }
}
