package com.valsaro.base.manager.datasource;

import com.valsaro.sdk.entity.SohuPlayitemBuilder;

import java.util.ArrayList;

/**
 * 播放列表更新监听
 */
public interface PlaylistListener {
    void onPlaylistUpdated(ArrayList<SohuPlayitemBuilder> builders, int currentIndex, boolean hasPrevious,
            boolean hasNext);

    void onLoadPlaylistFailed(int errorCode, int sofaErrorCode, String sofaErrorMsg);
}
