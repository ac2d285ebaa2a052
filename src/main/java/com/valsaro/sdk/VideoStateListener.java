package com.valsaro.sdk;

import com.valsaro.base.manager.datasource.PlayItem;

/**
 * 视频播放状态监听
 */
public interface VideoStateListener {
    void onListPlayOver(String appKey, PlayItem item);

    void onPlay(String appKey, PlayItem item);

    void onPause(String appKey, PlayItem item);

    void onStop(String appKey, PlayItem item);

    void onOver(String appKey, PlayItem item);

    void onError(String appKey, PlayItem item);
}
