package com.sohu.adsdk.webview.utils;

public class SohuWebViewConst {

    /**
     * 广告 SDK 初始化后写入的 User-Agent
     */
    public static String UserAgent = "";

    /**
     * 标题栏关闭按钮：透明底深灰色“X”，32x32 PNG 的 Base64
     */
    public static final String TITLEWEBVIEW_CLOSEBTN = "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAAbUlEQVR42u2WwQ4AEAxD/dP8/68RBzeEbayJNnHUt0V0S4miqIlEcmknzKdftBRh9rAYeDSgNnKDawzd4SfG1+A7gOvwFegZfAR8Dp8VEZaUEN2HvT/ED4DIAIgUhJgDEJMQYhdw8QhfySjqG1WNhrLxNTL+uwAAAABJRU5ErkJggg==";

    /**
     * 浮层关闭按钮：半透明黑色圆底白色“X”，32x32 PNG 的 Base64
     */
    public static final String CLOSEWEBVIEW_CLOSEBTN = "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAAhklEQVR42u2XwQrAMAhD++n5c3fZYYcJnalLCg14E/KKttUxNhMmQ2LaAoNFITUvQaAppOZTEPgppOYphDdA3FqV9/n08RCTk0GAhSiYo1T/N6OiOcoNGImYRgQLwd6EvQCkJZA2ofQadj9E8qf4/IYWA4nFSGYxlFqM5RaLicVqZrGctuoCPTRRH7AV1fwAAAAASUVORK5CYII=";
}
