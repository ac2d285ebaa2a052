package com.sohu.ott.ads.sdk.iterface;

import com.sohu.ott.ads.sdk.model.AdCommon;
import com.sohu.ott.ads.sdk.model.RequestComponent;

/**
 * 广告加载器
 */
public interface ILoader {

    void setTimeOut(int timeOut);

    void requestAds(RequestComponent requestComponent, OadCallBack callback);

    void destory();

    void requestStartPageAd(RequestComponent requestComponent, AdCallBack callback);

    void reportStartPageAd(AdCommon response);

    void requestPauseAd(RequestComponent requestComponent, AdCallBack callback);

    void reportPauseAd(AdCommon response);

    void requestBannerAd(RequestComponent requestComponent, AdCallBack callback);

    void reportBannerAd(AdCommon response);

    void requestFlogoAd(RequestComponent requestComponent, AdCallBack callback);

    void reportFlogoAd(AdCommon response);

    void requestBandAd(RequestComponent requestComponent, AdCallBack callback);

    void reportBandAd(AdCommon response);

    void requestPoint(RequestComponent requestComponent, AdPointCallBack callback);
}
