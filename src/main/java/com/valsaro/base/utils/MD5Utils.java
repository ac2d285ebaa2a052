package com.valsaro.base.utils;

import com.sohu.sofa.sofaplayer.util.Utils;

public class MD5Utils {
    /**
     * 32 位小写 MD5
     */
    public static String getMD5Lower(String text) {
        return Utils.string2MD5(text);
    }

    /**
     * 日志 token，调用方已拼接盐值
     */
    public static String prefixCrypt(String text) {
        return getMD5Lower(text);
    }
}
