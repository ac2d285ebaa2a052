package com.valsaro.base.logsystem.bean;

import com.valsaro.base.logsystem.LogService;

/**
 * 视频播放统计(vv、realvv、心跳、结束、中断)，类型 1
 */
public class VideoPlayLogItem extends LogItem {

    public void setVideoId(String videoId) {
        put("vid", videoId);
    }

    public void setAlbumId(String albumId) {
        put("sid", albumId);
    }

    public void setVideoType(String videoType) {
        put("videotype", videoType);
    }

    public void setVideoUrl(String videoUrl) {
        put("url", videoUrl);
    }

    public void setVideoDuration(String videoDuration) {
        put("duration", videoDuration);
    }

    public void setExtraInfo(String extraInfo) {
        put("memo", extraInfo);
    }

    public void setCategoryId(String categoryId) {
        put("cateid", categoryId);
    }

    public void setProductionCompany(String productionCompany) {
        put("company", productionCompany);
    }

    public void setIsFee(String isFee) {
        put("isfee", isFee);
    }

    public void setOttFee(String ottFee) {
        put("ottfee", ottFee);
    }

    public void setPlayId(String playId) {
        put("playid", playId);
    }

    public void setTvVerId(String tvVerId) {
        put("tvverid", tvVerId);
    }

    public void setTd(String td) {
        put("td", td);
    }

    public void setType(String type) {
        put("type", type);
    }

    public void setLb(String lb) {
        put("lb", lb);
    }

    public void setIsVr(String isVr) {
        put("isvr", isVr);
    }

    public void setLanguage(String language) {
        put("language", language);
    }

    public void setArea(String area) {
        put("area", area);
    }

    public void setGlobleCategoryCode(String globleCategoryCode) {
        put("catecode", globleCategoryCode);
    }

    public void setChannelId(String channelId) {
        put("channelid", channelId);
    }

    public void setVtype(String vtype) {
        put("vtype", vtype);
    }

    public void setPlayTime(String playTime) {
        put("playtime", playTime);
    }

    public void setMsg(String msg) {
        put("msg", msg);
    }

    public void setStartTime(String startTime) {
        put("starttime", startTime);
    }

    public void setScreenType(int screenType) {
        put("screen", screenType);
    }

    public void setVideoDefinition(int videoDefinition) {
        put("version", videoDefinition);
    }

    public void setPlayerType(int playerType) {
        put("playertype", playerType);
    }

    public void setLivePlayType(int livePlayType) {
        put("liveplay", livePlayType);
    }

    public void setWatchType(int watchType) {
        put("wtype", watchType);
    }

    public String getMsg() {
        return get("msg");
    }

    public String getVideoId() {
        return get("vid");
    }

    public String getAlbumId() {
        return get("sid");
    }

    public String getGlobleCategoryCode() {
        return get("catecode");
    }

    public String getVtype() {
        return get("vtype");
    }

    public int getPlayerType() {
        return getInt("playertype");
    }

    public int getLivePlayType() {
        return getInt("liveplay");
    }

    public int getVideoDefinition() {
        return getInt("version");
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public String toUrl() {
        return LogService.PV_HOST + "/vv.gif?" + toQuery();
    }
}
