package com.valsaro.base.logsystem.bean;

import java.io.Serializable;

/**
 * 可被 LogService 发送的统计项；类型 0 用户行为，1 视频播放，2 播放质量
 */
public interface Logable extends Serializable {

    int getItemType();

    boolean needSendRealtime();

    boolean needSendByHeartbeat();

    String toUrl();
}
