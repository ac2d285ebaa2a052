package com.sohu.adsdk.commonutil;

import android.util.Log;

import com.sohu.adsdk.tracking.utils.SoHuAdSDKLog;

/**
 * 日志类，e(String, Object...) 等格式化方法继承自 SoHuAdSDKLog
 */
public class LogUtil extends SoHuAdSDKLog {

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void printeException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
