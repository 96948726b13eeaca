/*
 * Bridges Java calls to Unity and sends error reports to a remote log endpoint. ReportError
 * URL-encodes the message and detail, skips any message already reported in this process by
 * checking a synchronized map, then builds a GET query and hands it to NetworkUtil, which runs it
 * on a background thread. The reply goes to a ReportErrorHandler whose handleMessage does nothing
 * with it. The Throwable overload flattens the stack trace into one string and delegates.
 */
package com.garretia.jx.cn.basesdk;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class GameFun {

    public static void MainActivityCreate(Activity mainActivity) {
    }

    /**
     * UnitySendMessage calls the named method on the named Unity GameObject with one string
     * argument.
     */
    public static void CallUnityFun(String objectname, String funname, String args) {
        UnityPlayer.UnitySendMessage(objectname, funname, args);
    }

    private static ReportErrorHandler reportErrorHandler = new ReportErrorHandler();

    /**
     * Keys are the encoded messages already sent and values are unused nulls; entries are never
     * removed, so the map grows for the life of the process.
     */
    private static Map<String,String> logs = new HashMap<String,String>();

    public static void ReportError(String log, String submitDetail){
        if(submitDetail==null) {
            submitDetail = "";
        }
        // Seconds since the epoch; the time zone changes only the Calendar's fields, not this
        // instant.
        long curTime = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")).getTimeInMillis() / 1000;
        try {
            log = URLEncoder.encode(log, "utf-8");
            submitDetail = URLEncoder.encode(submitDetail, "utf-8");
        }catch (UnsupportedEncodingException ex){
            GameLog.Debug("ex:"+ex.getMessage());
        }

        // 同一条错误只上报一次
        synchronized (logs) {
            // The key is the encoded message alone, so two reports that differ only in detail
            // count as one.
            if(logs.containsKey(log)) {
                return;
            }
            logs.put(log,null);
        }

        GameLog.Debug("上传错误日志!");
        String params = String.format("https://logs.example/logstores/gamelog/track?APIVersion=0.6.0&log=%s&stacktrace=%s&userid=%d&time=%d&plat=Android&vercode=%d",
                log, submitDetail, -10,curTime,GameConst.versionCode);
        GameLog.Debug(params);
        NetworkUtil.sendURLGet(reportErrorHandler, params, NetworkUtil.UTF8, ReportErrorHandler.ReportError);
    }

    public static void ReportError(String log, Throwable ex){
        if(ex==null){
            return;
        }
        if(log==null){
            log = "";
        }

        // Each frame becomes a CRLF-prefixed line, so the detail starts with a line break; an
        // empty trace gives an empty string.
        String submitDetail = "";
        StackTraceElement[] elements = ex.getStackTrace();
        for (StackTraceElement item : elements){
            submitDetail+="\r\n" + item.toString();
        }

        // A null exception message concatenates as the text null, e.g. a log of init gives
        // init,null.
        ReportError(log + "," + ex.getMessage(), submitDetail);
    }
}
