package com.sohu.ott.ads.sdk.iterface;

import com.sohu.ott.ads.sdk.model.AdCommon;

public interface AdCallBack {

    void onSuccess(AdCommon adCommon);

    void onAdsLoadedError(IAdsLoadedError error);
}
