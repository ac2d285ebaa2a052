package com.valsaro.base.config;

import com.valsaro.base.manager.PlayerConfig;

/**
 * 播放器偏好设置
 */
public class PlayerSettings {
    private static final PlayerConfig mConfig = new PlayerConfig();

    public static int getPreferDefinition() {
        return mConfig.getmPreferDefinition();
    }

    public static void setPreferDefinition(int definition) {
        mConfig.setmPreferDefinition(definition);
    }

    public static int getPreferPlayRate() {
        return mConfig.getmPreferPlayRate();
    }

    public static void setPreferPlayRate(int playRate) {
        mConfig.setmPreferPlayRate(playRate);
    }

    public static boolean getNeedSkipHeader() {
        return mConfig.isNeedSkipHeader();
    }

    public static void setNeedSkipHeader(boolean skip) {
        mConfig.setNeedSkipHeader(skip);
    }

    public static boolean getNeedSkipTail() {
        return mConfig.isNeedSkipTail();
    }

    public static void setNeedSkipTail(boolean skip) {
        mConfig.setNeedSkipTail(skip);
    }

    public static boolean getNeedAutoNext() {
        return mConfig.isNeedAutoNext();
    }

    public static void setNeedAutoNext(boolean autoNext) {
        mConfig.setNeedAutoNext(autoNext);
    }

    public static void setNeedContinuePlay(boolean continuePlay) {
        mConfig.setNeedContinuePlay(continuePlay);
    }
}
