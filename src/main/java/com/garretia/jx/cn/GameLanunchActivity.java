/*
 * Entry activity: it goes fullscreen, installs the crash handler, and once per process fills
 * GameConst from BuildConfig and sets up preferences and GameFun. It then starts the game through
 * a listener class loaded by name. A later creation in the same process skips that setup and goes
 * straight to LaunchGame.
 */
package com.garretia.jx.cn;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import com.garretia.jx.cn.basesdk.GameConst;
import com.garretia.jx.cn.basesdk.GameFun;
import com.garretia.jx.cn.basesdk.GameLog;
import com.garretia.jx.cn.basesdk.ILaunchStartListener;
import com.garretia.jx.cn.basesdk.PreferencesUtil;

import java.io.File;

public class GameLanunchActivity extends Activity {

    private boolean isLaunch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.launchgame);

        // On API 28 and above the layout fills the whole screen, including the cutout area on the
        // short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }


        // Set before the early return, so every creation writes it.
        GameConst.versionCode = BuildConfig.VERSION_CODE;
        //初始化奔溃日志类
        CarshHandler.getInstance().init(this.getApplication());

        //已经初始化过 直接启动游戏
        if (GameConst.isLaunchStart) {
            // GameConst.isLaunchStart is static and is set just below, so only the first creation
            // in a process runs the setup.
            LaunchGame();
            return;
        }

        GameConst.isLaunchStart = true;
        GameConst.store = BuildConfig.Store;
        GameConst.applicationId = BuildConfig.APPLICATION_ID;
        GameConst.checkVersionPackLx = BuildConfig.checkVersionPackLx;
        //sdcard/Android/data/包名/files目录下存在hjhacs文件时为测试包

        try {
            File file = new File(String.format("%s/Android/data/%s/files/hjhacs", Environment.getExternalStorageDirectory(), BuildConfig.APPLICATION_ID));
            // If the check throws, the error is reported and isTest keeps its earlier value.
            GameConst.isTest = file.exists();
        } catch (Exception e) {
            GameLog.Error(e.getMessage());
            GameFun.ReportError("hjhacs Error:", e);
        }

        // Must run before LaunchGame, because LaunchStartListener reads the consent flag through
        // PreferencesUtil.
        PreferencesUtil.Init(this);
        GameFun.MainActivityCreate(this);

        GameLog.Debug("store:" + GameConst.store);
        GameLog.Debug("versionCode:" + GameConst.versionCode);

        LaunchGame();
    }

    //region ================================ 启动游戏 ================================

    public void LaunchGame() {
        // isLaunch belongs to this instance, so each activity starts the game at most once.
        if (this.isLaunch) {
            return;
        }
        this.isLaunch = true;
        try {
            Class<?> clzz = Class.forName("com.garretia.jx.cn.LaunchStartListener");
            // newInstance needs a public no-argument constructor, which LaunchStartListener has by
            // default; any failure is reported and rethrown, so onCreate ends with a
            // RuntimeException.
            ILaunchStartListener launchStartListener = (ILaunchStartListener) clzz.newInstance();
            launchStartListener.Start(this);
        } catch (Exception e) {
            GameFun.ReportError("LaunchGame Error:", e);
            throw new RuntimeException(e);
        }
    }

    //endregion
}
