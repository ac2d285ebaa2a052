package com.sohu.adsdk.webview.hybrid.event;

import android.webkit.WebView;

import com.sohu.adsdk.webview.hybrid.model.WebFunInfo;
import com.sohu.adsdk.webview.utils.WebViewLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS 调用 native 方法的分发，在 IO 线程执行。
 * 目前 SDK 没有提供任何 native 方法，所有方法都答复不支持。
 */
public class BuiInvokeManager {
    private static final BuiInvokeManager INSTANCE = new BuiInvokeManager();

    public static BuiInvokeManager getInstance() {
        return INSTANCE;
    }

    public String callNativeFun(WebView webView, String method, WebFunInfo info) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            ret.put("msg", "unsupported");
            ret.put("method", method);
        } catch (JSONException e) {
            WebViewLog.printeException(e);
        }
        return ret.toString();
    }
}
