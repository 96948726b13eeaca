/*
 * Shows an update dialog and downloads a new APK from it, holding all state in static fields so
 * the download listener can reach the dialog. ShowUpdateDialog inflates the layout, sets the text,
 * sizes the window and wires both buttons. The update button starts a DownloadManager whose
 * listener posts progress text and dismissal through downloadHandler. Those runnables run on the
 * thread that showed the dialog, so the button and dialog are touched only there. Each
 * ShowUpdateDialog call replaces the shared dialog, button and handler, so only the latest dialog
 * gets progress.
 */
package com.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.azhon.appupdate.listener.OnDownloadListenerAdapter;
import com.azhon.appupdate.manager.DownloadManager;
import com.garretia.jx.cn.basesdk.GameConst;
import com.garretia.jx.cn.basesdk.GameFun;
import com.garretia.jx.cn.basesdk.GameLog;
import com.garretia.jx.cn.basesdk.R;

import java.io.File;

public class UpdateManager
{
    private static Dialog updateDialog; //运行更新弹出
    private static final int Downloading = 1;
    private static final int Cancel = 2;
    private static final int Done = 3;
    private static final int Error = 4;
    /**
     * Created at the end of ShowUpdateDialog, before any button can be tapped, so the listener
     * finds it set when a download reports.
     */
    private static Handler downloadHandler;
    private static Button btn_update;
    /**
     * Set while a download runs, so both buttons ignore taps until the dialog is dismissed.
     */
    private static boolean downloading = false;
    /**
     * Written by the listener, then read by runnableRefresh on the handler's thread.
     */
    private static String downloadInfo;

    private static Runnable runnableRefresh = new Runnable() {
        @Override
        public void run() {
            // Progress posted after the dialog was dismissed finds it null and is dropped.
            if (updateDialog != null && btn_update != null)
            {
                try {
                    btn_update.setText(downloadInfo);
                } catch (Exception ex) {
                    GameLog.Debug("----" + Thread.currentThread().getId());
                    GameLog.Error(ex.getMessage());
                }
            }
        }};
    private static Runnable runnableDismiss = new Runnable() {
        @Override
        public void run() {
            if (updateDialog != null)
            {
                updateDialog.dismiss();
                updateDialog = null;
            }
            // Reset even when no dialog remains, so the next dialog's buttons respond.
            downloading = false;
        }};
    private static OnDownloadListenerAdapter listenerAdapter = new OnDownloadListenerAdapter() {
        public void downloading(int max, int progress) {
            // Double division keeps the fraction before scaling: progress 3 of max 4 gives 0.75
            // times 100, shown as 75%. The cast truncates, so 99.9 shows as 99.
            downloadInfo = "正在下载 " + (int)((double)progress / max * 100) + "%";
            downloadHandler.post(runnableRefresh);
        }
        public void cancel() {
            super.cancel();
            // Cancel, done and error each end by posting runnableDismiss, so any end of the
            // download closes the dialog and clears downloading.
            downloadHandler.post(runnableDismiss);
        }
        /**
         * 下载成功
         * @param apk APK文件
         */
        @Override
        public void done(File apk) {
            super.done(apk);
            downloadHandler.post(runnableDismiss);
        }
        @Override
        public void error(Throwable e) {
            super.error(e);
            // Besides closing the dialog, an error is reported with its message.
            GameFun.ReportError(e.getMessage(),"UpdateManager error");
            downloadHandler.post(runnableDismiss);
        }
    };

    public static void ShowUpdateDialog(final Activity mainActivity, final String downloadUrl, final UpdateUIConfig uiConfig)
    {
        // 自定义对话框
        View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.view_update_dialog_plentiful, null);

        TextView tv_description = dialogView.findViewById(R.id.tv_description);
        tv_description.setText(uiConfig.content);
        btn_update = dialogView.findViewById(R.id.btn_update);
        TextView tv_cancel = dialogView.findViewById(R.id.btn_cancel);

        // A forced update hides the cancel control, so only the end of the download closes the
        // dialog.
        if (uiConfig.isForce) {
            tv_cancel.setVisibility(View.GONE);
        }

        updateDialog = new AlertDialog.Builder(mainActivity)
                .setView(dialogView)
                .show();
        // The back key and touches outside cannot close the dialog; only the buttons or the end of
        // the download do.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        DisplayMetrics metrics = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Only SCREEN_ORIENTATION_LANDSCAPE itself takes the landscape branch. Width is 2/5 either
        // way: a 1080x1920 portrait screen gives 432x960, and a 2400x1080 landscape one gives
        // 960x972. Multiplying before dividing keeps integer division from dropping to zero.
        WindowManager.LayoutParams params = updateDialog.getWindow().getAttributes();
        //按屏幕方向设置对话框大小
        if (mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //非横屏：宽度为屏幕的2/5，高度为屏幕的1/2
            params.width = metrics.widthPixels * 2 / 5;
            params.height = metrics.heightPixels *  1 / 2;
        } else {
            //横屏：宽度为屏幕的2/5，高度为屏幕的9/10
            params.width = metrics.widthPixels * 2 / 5;
            params.height = metrics.heightPixels *  9 / 10;
        }
        updateDialog.getWindow().setAttributes(params);
        updateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        tv_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (downloading) return;
                updateDialog.dismiss();
                updateDialog = null;
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (downloading) return;
                // Set before the manager is built, so a second tap during setup cannot start
                // another download.
                downloading = true;
                GameLog.Debug("Update ---------");
                DownloadManager manager = new DownloadManager.Builder(mainActivity)
                        .apkUrl(downloadUrl)
                        .smallIcon(R.drawable.smallicon)
                        .apkName("hjha.apk")
                        .jumpInstallPage(true)
                        .onDownloadListener(listenerAdapter)
                        .showNotification(true)  //显示Notification
                        .enableLog(GameConst.isTest)
                        .forcedUpgrade(uiConfig.isForce) //强制更新
                        .build();
                manager.download();
            }
        });

        // A no-argument Handler binds to the current thread's Looper. ShowUpdateDialog is called
        // through runOnUiThread, so posts land on the main thread.
        downloadHandler = new Handler();
    }
}
