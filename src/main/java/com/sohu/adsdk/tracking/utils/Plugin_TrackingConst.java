package com.sohu.adsdk.tracking.utils;

public class Plugin_TrackingConst {
    /** 曝光请求的 User-Agent，不能为 null */
    public static String UserAgent = "";
}
