package com.sohu.adsdk.webview.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class AppUtil {

    public static int dpi2px(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 是否有应用能处理该 intent
     */
    public static boolean canAppHandledData(Context context, Intent intent) {
        try {
            return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        } catch (Exception e) {
            WebViewLog.printeException(e);
        }
        return false;
    }

    public static boolean canAppHandledData(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return canAppHandledData(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
