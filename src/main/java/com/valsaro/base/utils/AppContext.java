package com.valsaro.base.utils;

import android.content.Context;

import com.valsaro.base.api.SohuPlayerClient;

/**
 * 全局 Context 与接口请求客户端
 */
public class AppContext {
    private static final AppContext mInstance = new AppContext();

    private Context mContext;
    private SohuPlayerClient mPlayerClient;

    private AppContext() {
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        mInstance.mContext = app != null ? app : context;
    }

    public static AppContext getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return mInstance.mContext;
    }

    public synchronized SohuPlayerClient getPlayerClient() {
        if (mPlayerClient == null) {
            mPlayerClient = new SohuPlayerClient();
        }
        return mPlayerClient;
    }

    /**
     * 应用数据目录
     */
    public String getDataDir() {
        return mContext.getApplicationInfo().dataDir;
    }
}
