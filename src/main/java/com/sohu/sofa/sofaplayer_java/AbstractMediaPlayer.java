/*
 * Keeps at most one callback of each kind for a media player's events and hands events from
 * concrete player subclasses to them. The subclasses call the protected final notify methods when
 * something happens. Each notify method does nothing if no callback of its kind is set; otherwise
 * it calls that callback synchronously on the caller's thread, passing this player as the source
 * plus the event data. Setting a callback replaces the previous one of that kind, passing null
 * unregisters it, and resetListeners clears them all at once.
 */
package com.sohu.sofa.sofaplayer_java;

import android.os.Bundle;

/**
 * Only holds and dispatches callbacks; the playback methods of IMediaPlayer are left to the
 * subclasses, which call the notify methods below.
 */
public abstract class AbstractMediaPlayer implements IMediaPlayer {
    /**
     * One slot per callback kind; a null slot means the matching notify methods return without
     * doing anything.
     */
    private OnPlayerStateChangedListener mOnPlayerStateChangedListener;
    private OnPreparedListener mOnPreparedListener;
    private OnFirstVideoFrameRenderedListener mOnFirstVideoFrameRenderedListener;
    private OnFirstAudioFrameRenderedListener mOnFirstAudioFrameRenderedListener;
    private OnVideoCodecCreatedListener mOnVideoCodecCreatedListener;
    private OnAudioCodecCreatedListener mOnAudioCodecCreatedListener;
    private OnStoppedListener mOnStoppedListener;
    private OnCompletionListener mOnCompletionListener;
    /**
     * Serves three notify methods: buffering start, buffering update and buffering end.
     */
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnPlayableDurationUpdateListener mOnPlayableDurationUpdateListener;
    /**
     * Serves two separate events, seek complete and seek real complete, through one registered
     * object.
     */
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    /**
     * Receives both the start of a recovery, with a reason, and its end.
     */
    private OnMediaRecoveryListener mOnMediaRecoveryListener;
    /**
     * Serves four notify methods: record start, cancel, complete and error.
     */
    private OnRecordListener mOnRecordListener;
    
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnDidNetworkListener mOnDidNetworkListener;
    private OnDidCronetNetworkListener mOnDidCronetNetworkListener;
    /**
     * Receives either a completion or an error for a screenshot, chosen by
     * notifyOnScreenshotComplete from the sign of the result code.
     */
    private OnScreenshotListener mOnScreenshotListener;
    private OnLoopOnceCompletionListener mOnLoopOnceCompletionListener;
    private OnVideoDropFrameListener mOnVideoDropFrameListener;
    private OnPlaySummayReportListener mOnPlaySummayReportListener;
    private OnUrlWillOpenListener mOnUrlWillOpenListener;
    /**
     * Serves the start, completion and video-flush events of a resolution change.
     */
    private OnChangeResolutionListener mOnChangeResolutionListener;
    private OnAdaptiveBitrateCanChangeListener mOnAdaptiveBitrateCanChangeListener;

    public AbstractMediaPlayer() {
    }

    /**
     * Nulls all 25 slots, so every notify method becomes a no-op until a setter is called again;
     * not final, so a subclass may override it.
     */
    public void resetListeners() {
        mOnPlayerStateChangedListener = null;
        mOnPreparedListener = null;
        mOnFirstVideoFrameRenderedListener = null;
        mOnFirstAudioFrameRenderedListener = null;
        mOnVideoCodecCreatedListener = null;
        mOnAudioCodecCreatedListener = null;
        mOnStoppedListener = null;
        mOnCompletionListener = null;
        mOnBufferingUpdateListener = null;
        mOnPlayableDurationUpdateListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mOnMediaRecoveryListener = null;
        mOnRecordListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnDidNetworkListener = null;
        mOnDidCronetNetworkListener = null;
        mOnScreenshotListener = null;
        mOnLoopOnceCompletionListener = null;
        mOnVideoDropFrameListener = null;
        mOnPlaySummayReportListener = null;
        mOnUrlWillOpenListener = null;
        mOnChangeResolutionListener = null;
        mOnAdaptiveBitrateCanChangeListener = null;
    }

