package com.sohu.adsdk.webview.hybrid;

import android.webkit.WebView;

public interface HybridManager {

    /**
     * @return true 表示 prompt 已被 hybrid 处理
     */
    boolean handle(WebView view, String message);
}
