/*
 * Collects the descriptive fields of one video playback into public fields and copies them into a
 * VideoPlayLogItem on request. The constructor hands the play item and play info to init, which
 * fills every field once. Some fields come straight from the item, some are fixed, and one comes
 * from the global settings. The private helpers read the play info's current playback result to
 * derive the definition code, watch type, live-play type and stream type, each falling back to a
 * default when no current result exists.
 */
package com.valsaro.base.flows;

import android.text.TextUtils;

import com.valsaro.base.log.SdkLogger;
import com.valsaro.base.logsystem.bean.VideoPlayLogItem;
import com.valsaro.base.manager.MediaResource;
import com.valsaro.base.manager.PlayInfo;
import com.valsaro.base.manager.datasource.PlayItem;
import com.valsaro.base.manager.strategy.Result;
import com.valsaro.base.utils.StringUtil;
import com.valsaro.partner.SettingConstants;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;

/**
 * 视频播放要记录的信息
 */
public class VideoPlayParam {

    /**
     * Filled from the item's id narrowed to int; genUniTag uses it only when it is above zero.
     */
    public int vid;// 视频ID
    public String duration; // 视频时长

    public String extraInfo; // 扩展信息
    public String cateId; // 视频所属频道
    public String company; // 出品公司
    public String albumId; // 专辑ID
    public String isFee; // 是否时付费视频
    public String ottFee; // 视频OTT收费状态
    public String playId;
    public String tvVerId; // 绑定的电视剧id
    public String td;
    public String type;
    public String lb;
    public String isVr;
    public int playerType; // 播放器类型
    public int livePlayType; // 视频播放方式：0-VOD播放方式；1-LIVE播放方式
    public String channelId; // 频道id
    public String area; // 地域
    public String language; // 语言
    public String catecode;// 视频大分区
    public String uri; // 播放地址
    public String videoType;
    public int screenType; // 视频播放是全屏还是小屏
    public int definition; // 视频清晰度
    public int watchType; // 视频观看方式，1 网络在线 2 本地观看
    public String vType; // Video stream type: mp4/m3u8

    /**
     * Kept so getPlayItem can return it and the private helpers can read it; stays null when the
     * constructor received a null item.
     */
    private PlayItem mPlayItem;
    /**
     * Source of the current playback result read by the definition, watch, live-play and stream
     * helpers; they dereference it without a null check, so a non-null info is expected whenever
     * the item is non-null.
     */
    private PlayInfo mPlayInfo;

    public VideoPlayParam(PlayItem playItem, PlayInfo playInfo,
            int playerType) {
        // With a null item nothing is filled: numeric fields stay 0, strings and both references
        // stay null, and toVideoPlayLogItem then copies those defaults.
        if (playItem == null) {
            return;
        }
        init(playItem, playInfo, playerType);
    }

    private void init(PlayItem playItem, PlayInfo playInfo,
                      int player) {
        // Both references are stored first because toVideoType and the other helpers called below
        // read the fields, not the parameters.
        this.mPlayItem = playItem;
        mPlayInfo = playInfo;
        if (mPlayItem == null) {
            return;
        }

        vid = (int) mPlayItem.getVid();
        videoType = toVideoType();
        duration = mPlayItem.getDuration();
        // TextUtils.isEmpty is true for null as well as for a zero-length string, so a null
        // duration becomes an empty string; catecode and channelId are normalised the same way
        // below.
        if (TextUtils.isEmpty(duration)) {
            duration = "";
        }

        extraInfo = "";
        // These casts require the item to be a PlayItem.URIPlayItem; any other subclass throws
        // ClassCastException here.
        cateId = ((PlayItem.URIPlayItem) mPlayItem).getCateid();
        company = "";
        albumId = StringUtil.toString(mPlayItem.getSid());

        // Read from the global settings singleton rather than from the item, so it reflects
        // whatever setting holds at construction time.
        isFee = SettingConstants.getInstance().getIsFee();
        ottFee = ((PlayItem.URIPlayItem) mPlayItem).ottfee;
        playId = ((PlayItem.URIPlayItem) mPlayItem).playid;
        tvVerId = ((PlayItem.URIPlayItem) mPlayItem).tvVerId;
        td = ((PlayItem.URIPlayItem)mPlayItem).td;
        type = ((PlayItem.URIPlayItem)mPlayItem).type;

        lb = "0";

        isVr = ((PlayItem.URIPlayItem)mPlayItem).isVr;
        language = "";
        area = "";
        catecode = ((PlayItem.URIPlayItem)mPlayItem).getCatecode();
        if (TextUtils.isEmpty(catecode)) {
            catecode = "";
        }
        // Always 1, whatever the input.
        screenType = 1;
        definition = toDefinition();
        playerType = player;
        livePlayType = toLivePlayType();
        channelId = mPlayItem.getChanneled();
        if (TextUtils.isEmpty(channelId)) {
            channelId = "";
        }
        watchType = toWatchType();

        vType = videoStreamType();

        uri = mPlayItem.getUri();
        // Printed only while the logger switch is on.
        SdkLogger.d("uri:" + uri);
    }

