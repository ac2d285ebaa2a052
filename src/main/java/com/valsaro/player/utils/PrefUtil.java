package com.valsaro.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {
    private static final String PREF_NAME = "sohu_player";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int def) {
        return getPref(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        getPref(context).edit().putInt(key, value).apply();
    }
}
