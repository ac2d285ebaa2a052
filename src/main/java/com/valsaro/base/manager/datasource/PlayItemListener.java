package com.valsaro.base.manager.datasource;

import com.valsaro.sdk.entity.SohuPlayitemBuilder;

/**
 * 当前播放项变更监听
 */
public interface PlayItemListener {
    void onPlayItemChanged(SohuPlayitemBuilder builder, int index, int listType);
}
