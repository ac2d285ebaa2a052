package com.sohu.adsdk.webview.hybrid.model;

import org.json.JSONObject;

/**
 * 一次 JS 调用 native 的信息
 */
public class WebFunInfo {
    public String webCallbackFunc;
    public String webCallbackActionId;
    public String naCallMethod;
    public JSONObject naCallArgs;
}
