package com.valsaro.base.manager.datasource;

import android.os.Bundle;

import com.valsaro.base.manager.PlayInfo;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;

import java.util.ArrayList;

/**
 * 播放数据源
 */
public interface DataSource {

    void setCurrent(Bundle extras) throws IllegalArgumentException;

    /**
     * 请求播放数据
     *
     * @param type 0 当前，1 下一个，2 上一个，3 指定位置
     */
    void request(int type, Bundle params);

    void release();

    void requestVideoList(int type);

    boolean isNextExist();

    boolean isPreviousExist();

    void pause();

    void setPlayerCallback(CallBack callback);

    void setOnLoadingstateListener(LoadingStateListener listener);

    void setPlaylistListener(PlaylistListener listener);

    void setPlayItemlistener(PlayItemListener listener);

    boolean isExpired(int positionInSec);

    void setDataSource(SohuPlayitemBuilder currentItem);

    void setDataSource(ArrayList<SohuPlayitemBuilder> lists, int index);

    void appendDataSource(SohuPlayitemBuilder currentItem);

    void appendDataSource(ArrayList<SohuPlayitemBuilder> lists);

    void setKeyword(String keyword);

    PlayList<PlayItem> getVideoList(int listType);

    PlayItem getCurrentItem();

    /**
     * 播放器回调
     */
    interface CallBack {
        void onStart(PlayItem item, int extra);

        void onPlayInfo(PlayInfo info);
    }

    /**
     * 数据加载状态监听
     */
    interface LoadingStateListener {
        enum BizzType {
            PLAYINFO, NEXTPREVIOUS, VIDEOAT, ALBUMVIDEOLIST, GETMKEYSTATUS, TVMKEYFAILED;

            public static BizzType valueOf(int ordinal) {
                return values()[ordinal];
            }
        }

        void onStartLoading(BizzType type);

        void onLoadingComplete(BizzType type, Object obj);

        void onLoadingFailed(BizzType type, int errorCode, String errorMessage, Object failReason);

        void notifyNextPreviousState(boolean hasNext, boolean hasPrevious);
    }
}
