package com.sohu.adsdk.tracking.utils;

import android.util.Log;

/**
 * 曝光统计日志，i 受调试开关控制，e 和异常总是输出
 */
public class Plugin_TrackingLog {
    private static final String TAG = "SohuTracking";

    public static boolean DEBUG = false;

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void printeException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
