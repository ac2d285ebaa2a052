package com.sohu.ott.ads.sdk.iterface;

import com.sohu.ott.ads.sdk.model.AdsResponse;
import com.sohu.ott.ads.sdk.model.emu.AdEventType;

public interface IAdEvent {

    AdEventType getType();

    AdsResponse getAd();
}
