package com.sohu.player;

import android.os.Build;

/**
 * 动态更新的播放器库的位置，由 DecSohuBinaryFile 解出后设置；为空时按库名从系统路径加载。
 */
public class SDKUpdateLib {
    private static String sLibPath = null;
    private static String sLibPrefix = "";

    public static String getLibPath() {
        return sLibPath;
    }

    public static void setLibPath(String path) {
        sLibPath = path;
    }

    public static String getLibPrefix() {
        return sLibPrefix;
    }

    public static void setLibPrefix(String prefix) {
        sLibPrefix = prefix;
    }

    public static String getLibSuffix() {
        return "";
    }

    public static boolean isX86() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0] != null && abis[0].startsWith("x86");
    }
}
