/*
 * Keeps one process-wide wrapper around a single Volley RequestQueue, built by SohuADQueryVolley
 * with no custom stack and the default disk cache size. initNetWorkService must run once with a
 * Context before getNetWorkService or add is used; until then getNetWorkService throws. It also
 * holds a user agent string that callers can set and read, though nothing here applies it to
 * requests.
 */
package com.sohu.adsdk.coreservice.networkservice;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * 封装了volley的网络请求服务
 */
public class SohuADNetWorkService {
    /** 请求队列 */
    protected RequestQueue requestQueue;
    /**
     * Declared volatile so the unlocked first null check in initNetWorkService sees a fully built
     * instance that another thread published.
     */
    private static volatile SohuADNetWorkService singleton = null;

    public String userAgent = "";

    private SohuADNetWorkService(Context context) {

        // A null stack and -1 mean the HurlStack with the built TLS factory and the default cache
        // size; below API 9 this yields null, and add then throws.
        requestQueue = SohuADQueryVolley.newRequestQueue(context, null, -1);
    }

    /**
     * Use doule-checked locking singleton
     * 初始化单例Service
     */
    public static SohuADNetWorkService initNetWorkService(Context context) {
        if (singleton == null) {
            synchronized (SohuADNetWorkService.class) {
                // The second check stops two racing threads from both constructing; once an
                // instance exists, the Context passed by later calls is ignored.
                if (singleton == null) {
                    singleton = new SohuADNetWorkService(context);
                }
            }
        }
        return singleton;
    }

    /**
     * 获取实例
     */
    public static SohuADNetWorkService getNetWorkService() {
        synchronized (SohuADNetWorkService.class) {
            if (singleton == null) {
                throw new RuntimeException("SohuADNetWorkService hasn't been intiated");
            }
            return singleton;
        }

    }

    public <T> Request<T> add(Request<T> request) {
        if (requestQueue != null) {
            return requestQueue.add(request);
        }
        throw new RuntimeException("requestQueue == null");
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
