package com.valsaro.base.manager.datasource;

import com.valsaro.base.manager.PlayInfo;

/**
 * 本地文件播放项
 */
public class LocalItem extends PlayItem.URIPlayItem {

    public LocalItem(String id, String uri) {
        super(id, uri);
    }

    @Override
    public PlayInfo createPlayInfo() {
        PlayInfo playInfo = PlayInfo.valueOf(uri, title);
        if (playInfo != null) {
            playInfo.mStartPlayTime = startPosition;
            playInfo.type = 2;
        }
        return playInfo;
    }
}
