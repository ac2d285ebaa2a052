package com.sohu.ott.ads.sdk.iterface;

public interface IAdsLoadedError {

    String getErrorMessage();
}
