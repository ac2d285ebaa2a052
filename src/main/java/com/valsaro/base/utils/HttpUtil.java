package com.valsaro.base.utils;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    private static final int DEFAULT_TIMEOUT = 10 * 1000;

    /**
     * GET 请求
     *
     * @return HTTP 状态码，异常时返回 -1
     */
    public static int doGet(String url, int timeout, boolean followRedirects) {
        if (timeout <= 0) {
            timeout = DEFAULT_TIMEOUT;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setInstanceFollowRedirects(followRedirects);
            return conn.getResponseCode();
        } catch (Exception e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
