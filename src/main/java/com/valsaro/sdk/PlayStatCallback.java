package com.valsaro.sdk;

import com.valsaro.sdk.entity.SohuPlayitemBuilder;

/**
 * 播放统计回调
 */
public interface PlayStatCallback {
    void onVV(SohuPlayitemBuilder builder);

    void onRealVV(SohuPlayitemBuilder builder, int loadingTime);

    void onHeartBeat(SohuPlayitemBuilder builder, int times);

    void onEnd(SohuPlayitemBuilder builder, int time, boolean userComplete);
}
