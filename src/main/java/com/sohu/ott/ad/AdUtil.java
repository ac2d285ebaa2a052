/*
 * Static helpers for the ad SDK. The ad host and config API address are chosen once, at class
 * load, from the debug flag; initAdSdk hands them to the SDK with the partner number and a product
 * key. Other methods build GUIDs and a display form of the device model.
 */
package com.sohu.ott.ad;

import android.content.Context;
import android.os.Build;

import com.sohu.ott.ads.sdk.SdkFactory;
import com.sohu.ott.ads.sdk.utils.OttHost;
import com.valsaro.base.log.SdkLogger;
import com.valsaro.base.utils.MD5Utils;
import com.valsaro.partner.SettingConstants;

import java.net.URLEncoder;

public class AdUtil {

    public static final String CIBN = "cibn_domain_name_config";

    public static final String NC = "nc_domain_name_config";

    /**
     * Set in the static block; public and non-final, so a value assigned before initAdSdk replaces
     * it.
     */
    public static String host;

    public static String AD_API_URL;

    static {
        if (SettingConstants.DEBUG) {
            host = "http://ad-test.example/m";
            AD_API_URL =
                    "http://api-fat.example/test/ott-api-v4/v4/common/getConfigInfo.json";
        } else {
            host = "http://ad.example/m";
            // 线上环境
            AD_API_URL = "http://api.example/ott-api-v4/v4/common/getConfigInfo.json";
        }
    }

    /**
     * 初始化广告SDK
     *
     * @param context 上下文
     */
    public static void initAdSdk(Context context) {
        // Always uses the non-CIBN key and switches SDK debug logging on in every build.
        OttHost.ottApi = AD_API_URL;
        SdkFactory.getInstance()
                .prepare(context, host, SettingConstants.getInstance().getPartnerNo(),
                        getProductKey(false));
        SdkFactory.getInstance().setDebugLogStatus(true);
    }

    /**
     * 生成GUID
     *
     * @param keyword keyword，可使用imei
     * @param seq 序号
     * @return 生成GUID
     */
    public static String generateGUID(String keyword, int seq) {
        // Hashes keyword, current milliseconds and seq run together as text; a null keyword drops
        // only the prefix, e.g. keyword "abc" with seq 1 hashes "abc", the millisecond digits,
        // then "1". Equal inputs in the same millisecond give the same GUID.
        String guid;
        if (keyword != null) {
            guid =
                    MD5Utils.getMD5Lower(keyword + System.currentTimeMillis() + seq);
        } else {
            guid = MD5Utils.getMD5Lower("" + System.currentTimeMillis() + seq);
        }
        return guid;
    }

    /**
     * 获取设备型号名称，首字母大写
     *
     * @return 设备型号名称
     */
    public static String getDeviceName() {
        // Trims the model and upper-cases its first character, e.g. "tv box " becomes "Tv box".
        String model = Build.MODEL.trim();
        encode(model);
        return capitalize(model);
    }

    /**
     * Form-encodes in UTF-8, so "A B" becomes "A+B"; on any exception the input is returned
     * unchanged.
     */
    public static String encode(String string) {
        String encode = string;
        try {
            encode = URLEncoder.encode(string, "UTF-8");
        } catch (Exception e) {
            SdkLogger.e(e.getMessage(), e);
        }
        return encode;
    }

    private static String capitalize(String s) {
        // Null or empty input returns an empty string; text already starting in upper case is
        // returned as is.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * 获取广告key
     *
     * @param isCibn true:CIBN;false:非CIBN
     * @return 广告KEY
     */
    public static String getProductKey(boolean isCibn) {
        // true selects the CIBN domain-config key, false the NC one.
        if (isCibn) {
            return CIBN;
        } else {
            return NC;
        }
    }
}
