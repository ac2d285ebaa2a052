package com.sohu.ott.ads.sdk.iterface;

public interface IAdEventListener {

    void onAdEvent(IAdEvent event);

    /**
     * @param time 广告剩余秒数
     */
    void onAdPlayTime(int time);
}
