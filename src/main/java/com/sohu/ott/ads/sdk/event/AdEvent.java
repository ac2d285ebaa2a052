package com.sohu.ott.ads.sdk.event;

import com.sohu.ott.ads.sdk.iterface.IAdEvent;
import com.sohu.ott.ads.sdk.model.AdsResponse;
import com.sohu.ott.ads.sdk.model.emu.AdEventType;

public class AdEvent implements IAdEvent {
    private AdEventType type;
    private AdsResponse ad;

    public AdEvent(AdEventType type, AdsResponse ad) {
        this.type = type;
        this.ad = ad;
    }

    @Override
    public AdEventType getType() {
        return type;
    }

    @Override
    public AdsResponse getAd() {
        return ad;
    }
}
