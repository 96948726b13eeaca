package com.garretia.jx.cn;

import android.content.Context;

import com.garretia.jx.cn.basesdk.GameFun;
import com.garretia.jx.cn.basesdk.ReportErrorHandler;

/**
 * Installed process-wide as the default handler; it reports the error, waits one second, then hands
 * the error on to the handler it replaced, which ends the process on a device.
 */
public class CarshHandler implements Thread.UncaughtExceptionHandler {

    private static CarshHandler mInstance;
    private ReportErrorHandler reportErrorHandler = new ReportErrorHandler();
    private Context mcontext;
    private Thread.UncaughtExceptionHandler mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Singleton; getInstance is synchronized so only one instance is ever created.
     */
    private CarshHandler() {
    }

    public static synchronized CarshHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CarshHandler();
        }
        return mInstance;
    }

    public void init(Context mcontext) {
        this.mcontext = mcontext;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ReportError(ex);
        try {
            // The one-second pause gives the report time to go out.
            Thread.sleep(1000);
        } catch (Exception ignored) {

        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void ReportError(Throwable throwable) {
        GameFun.ReportError("carshHandler", throwable);
    }

}
