package com.sohu.adsdk.webview.utils;

import android.util.Log;

/**
 * 落地页日志
 */
public class WebViewLog {
    private static final String TAG = "SohuAdWebView";

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void i(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void printeException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
