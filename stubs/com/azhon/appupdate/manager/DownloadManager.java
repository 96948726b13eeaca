/*
 * Everything is set on the Builder before download() is called. The worker thread posts one
 * main-thread Runnable for each read of up to 8192 bytes. Progress, done and error all go through
 * the same Handler, so the listener and the notification see them in read order, and done or error
 * comes last. A non-200 response ends in error like any exception, and the notification is
 * cancelled first. An unknown content length (-1) shows an indeterminate progress bar.
 */
package com.azhon.appupdate.manager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.azhon.appupdate.listener.OnDownloadListenerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Replacement for the app-update library's download manager (the library is not served). It
 * downloads the APK over HTTP on a worker thread into the app's external cache under apkName,
 * reports progress, done or error to the listener on the main thread, can show the progress in a
 * notification with the small icon, and opens the install screen for the file through the app's
 * FileProvider (authority: package name + ".fileProvider") when asked to.
 */
public class DownloadManager {
    private static final String TAG = "AppUpdate";
    private static final int NOTIFICATION_ID = 1011;
    private final Builder builder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager(Builder builder) {
        this.builder = builder;
    }

    public void download() {
        if (builder.showNotification && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) builder.activity.getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_LOW));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadApk();
            }
        }).start();
    }

    private void downloadApk() {
        final File apk = new File(builder.activity.getExternalCacheDir(), builder.apkName);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(builder.apkUrl).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + builder.apkUrl);
            }
            final int max = conn.getContentLength();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int progress = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    progress += len;
                    final int done = progress;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            builder.listener.downloading(max, done);
                            notifyProgress(max, done);
                        }
                    });
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cancelNotification();
                    builder.listener.done(apk);
                    if (builder.jumpInstallPage) {
                        install(apk);
                    }
                }
            });
        } catch (final Exception e) {
            if (builder.enableLog) {
                Log.e(TAG, "download failed", e);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cancelNotification();
                    builder.listener.error(e);
                }
            });
        }
    }

    private void install(File apk) {
        Context context = builder.activity;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private void notifyProgress(int max, int progress) {
        if (!builder.showNotification) {
            return;
        }
        NotificationManager manager = (NotificationManager) builder.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(builder.activity, TAG);
        } else {
            notification = new Notification.Builder(builder.activity);
        }
        notification.setSmallIcon(builder.smallIcon)
                .setContentTitle(builder.apkName)
                .setOngoing(builder.forcedUpgrade)
                .setProgress(max, progress, max <= 0);
        manager.notify(NOTIFICATION_ID, notification.build());
    }

    private void cancelNotification() {
        if (builder.showNotification) {
            ((NotificationManager) builder.activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
    }

    public static class Builder {
        private final Activity activity;
        private String apkUrl;
        private String apkName;
        private int smallIcon;
        private boolean jumpInstallPage;
        private boolean showNotification;
        private boolean enableLog;
        private boolean forcedUpgrade;
        private OnDownloadListenerAdapter listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder apkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public Builder apkName(String apkName) {
            this.apkName = apkName;
            return this;
        }

        public Builder smallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder jumpInstallPage(boolean jumpInstallPage) {
            this.jumpInstallPage = jumpInstallPage;
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public Builder enableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public Builder forcedUpgrade(boolean forcedUpgrade) {
            this.forcedUpgrade = forcedUpgrade;
            return this;
        }

        public Builder onDownloadListener(OnDownloadListenerAdapter listener) {
            this.listener = listener;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
