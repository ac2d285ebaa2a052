package com.sohu.ott.ads.sdk.iterface;

/**
 * 广告播放器的状态回调
 */
public interface IVideoAdPlayerCallback {

    void onPlay();

    void onEnded();

    void onError();

    void isPlaying();

    void onPause();

    void onResume();

    void onVolumeChanged(int volume);
}
