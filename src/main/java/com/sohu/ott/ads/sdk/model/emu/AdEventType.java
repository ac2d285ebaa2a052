package com.sohu.ott.ads.sdk.model.emu;

public enum AdEventType {
    LOADED, STARTED, END, ERROR, ALL_ADS_COMPLETED, PAUSED, RESUMED, PLAYTIMEOUT
}
