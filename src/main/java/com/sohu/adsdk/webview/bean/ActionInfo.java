package com.sohu.adsdk.webview.bean;

/**
 * sv:// 链接里的 action 与 url
 */
public class ActionInfo {
    public int action;
    public String url;
}
