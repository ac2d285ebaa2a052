package com.sohu.ott.ads.sdk.model.emu;

public enum ErrorType {
    REQUEST_PARAMS_ERROR, NET_ERROR, NULL_AD_ERROR, INTERNAL_ERROR, SDK_EXCEPTION_ERROR
}
