package com.sohu.adsdk.webview.hybrid.util;

import org.json.JSONObject;

public class WebUtils {

    /**
     * 回调页面的 js：javascript:callback("actionId","result")
     */
    public static String getInvokeJs(String callbackFunc, String actionId, String result) {
        return "javascript:" + callbackFunc + "(" + JSONObject.quote(actionId) + "," + JSONObject.quote(result) + ")";
    }
}
