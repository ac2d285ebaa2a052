/*
 * Stand-in for the host program's holder of the sohu app key.
 */
package com.belravex.player.info;

public class SohuAppInfo {
    private static String sAppKey;

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static String getAppKey() {
        return sAppKey;
    }
}
