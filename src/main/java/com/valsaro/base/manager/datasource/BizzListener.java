package com.valsaro.base.manager.datasource;

import com.valsaro.base.manager.datasource.DataSource.LoadingStateListener.BizzType;

/**
 * 数据请求业务回调
 */
public interface BizzListener {
    void onStart(BizzType type);

    void onFailed(BizzType type, int errorCode, String msg);

    void onPlayflowStart(PlayItem item, int order);
}
