package com.valsaro.sdk;

import com.valsaro.sdk.entity.SohuPlayitemBuilder;

/**
 * 默认播放统计回调，不做处理
 */
public class PlayStatAdapter implements PlayStatCallback {
    @Override
    public void onVV(SohuPlayitemBuilder builder) {
    }

    @Override
    public void onRealVV(SohuPlayitemBuilder builder, int loadingTime) {
    }

    @Override
    public void onHeartBeat(SohuPlayitemBuilder builder, int times) {
    }

    @Override
    public void onEnd(SohuPlayitemBuilder builder, int time, boolean userComplete) {
    }
}
