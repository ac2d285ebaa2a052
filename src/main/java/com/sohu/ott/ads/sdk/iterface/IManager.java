package com.sohu.ott.ads.sdk.iterface;

/**
 * 前贴广告序列的管理
 */
public interface IManager {

    int getAdsTotalTime();

    int getAdsTotalCount();

    void destroy();

    void init(IAdEventListener listener);

    void start();

    void resume();

    void skipAd();

    void removeAdEventListener(IAdEventListener listener);
}
