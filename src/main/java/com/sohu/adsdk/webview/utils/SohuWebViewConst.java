package com.sohu.adsdk.webview.utils;

public class SohuWebViewConst {

    /**
     * 广告 SDK 初始化后写入的 User-Agent
     */
    public static String UserAgent = "";
}
