package com.sohu.ott.ads.sdk.log;

import android.util.Log;

/**
 * 网络层日志，跟随 AdsLog 的开关
 */
public class Logcat {
    private static final String TAG = "SOHUOTTADSDK";

    public static void error(String msg) {
        if (AdsLog.isDebug()) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void error(Throwable e) {
        AdsLog.printException(e);
    }

    public static void debug(String tag, String msg) {
        if (AdsLog.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        AdsLog.info(msg);
    }
}
