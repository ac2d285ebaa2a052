package com.sohu.ott.ad;

/**
 * 广告事件回调给合作方
 */
public interface ISohuSDKAdEvent {

    void adsLoaded();

    void adsStarted();

    void adsCompleted();

    void adsPaused();

    void adsResumed();

    void adsPlayTime(int second);
}
