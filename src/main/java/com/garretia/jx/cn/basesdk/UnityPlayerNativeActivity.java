/*
 * Forwards each Android lifecycle callback to an ordered list of SDK managers, on top of the Unity
 * player activity. onCreate builds the list and runs every manager's onCreate before
 * super.onCreate. The other callbacks call super first and then each manager in list order.
 * Configuration changes skip the list and go only to CoreManager.Instance, when it exists.
 */
package com.garretia.jx.cn.basesdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.core.CoreManager;
import com.sdk.location.LocationManager;
import com.sdk.permission.PermissionManager;
import com.sdk.umeng.UMengManager;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayerNativeActivity extends UnityPlayerActivity
{
	/**
	 * List order is call order for every callback. The list is filled once, from onCreate.
	 */
	protected List<ActivityBehavior> sdkManagers=new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must run before the loop, or the loop would find an empty list.
		this.sdkManagersInit();
		for(ActivityBehavior manager : sdkManagers){
			manager.onCreate();
		}

		// Comes after the managers, so their onCreate sees the activity before the Unity player is
		// set up.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		for(ActivityBehavior manager : sdkManagers){
			manager.onRestart();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		for(ActivityBehavior manager : sdkManagers){
			manager.onNewIntent(intent);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		for(ActivityBehavior manager : sdkManagers){
			manager.onDestroy();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		for(ActivityBehavior manager : sdkManagers){
			manager.onStop();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		for(ActivityBehavior manager : sdkManagers){
			manager.onPause();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		for(ActivityBehavior manager : sdkManagers){
			manager.onResume();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		for(ActivityBehavior manager : sdkManagers){
			manager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Instance may still be null.
		if (CoreManager.Instance != null)
			CoreManager.Instance.onConfigurationChanged();
	}

	/**
	 * Order is the listener's before hook, then the four built-in managers, then the finish hook,
	 * which gets the full list. Calling this again would add the same managers a second time.
	 */
	protected void sdkManagersInit()
	{
		// 子类继承本类,可重写此方法把自己的管理器加到sdkManagers列表
		GameConst.unityStartListener.addSDKManagerBefore(this,sdkManagers);

		sdkManagers.add(new CoreManager(this));
		sdkManagers.add(new UMengManager(this));

		sdkManagers.add(new PermissionManager(this));
		sdkManagers.add(new LocationManager(this));

		GameConst.unityStartListener.addSDKManagerFinish(this,sdkManagers);

	}
}
