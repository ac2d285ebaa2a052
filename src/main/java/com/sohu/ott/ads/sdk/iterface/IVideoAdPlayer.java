package com.sohu.ott.ads.sdk.iterface;

import com.sohu.ott.ads.sdk.model.VideoProgressUpdate;

/**
 * 播放广告的播放器
 */
public interface IVideoAdPlayer {

    void loadAd(String url);

    void loadAd(String url, int start);

    void playAd();

    void pauseAd();

    void resumeAd();

    void stopAd();

    void onBufferedComplete();

    boolean playing();

    int getCurrentPos();

    VideoProgressUpdate getProgress();

    void addCallback(IVideoAdPlayerCallback callback);

    void removeCallback(IVideoAdPlayerCallback callback);
}
