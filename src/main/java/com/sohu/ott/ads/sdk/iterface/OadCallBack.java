package com.sohu.ott.ads.sdk.iterface;

public interface OadCallBack {

    void onAdsManagerLoaded(IManager manager);

    void onAdsLoadedError(IAdsLoadedError error);
}
