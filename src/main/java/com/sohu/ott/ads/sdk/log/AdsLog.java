package com.sohu.ott.ads.sdk.log;

import android.util.Log;

/**
 * 广告 SDK 日志，debug 打开时输出到 logcat
 */
public class AdsLog {
    private static final String TAG = "SOHUOTTADSDK";
    private static volatile boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void log(Throwable e) {
        printException(e);
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void verbose(String msg) {
        if (debug) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void error(Throwable e) {
        printException(e);
    }

    public static void printException(Throwable e) {
        if (debug) {
            Log.e(TAG, String.valueOf(e), e);
        }
    }
}
