package com.valsaro.player.utils;

import android.content.Context;

public class Util {

    /** 播放方式 ：http,https，rtmp */
    public static int play_type;

    /**
     * 获取播放参数，播放类型，rtmp, http
     * 
     * @param context
     * @return
     */
    public static int getPlayParams(Context context) {
        // Returns 0 when nothing is stored. Reading does not update the play_type field, which
        // changes only in setPlayParams.
        return PrefUtil.getInt(context, "play_type", 0);
    }

    /**
     * 设置播放参数
     * 
     * @param context
     * @param type
     */
    public static void setPlayParams(Context context, int type) {
        PrefUtil.putInt(context, "play_type", type);
        play_type = type;
    }

    /**
     * 设置https参数
     * 
     * @param context
     * @param type
     */
    public static void setHttpsParams(Context context, int type) {
        PrefUtil.putInt(context, "https_type", type);
    }

    /**
     * 获取https参数
     * 
     * @param context
     * @return
     */
    public static int getHttpsParams(Context context) {
        return PrefUtil.getInt(context, "https_type", 0);
    }

    /**
     * 获取播放地址
     * 
     * @param context
     * @param streamUrl
     * @return
     */
    public static String getVideoPlayPath(Context context, String streamUrl) {
        if(Util.getHttpsParams(context) == 1) {
            return streamUrl.replace("http", "https") + "&ssl=1";
        }
        return streamUrl;
    }

}
