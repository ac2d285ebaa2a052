package com.valsaro.base.logsystem.bean;

import com.valsaro.base.logsystem.LogService;

/**
 * 播放质量统计(开始、卡顿、结束、错误)，类型 2
 */
public class PlayQualityLogItem extends LogItem {

    /* 调用方已做 url 编码，发送时原样拼接 */
    private String mDuFile;
    private String mCdnFile;

    public void setDuFile(String duFile) {
        mDuFile = duFile;
    }

    public void setCdnFile(String cdnFile) {
        mCdnFile = cdnFile;
    }

    public void setDuration(String duration) {
        put("duration", duration);
    }

    public void setAlbumId(String albumId) {
        put("sid", albumId);
    }

    public void setVideoId(String videoId) {
        put("vid", videoId);
    }

    public void setGlobleCategoryCode(String globleCategoryCode) {
        put("catecode", globleCategoryCode);
    }

    public void setVtype(String vtype) {
        put("vtype", vtype);
    }

    public void setCode(String code) {
        put("code", code);
    }

    public void setError(String error) {
        put("error", error);
    }

    public void setCdnId(String cdnId) {
        put("cdnid", cdnId);
    }

    public void setCdnIp(String cdnIp) {
        put("cdnip", cdnIp);
    }

    public void setClientIp(String clientIp) {
        put("clientip", clientIp);
    }

    public void setHttpCode(String httpCode) {
        put("httpcode", httpCode);
    }

    public void setPlayId(String playId) {
        put("playid", playId);
    }

    public void setCatonTime(String catonTime) {
        put("catontime", catonTime);
    }

    public void setOther(String other) {
        put("other", other);
    }

    public void setBufferNum(int bufferNum) {
        put("buffernum", bufferNum);
    }

    public void setPlayerType(int playerType) {
        put("playertype", playerType);
    }

    public void setLivePlayType(int livePlayType) {
        put("liveplay", livePlayType);
    }

    public void setVideoDefinition(int videoDefinition) {
        put("version", videoDefinition);
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public String toUrl() {
        return LogService.PV_HOST + "/pq.gif?" + toQuery() + rawQuery();
    }

    private String rawQuery() {
        return (mDuFile == null ? "" : "&duFile=" + mDuFile) + (mCdnFile == null ? "" : "&cdnFile=" + mCdnFile);
    }
}
