package com.sohu.adsdk.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sohu.adsdk.webview.utils.SohuWebViewConst;
import com.sohu.adsdk.webview.utils.WebViewLog;

/**
 * 落地页 WebView：打开 JS（hybrid 依赖 prompt），UA 追加 SohuWebViewConst.UserAgent
 */
public class SohuWebView extends WebView {

    public SohuWebView(Context context) {
        super(context);
        try {
            WebSettings settings = getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            if (!TextUtils.isEmpty(SohuWebViewConst.UserAgent)) {
                settings.setUserAgentString(settings.getUserAgentString() + " " + SohuWebViewConst.UserAgent);
            }
        } catch (Exception e) {
            WebViewLog.printeException(e);
        }
    }
}
