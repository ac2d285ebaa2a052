package com.sohu.ott.ads.sdk.res;

public enum AdType {
    OAD, PAD, STARTIMG, BANNER, CORNER, BAND, OPEN_PREDOWNLOAD
}
