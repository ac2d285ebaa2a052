package com.valsaro.base.utils;

import com.valsaro.base.manager.MediaResource;

public class ConvertUtil {
    /**
     * 清晰度转为 PE 清晰度标识
     */
    public static int getDefinition(MediaResource.Definition definition) {
        switch (definition) {
            case FLUENCY:
                return 1;
            case HIGH:
                return 2;
            case SUPER:
                return 4;
            case ORIGINAL:
                return 8;
            case BLUERAY:
                return 16;
            case FOURK:
                return 32;
            case FLUENCY265:
                return 33;
            case HIGH265:
                return 34;
            case SUPER265:
                return 35;
            case ORIGINAL265:
                return 36;
            case BLUERAY265:
                return 37;
            case FOURK265:
                return 38;
            default:
                return 0;
        }
    }

    /**
     * 倍速转为标识：NORMAL 1，LOW 2，HIGH 4，ONEHALF 8，TWO 16
     */
    public static int getPlayRate(MediaResource.PlayRate rate) {
        return 1 << rate.ordinal();
    }
}
