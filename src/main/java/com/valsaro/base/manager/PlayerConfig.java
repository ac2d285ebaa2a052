/*
 * Groups player preferences: per-instance flags for skipping the header and tail, auto-advancing
 * and continuing playback, and preferred definition and play-rate codes, alongside static settings
 * shared across the process.
 */
package com.valsaro.base.manager;

public class PlayerConfig {

    /**
     * Static, so setVideoViewLayoutRatioTYPE on any instance changes the value seen by every
     * instance and every direct reader.
     */
    public static int VideoViewLayoutRatioTYPE = 0;

    /** 是否支持dlna推屏的流类型 */
    public static int DLNA_SUPPORT_STREAM_TYPE = 3;

    /** 是否优先选择系统播放器进行播放 */
    public static boolean systemPreferred = true;

    /**
     * Defaults: skipping header and tail is off, while auto-next and continue-play are on.
     */
    private boolean needSkipHeader          = false;
    private boolean needSkipTail            = false;
    private boolean needAutoNext            = true;
    private boolean needContinuePlay        = true;

    // 首选清晰度
    private int mPreferDefinition           = 8;
    // 首选码率
    private int mPreferPlayRate             = 1;

    public boolean isNeedSkipHeader() {
        return needSkipHeader;
    }

    public void setNeedSkipHeader(boolean needSkipHeader) {
        this.needSkipHeader = needSkipHeader;
    }

    public boolean isNeedSkipTail() {
        return needSkipTail;
    }

    public void setNeedSkipTail(boolean needSkipTail) {
        this.needSkipTail = needSkipTail;
    }

    public boolean isNeedAutoNext() {
        return needAutoNext;
    }

    public void setNeedAutoNext(boolean needAutoNext) {
        this.needAutoNext = needAutoNext;
    }

    /**
     * The preferred definition defaults to 8 and the play rate to 1; the setters store any int
     * without range checks.
     */
    public int getmPreferDefinition() {
        return mPreferDefinition;
    }

    public int getmPreferPlayRate() {
        return mPreferPlayRate;
    }

    public void setmPreferDefinition(int mPreferDefinition) {
        this.mPreferDefinition = mPreferDefinition;
    }

    public void setmPreferPlayRate(int mPreferPlayRate) {
        this.mPreferPlayRate = mPreferPlayRate;
    }

    public boolean isNeedContinuePlay() {
        return needContinuePlay;
    }

    public void setNeedContinuePlay(boolean needContinuePlay) {
        this.needContinuePlay = needContinuePlay;
    }

    public int getVideoViewLayoutRatioTYPE() {
        return VideoViewLayoutRatioTYPE;
    }

    public void setVideoViewLayoutRatioTYPE(int videoViewLayoutRatioTYPE) {
        VideoViewLayoutRatioTYPE = videoViewLayoutRatioTYPE;
    }

}
