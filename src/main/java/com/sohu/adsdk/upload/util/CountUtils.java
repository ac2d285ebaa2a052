package com.sohu.adsdk.upload.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 进程名的存库编码，可逆：decode(encode(x)) == x
 */
public class CountUtils {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    public static String encode(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    public static String decode(String str) {
        return new String(Base64.decode(str, FLAGS), StandardCharsets.UTF_8);
    }
}