    /**
     * Builds a new log record on each call from the public fields as they stand at that moment, so
     * changes made to them after construction are carried over.
     */
    public VideoPlayLogItem toVideoPlayLogItem() {
        VideoPlayLogItem item = new VideoPlayLogItem();
        item.setVideoId(StringUtil.toString(vid));
        item.setAlbumId(albumId);
        item.setVideoType(videoType);
        item.setVideoUrl(uri);
        item.setVideoDuration(duration);
        item.setExtraInfo(extraInfo);
        item.setCategoryId(cateId);
        item.setProductionCompany(company);
        item.setAlbumId(albumId);
        item.setIsFee(isFee);
        item.setOttFee(ottFee);
        item.setPlayId(playId);
        item.setTvVerId(tvVerId);
        item.setTd(td);
        item.setType(type);
        item.setLb(lb);

        item.setIsVr(isVr);
        item.setLanguage(language);
        item.setArea(area);
        item.setGlobleCategoryCode(catecode);

        item.setScreenType(screenType);
        item.setVideoDefinition(definition);
        item.setPlayerType(playerType);
        item.setLivePlayType(livePlayType);

        item.setChannelId(channelId);
        item.setWatchType(watchType);
        item.setVtype(vType);

        return item;
    }

    /**
     * @category 确认视频播放类型
     */
    private String toVideoType() {
        // The result depends only on whether a builder is obtained; the builder's contents are not
        // inspected, and either failure returns an empty string.
        if (null == mPlayItem) {
            SdkLogger.i("mPlayItem null can not make sure video type.");
            return "";
        }
        SohuPlayitemBuilder builder = mPlayItem.toBuilder();
        if (null == builder) {
            SdkLogger.i("builder null can not make sure video type.");
            return "";
        }

        return "sohu";
    }

    /**
     * @category 根据清晰度设置实际返回对应的码流
     */
    private int toDefinition() {
        // Maps the current result's definition to a code: FLUENCY 2, HIGH 1, SUPER 21, ORIGINAL
        // 31, BLUERAY 32, FOURK 51. A missing result list, a missing current result or any other
        // definition falls back to 2, the same code as FLUENCY; for example, a SUPER result yields
        // 21.
        if (null == mPlayInfo.mResultList) {
            return 2;
        }
        Result result = mPlayInfo.mResultList.getCurResult();
        if (result != null) {
            MediaResource.Definition definition = result.mMediaResource.mDefinition;
            if (MediaResource.Definition.FLUENCY == definition) {
                return 2;
            } else if (MediaResource.Definition.HIGH == definition) {
                return 1;
            } else if (MediaResource.Definition.SUPER == definition) {
                return 21;
            } else if (MediaResource.Definition.ORIGINAL == definition) {
                return 31;
            } else if (MediaResource.Definition.BLUERAY == definition) {
                return 32;
            } else if (MediaResource.Definition.FOURK == definition) {
                return 51;
            }
        }
        return 2;
    }

    /**
     * @category 判断播放的是本地缓存还是网络在线
     */
    private int toWatchType() {
        // Returns 2 only when a current result exists, has a media resource, and that resource is
        // CACHED; every other path, including a missing result list, yields 1.
        if (null != mPlayInfo.mResultList) {
            Result result = mPlayInfo.mResultList.getCurResult();
            if (result != null) {
                if (null != result.mMediaResource) {
                    MediaResource.FileType type = result.mMediaResource.mFileType;
                    if (MediaResource.FileType.CACHED == type) {
                        // 本地缓存
                        return 2;
                    }
                }
            }
        }
        // 网络在线
        return 1;
    }

    private int toLivePlayType() {
        // Yields 1 only for a LIVE file type on the current result, and 0 otherwise, including
        // when there is no result list or no current result.
        if (null == mPlayInfo.mResultList) {
            return 0;
        }
        Result result = mPlayInfo.mResultList.getCurResult();
        if (null == result) {
            return 0;
        }
        if (result.mMediaResource.mFileType == MediaResource.FileType.LIVE) {
            return 1;
        } else {
            return 0;
        }
    }

    private String videoStreamType() {
        // Without a result list an empty string is returned, the same as for any stream type other
        // than M3U8 and MPEG4.
        if (null == mPlayInfo.mResultList) {
            return "";
        }

        Result result = mPlayInfo.mResultList.getCurResult();
        if (result != null) {
            MediaResource.StreamType stream = result.mMediaResource.mStreamType;
            if (stream == MediaResource.StreamType.M3U8) {
                return "m3u8";
            } else if(stream == MediaResource.StreamType.MPEG4) {
                return "mp4";
            }
        }
        return "";
    }

    /**
     * @category 优先使用视频ID，否则使用播放地址
     */
    public String genUniTag() {
        // Uses the numeric id when it is positive, so vid 1024 gives its text form. A vid of 0,
        // which is also the value left after a null item, falls back to uri, which may then be
        // null.
        if (vid > 0) {
            return StringUtil.toString(vid);
        } else {
            return uri;
        }
    }

    /**
     * Returns null when the object was built with a null item.
     */
    public PlayItem getPlayItem() {
        return mPlayItem;
    }
}
