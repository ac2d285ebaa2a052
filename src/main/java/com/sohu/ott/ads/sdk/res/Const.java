/*
 * Process-wide settings shared as mutable statics: timeouts, domain-config keys, request identity
 * fields and the User-Agent header. Most are not final, so other code can overwrite them at run
 * time.
 */
package com.sohu.ott.ads.sdk.res;

import android.text.TextUtils;

public class Const {

    public static int TimeOut = 1000;

    /**
     * Seven days in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000. This still fits in an int.
     */
    public static final int OAD_TIMEOUT = 7 * 24 * 3600 * 1000;

    public static final long PAUSE_INTERVAL = 60480000L;
    public static long TimeOutStart = 0;
    public static String OTT_DOMAIN_KEY_CIBN = "cibn_domain_name_config";
    public static String OTT_DOMAIN_KEY_NC = "nc_domain_name_config";

    public static String REQUEST_HOST = "";
    public static String FILE_ADS = "";
    public static String VERSION = "1.0.8";
    public static String APP_VERSION;
    public static String APP_ID = "";
    public static String PARTNER_ID = "";
    public static String SDK_VERSION = "3.3.7";

    public static String UserAgent = "" + SDK_VERSION; // 头文件 user-agent
    /**
     * The value is copied once, at class initialisation. A later change to OTT_DOMAIN_KEY_CIBN
     * does not reach this field.
     */
    public static String OTT_DOMAIN_KEY = OTT_DOMAIN_KEY_CIBN; // 请求ottapi的key
    public static int NET_TIMEOUT = 2 * 1000; // 设置网络超时时间为2秒

    public static volatile boolean AllowIndividuation = true;

    static {
        // This block runs after the field initialisers above, so a non-empty system agent replaces
        // the SDK-version default.
        String agent = System.getProperty("http.agent");
        if (!TextUtils.isEmpty(agent)) {
            UserAgent = agent;
        }
    }

    // 预下载Open接口地址
    public static String preDownloadOpen = "";

}
