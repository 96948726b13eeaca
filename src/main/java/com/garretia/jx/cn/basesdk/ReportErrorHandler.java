/*
 * Receives error-report replies under the tag ReportError and discards them.
 */
package com.garretia.jx.cn.basesdk;

import android.os.Handler;
import android.os.Message;

public class ReportErrorHandler extends Handler {
    public static final int ReportError = 1;

    @Override
    public void handleMessage(Message msg) {

    }
}
