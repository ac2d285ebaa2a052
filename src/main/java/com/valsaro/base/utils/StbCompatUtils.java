package com.valsaro.base.utils;

import android.os.Build;

/**
 * 机顶盒兼容
 */
public class StbCompatUtils {
    public static boolean isSkyworth8S6114K() {
        return Build.MODEL != null && Build.MODEL.toUpperCase().contains("8S61");
    }
}
