package com.sohu.player;

import android.content.Context;

import java.io.File;

/**
 * 边下边播缓存的设置，传给 native setCacheSpace()。
 */
public class SohuMediaPlayerUtil {
    private static final int CACHE_SIZE_MB = 100;
    private static final int CACHE_TIME_SEC = 600;
    private static final String CACHE_DIR = "sohu_player_cache";

    public static int getCacheSize() {
        return CACHE_SIZE_MB;
    }

    public static int getCacheTime() {
        return CACHE_TIME_SEC;
    }

    public static String getRootPath() {
        Context context = TeaPlayerManager.getInstance().getContext();
        if (context == null) {
            return "";
        }
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
