package com.valsaro.partner;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 播放地址追加鉴权 mkey
 */
public class PermissionKeyUtil {
    public static String appendMkey(String url, String mkey) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mkey)) {
            return url;
        }
        try {
            mkey = URLEncoder.encode(mkey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url + (url.contains("?") ? "&" : "?") + "mkey=" + mkey;
    }
}
