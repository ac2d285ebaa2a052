/*
 * Names the one SharedPreferences file and the keys that SpUtils reads and writes in it. Changing
 * a key string makes values saved under the old key unreachable, so reads fall back to their
 * defaults.
 */
package com.sohu.sofa.sofaplayer.util;

public class SpConstants {
    /**
     * SystemSettingConstants
     */
    // 系统设置的name
    public static final String NAME_SYSTEM            = "system";

    public static final String KEY_DEFINITION         = "DEFINITION";
    public static final String KEY_IS_H264            = "IS_H264";
    public static final String KEY_IS_TEXTURE       = "IS_TEXTURE";

    public static final String KEY_PLAYER_OPTIONS     = "PLAYER_OPTIONS";
    public static final String KEY_BASE_INFO_UPLOADED = "BASE_INFO_UPLOADED";
    public static final String KEY_BASE_INFO_GENDER   = "BASE_INFO_GENDER";


    public static final String KEY_DATA_SOURCE      = "DATA_SOURCE";
    public static final String KEY_GIF_PARAMS      = "GIF_PARAMS";

    public static final String KEY_BACKGROUND_PLAY      = "BACKGROUND_PLAY";
    public static final String KEY_ENABLE_PRELOAD      = "ENABLE_PRELOAD";
    public static final String KEY_ENABLE_FREE_DATA      = "ENABLE_FREE_DATA";



}
