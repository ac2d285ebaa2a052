package com.sohu.adsdk.upload.log;

import android.util.Log;

public class UploadLog {
    private static final String TAG = "SohuUpload";

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