    /**
     * Like every setter here, it overwrites a single slot: a second registration replaces the
     * first rather than adding to it, and null unregisters.
     */
    public final void setOnPlayerStateChangedListener(OnPlayerStateChangedListener listener) {
        mOnPlayerStateChangedListener = listener;
    }

    public final void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public final void setOnStoppedListener(OnStoppedListener listener) {
        mOnStoppedListener = listener;
    }

    public final void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public final void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public final void setOnPlayableDurationUpdateListener(OnPlayableDurationUpdateListener listener) {
        mOnPlayableDurationUpdateListener = listener;
    }

    public final void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public final void setOnMediaRecoveryListener(OnMediaRecoveryListener listener) {
        mOnMediaRecoveryListener = listener;
    }

    public final void setOnRecordListener(OnRecordListener listener) {
        mOnRecordListener = listener;
    }

    /**
     * This setter and several below are not final, unlike setters such as setOnPreparedListener,
     * so subclasses can override them; the notify side still reads the field directly.
     */
    public void setOnScreenshotListener(OnScreenshotListener listener) {
        mOnScreenshotListener = listener;
    }

    public void setOnLoopOnceCompletionListener(OnLoopOnceCompletionListener listener) {
        mOnLoopOnceCompletionListener = listener;
    }

    public final void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public final void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public final void setOnDidNetworkListener(OnDidNetworkListener listener) {
        mOnDidNetworkListener = listener;
    }

    public final void setOnDidCronetNetworkListener(OnDidCronetNetworkListener listener) {
        mOnDidCronetNetworkListener = listener;
    }

    public void setOnFirstVideoFrameRenderedListener(OnFirstVideoFrameRenderedListener listener) {
        mOnFirstVideoFrameRenderedListener = listener;
    }

    public void setOnFirstAudioFrameRenderedListener(OnFirstAudioFrameRenderedListener listener) {
        mOnFirstAudioFrameRenderedListener = listener;
    }

    public void setOnVideoCodecCreatedListener(OnVideoCodecCreatedListener listener) {
        mOnVideoCodecCreatedListener = listener;
    }

    public void setOnAudioCodecCreatedListener(OnAudioCodecCreatedListener listener) {
        mOnAudioCodecCreatedListener = listener;
    }

    public void setOnVideoDropFrameListener(OnVideoDropFrameListener listener) {
        mOnVideoDropFrameListener = listener;
    }

    /**
     * Fills the slot read by notifyOnPlaySummaryReport.
     */
    public void setmOnPlaySummayReportListener(OnPlaySummayReportListener listener) {
        mOnPlaySummayReportListener = listener;
    }

    /**
     * Fills the slot read by notifyOnUrlWillOpen.
     */
    public void setmOnUrlWillOpenListener(OnUrlWillOpenListener listener) {
        this.mOnUrlWillOpenListener = listener;
    }

    public void setOnChangeResolutionListener(OnChangeResolutionListener listener) {
        this.mOnChangeResolutionListener = listener;
    }

    /**
     * Fills the slot read by notifyOnAdaptiveBitrateCanChange.
     */
    public void setmOnAdaptiveBitrateCanChangeListener(OnAdaptiveBitrateCanChangeListener listener) {
        this.mOnAdaptiveBitrateCanChangeListener = listener;
    }

    /**
     * Passes this as the source so one callback object can serve several players; any exception
     * thrown by the callback reaches the subclass code that called this method.
     */
    protected final void notifyOnPlayerStateChanged(int oldState, int newState) {
        if (mOnPlayerStateChangedListener != null) {
            mOnPlayerStateChangedListener.onPlayerStateChanged(this, oldState, newState);
        }
    }

