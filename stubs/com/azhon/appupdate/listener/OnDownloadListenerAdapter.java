package com.azhon.appupdate.listener;

import java.io.File;

/**
 * Replacement for the app-update library's download listener (the library is not served): each
 * call arrives on the main thread; override the ones wanted.
 */
public abstract class OnDownloadListenerAdapter {
    public void downloading(int max, int progress) {
    }

    public void done(File apk) {
    }

    public void cancel() {
    }

    public void error(Throwable e) {
    }
}
