package com.valsaro.base.utils;

import com.valsaro.base.manager.MediaResource;
import com.valsaro.base.manager.PlayEvent;

public class ConvertUtil {
    /**
     * 清晰度转为 PE 清晰度标识
     */
    public static int getDefinition(MediaResource.Definition definition) {
        switch (definition) {
            case FLUENCY:
                return PlayEvent.PE_DEFINITION_FLUENCY;
            case HIGH:
                return PlayEvent.PE_DEFINITION_HIGH;
            case SUPER:
                return PlayEvent.PE_DEFINITION_SUPER;
            case ORIGINAL:
                return PlayEvent.PE_DEFINITION_ORIGINAL;
            case BLUERAY:
                return PlayEvent.PE_DEFINITION_BLUERAY;
            case FOURK:
                return PlayEvent.PE_DEFINITION_FOURK;
            case FLUENCY265:
                return PlayEvent.PE_DEFINITION_FLUENCY265;
            case HIGH265:
                return PlayEvent.PE_DEFINITION_HIGH265;
            case SUPER265:
                return PlayEvent.PE_DEFINITION_SUPER265;
            case ORIGINAL265:
                return PlayEvent.PE_DEFINITION_ORIGINAL265;
            case BLUERAY265:
                return PlayEvent.PE_DEFINITION_BLUERAY265;
            case FOURK265:
                return PlayEvent.PE_DEFINITION_FOURK265;
            default:
                return PlayEvent.PE_DEFINITION_UNDEFINED;
        }
    }

    /**
     * 倍速转为标识：NORMAL 1，LOW 2，HIGH 4，ONEHALF 8，TWO 16
     */
    public static int getPlayRate(MediaResource.PlayRate rate) {
        return 1 << rate.ordinal();
    }
}
