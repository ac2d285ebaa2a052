package com.sohu.ott.ad;

public interface AdPlayerListener {

    void onAdPlay();

    void onAdPrepareTimeout();
}
