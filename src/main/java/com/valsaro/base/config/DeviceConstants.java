package com.valsaro.base.config;

import android.content.Context;

import com.valsaro.partner.SettingConstants;

/**
 * 平台与版本信息
 */
public class DeviceConstants {
    private static final DeviceConstants mInstance = new DeviceConstants();

    public String mPlatformID = String.valueOf(SettingConstants.PLATFORM_ID);
    public String mPID = SettingConstants.getInstance().getPoid();

    public static DeviceConstants getInstance() {
        return mInstance;
    }

    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (name != null) {
                return name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SettingConstants.APP_VERSION;
    }
}
