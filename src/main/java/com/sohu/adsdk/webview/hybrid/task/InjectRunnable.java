/*
 * Loads a prepared script or URL string into a WebView through loadUrl, doing nothing when the
 * string is empty or the weakly held WebView has been collected, and logging rather than
 * rethrowing any Throwable from the load.
 */
package com.sohu.adsdk.webview.hybrid.task;

import android.text.TextUtils;
import android.webkit.WebView;

import com.sohu.adsdk.commonutil.LogUtil;

import java.lang.ref.WeakReference;

public class InjectRunnable implements Runnable {
    private static final String TAG = "InjectRunnable";
    private WeakReference<WebView> mRef;
    private String mResult;

    public InjectRunnable(WebView webView, String result) {
        if (webView != null) {
            mRef = new WeakReference<WebView>(webView);
        }
        this.mResult = result;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(mResult) && mRef != null && mRef.get() != null) {
            try {
                LogUtil.e("%s, injectUrl = %s", TAG, "" + mResult);
                mRef.get().loadUrl(mResult);
            } catch (Throwable e) {
                LogUtil.d(TAG, "inject failed!");
            }
        }
    }

}
