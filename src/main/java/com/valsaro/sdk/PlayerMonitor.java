package com.valsaro.sdk;

import com.valsaro.sdk.entity.SohuPlayitemBuilder;

/**
 * 播放事件监听器
 */
public interface PlayerMonitor {
    void onPreparing();

    void onPrepared();

    void onPlay();

    void onPause();

    void onStop();

    void onError(int what, int extra);

    void onStartLoading();

    void onLoadSuccess();

    void onLoadFail(int errorCode);

    void onBuffering(int percent);

    void onComplete();

    void onPausedAdvertShown();

    void onProgressUpdated(int currentPosition, int duration);

    void onPlayItemChanged(SohuPlayitemBuilder builder, int index);

    void onVideoClick();

    void onSkipHeader();

    void onSkipTail();

    void onPreviousNextStateChange(boolean canPrevious, boolean canNext);

    void onDefinitionChanged();

    void onPlayOver(SohuPlayitemBuilder builder);

    void onDecodeChanged(boolean isHardDecode, int action, int what);

    void onMkeyChanged(String uid, String mkey, long aid, long vid);
}