    protected final void notifyOnPrepared() {
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }
    }

    protected final void notifyOnFirstVideoFrameRendered() {
        if (mOnFirstVideoFrameRenderedListener != null) {
            mOnFirstVideoFrameRenderedListener.onFirstVideoFrameRendered(this);
        }
    }

    protected final void notifyOnFirstAudioFrameRendered() {
        if (mOnFirstAudioFrameRenderedListener != null) {
            mOnFirstAudioFrameRenderedListener.onFirstAudioFrameRendered(this);
        }
    }

    protected final void notifyOnVideoCodecCreated() {
        if (mOnVideoCodecCreatedListener != null) {
            mOnVideoCodecCreatedListener.onVideoCodecCreated(this);
        }
    }

    protected final void notifyOnAudioCodecCreated() {
        if (mOnAudioCodecCreatedListener != null) {
            mOnAudioCodecCreatedListener.onAudioCodecCreated(this);
        }
    }

    /**
     * The string is forwarded unchanged; its format is set by the calling subclass.
     */
    protected final void notifyOnVideoDropFrame(String param) {
        if (mOnVideoDropFrameListener != null) {
            mOnVideoDropFrameListener.onVideoDropFrame(this, param);
        }
    }

    /**
     * Dispatches to onStopped of the stopped-event callback.
     */
    protected final void notifyOnStoped() {
        if (mOnStoppedListener != null) {
            mOnStoppedListener.onStopped(this);
        }
    }

    protected final void notifyOnCompletion() {
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    }

    /**
     * The reason is forwarded as given, without any check here.
     */
    protected final void notifyOnMediaRecoveryStart(int reason) {
        if (mOnMediaRecoveryListener != null) {
            mOnMediaRecoveryListener.onMediaRecoveryStart(this, reason);
        }
    }

    /**
     * Uses the same callback as notifyOnMediaRecoveryStart but carries no data.
     */
    protected final void notifyOnMediaRecoveryEnd() {
        if (mOnMediaRecoveryListener != null) {
            mOnMediaRecoveryListener.onMediaRecoveryEnd(this);
        }
    }

    /**
     * Ends the buffering sequence whose start and progress go through notifyOnBufferingStart and
     * notifyOnBufferingUpdate to the same callback.
     */
    protected final void notifyOnBufferingEnd() {
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingEnd(this);
        }
    }

    /**
     * The duration value is forwarded unchanged; its unit is whatever the calling subclass uses.
     */
    protected final void notifyPlayableDurationUpdate(long playableDuration) {
        if (mOnPlayableDurationUpdateListener != null) {
            mOnPlayableDurationUpdateListener.onPlayableDurationUpdate(this, playableDuration);
        }
    }
    
    /**
     * Calls onSeekComplete, a different callback method from the one notifyOnSeekRealComplete
     * calls on the same object.
     */
    protected final void notifyOnSeekComplete() {
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete(this);
        }
    }

    /**
     * Calls onSeekRealComplete on the same callback object as notifyOnSeekComplete.
     */
    protected final void notifyOnSeekRealComplete() {
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekRealComplete(this);
        }
    }

    /**
     * All six values are forwarded unchanged and in the same order as received.
     */
    protected final void notifyOnVideoSizeChanged(int width, int height,
                                  int sar_num, int sar_den, float aspectRatio, int videoSrcRotate) {
        if (mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height, sar_num, sar_den, aspectRatio, videoSrcRotate);
        }
    }

    /**
     * Carries both a reason and the playable duration at the moment buffering begins.
     */
    protected final void notifyOnBufferingStart(int reason, long playableDuration) {
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingStart(this, reason, playableDuration);
        }
    }

    /**
     * percent and networkSpeed are forwarded as given, without range checks here.
     */
    protected final void notifyOnBufferingUpdate(int percent, long networkSpeed) {
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(this, percent, networkSpeed);
        }
    }

    /**
     * Start of the record sequence whose end is reported by cancel, complete or error on the same
     * callback.
     */
    protected final void notifyOnRecordStart() {
        if (mOnRecordListener != null) {
            mOnRecordListener.onRecordStart(this);
        }
    }

    protected final void notifyOnScreenshotStart() {
    }

    /**
     * Calls onRecordCancel, one of the four record callbacks.
     */
    protected final void notifyOnRecordCancel() {
        if (mOnRecordListener != null) {
            mOnRecordListener.onRecordCancel(this);
        }
    }

    /**
     * Calls onRecordComplete, one of the four record callbacks.
     */
    protected final void notifyOnRecordComplete() {
        if (mOnRecordListener != null) {
            mOnRecordListener.onRecordComplete(this);
        }
    }

    /**
     * The error code is forwarded unchanged to onRecordError.
     */
    protected final void notifyOnRecordError(int what) {
        if (mOnRecordListener != null) {
            mOnRecordListener.onRecordError(this, what);
        }
    }

    /**
     * Picks the callback from the sign of what: for example what = 0 calls onScreenshotComplete
     * with only the path, dropping what, while what = -1 calls onScreenshotError with the path and
     * -1.
     */
    protected final void notifyOnScreenshotComplete(String path,int what){
        if (mOnScreenshotListener != null) {
            if(what >= 0){
                mOnScreenshotListener.onScreenshotComplete(this,path);
            }else {
                mOnScreenshotListener.onScreenshotError(this, path, what);
            }
        }
    }

    /**
     * Calls onLoopOnceCompletion, a separate callback from onCompletion.
     */
    protected final void notifyOnLoopOnceCompletion() {
        if (mOnLoopOnceCompletionListener != null) {
            mOnLoopOnceCompletionListener.onLoopOnceCompletion(this);
        }
    }
    /**
     * The type value is forwarded unchanged and is also passed to the completion and flush events.
     */
    protected final void notifyOnChangeResolutionStart(int type) {
        if (mOnChangeResolutionListener != null) {
            mOnChangeResolutionListener.onChangeResolutionStart(this,type);
        }
    }
    /**
     * Forwards status and type to the same callback that received the start event.
     */
    protected final void notifyOnChangeResolutionCompletion(int status,int type) {
        if (mOnChangeResolutionListener != null) {
            mOnChangeResolutionListener.onChangeResolutionCompletion(this,status,type);
        }
    }

    /**
     * Forwards type to onChangeResolutionVideoFlushFromKeyFrame on the resolution-change callback.
     */
    protected final void notifyonChangeResolutionVideoFlushFromKeyFrame(int type) {
        if (mOnChangeResolutionListener != null) {
            mOnChangeResolutionListener.onChangeResolutionVideoFlushFromKeyFrame(this,type);
        }
    }


    /**
     * Only forwards what and extra; it changes no player state, which is up to the calling
     * subclass.
     */
    protected final void notifyOnError(int what, int extra) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(this, what, extra);
        }
    }

    /**
     * Forwards the two codes and the JSON string as received; extra_json is not parsed here.
     */
    protected final void notifyOnInfo(int what, int extra, String extra_json) {
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(this, what, extra, extra_json);
        }
    }

    /**
     * Passes the monitor object itself, so the callback sees the same instance the subclass holds.
     */
    protected final void notifyOnDidNetwork(SofaMediaPlayerMonitor systemMonitor) {
        if (mOnDidNetworkListener != null) {
            mOnDidNetworkListener.onDidNetwork(this, systemMonitor);
        }
    }

    /**
     * The message string is forwarded unchanged.
     */
    protected final void notifyOnDidCronetNetwork(String msg) {
        if (mOnDidCronetNetworkListener != null) {
            mOnDidCronetNetworkListener.onDidCronetNetwork(this, msg);
        }
    }
    /**
     * Forwards summary to onPlaySummayReport on the callback set by
     * setmOnPlaySummayReportListener.
     */
    protected final void notifyOnPlaySummaryReport(String summary){
        if (mOnPlaySummayReportListener != null) {
            mOnPlaySummayReportListener.onPlaySummayReport(this,summary);
        }
    }

    /**
     * Passes the caller's Bundle instance directly, so changes the callback makes to it are
     * visible to the caller afterwards.
     */
    protected final void notifyOnUrlWillOpen(int action,Bundle extra) {
        if (mOnUrlWillOpenListener != null) {
            mOnUrlWillOpenListener.onUrlWillOpen(this,action,extra);
        }
    }

    /**
     * The bitrate value is forwarded unchanged to the callback set by
     * setmOnAdaptiveBitrateCanChangeListener.
     */
    protected final void notifyOnAdaptiveBitrateCanChange(int bitrate) {
        if (mOnAdaptiveBitrateCanChangeListener != null) {
            mOnAdaptiveBitrateCanChangeListener.onAdaptiveBitrateCanChange(this,bitrate);
        }
    }
}
