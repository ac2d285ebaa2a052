/*
 * Base for ad players that implements the SDK's IVideoAdPlayer by delegating media work to
 * subclass hooks while keeping a shared PlaybackState and a list of SDK callbacks. start, pause,
 * completion and error update that state and broadcast onPlay, onPause, onEnded or onError to
 * every registered callback. The first start after a stop creates a weakly referencing Handler
 * that polls the position every 500 ms until it passes 10 to report onAdPlay. The same Handler
 * checks after 3000 ms whether the position is still 0; if so, it stops playback and reports a
 * prepare timeout. Stopping drops the Handler, so the next start arms both checks again.
 */
package com.sohu.ott.ad;

import android.os.Handler;
import android.os.Message;

import com.sohu.ott.ads.sdk.iterface.IVideoAdPlayer;
import com.sohu.ott.ads.sdk.iterface.IVideoAdPlayerCallback;
import com.sohu.ott.ads.sdk.model.VideoProgressUpdate;
import com.valsaro.base.log.SdkLogger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用proxy方式统一系统播放器和自研播放器的互相切换
 */
public abstract class AdPlayerProxy implements IVideoAdPlayer {

    /**
     * Receives onAdPlay and onAdPrepareTimeout; may be null, and every use checks for that.
     */
    protected AdPlayerListener adPlayerListener;
    /**
     * Begins as UNINIT, which isAdPlaying counts as playing.
     */
    protected PlaybackState state = PlaybackState.UNINIT;
    /**
     *  定区广告里面一个点位会有多个广告，广告的对象生命周期回调通过此列表进行广播
     */
    private List<IVideoAdPlayerCallback> adCallbacks = new CopyOnWriteArrayList<>();
    private static final int MESSAGE_START_PLAY = 2;
    private static final int MESSAGE_TIME_OUT = 3;
    /**
     * Non-null from the first start until onStop; while it is set, further start calls do not
     * re-arm the position poll or the timeout.
     */
    private AdPlayerHandler adPlayerHandler;
    /**
     * Makes onPlay fire once per start-to-stop cycle, so resuming after a pause does not announce
     * the ad again.
     */
    boolean isStarted = false;

    protected enum PlaybackState {
        STOPPED, PAUSED, PLAYING, UNINIT
    }

    /**
     * 开始播放广告
     */
    public void start() {
        // playStart runs before the state changes, so a hook that throws leaves the state
        // untouched.
        playStart();
        state = PlaybackState.PLAYING;
        if (!isStarted) {
            isStarted = true;
            for (IVideoAdPlayerCallback callback : adCallbacks) {
                callback.onPlay();
            }
        }
        if (adPlayerHandler == null) {
            adPlayerHandler = new AdPlayerHandler(this);
            adPlayerHandler.sendEmptyMessage(MESSAGE_START_PLAY);
            countTimeout();
        }
    }

    /**
     * 停止播放处理
     */
    public void stopPlayback() {
        SdkLogger.d("adPlayerProxy stopPlayback");
        playStop();
        onStop();
    }

    /**
     * 判断广告是否处于播放状态，未初始化时也视为播放中
     */
    public boolean isAdPlaying() {
        // Only PAUSED or STOPPED, with the player itself not reporting playback, yields false; a
        // proxy that was never started counts as playing.
        if (playing()) {
            SdkLogger.d("isPlaying");
            return true;
        }
        if (state == PlaybackState.PLAYING) {
            SdkLogger.d("state=PlaybackState.PLAYING");
            return true;
        }
        if (state == PlaybackState.UNINIT) {
            SdkLogger.d("state=PlaybackState.UNINIT");
            return true;
        }
        return false;
    }

    public boolean isAdPaused() {
        return state == PlaybackState.PAUSED;
    }
    public void pause() {
        SdkLogger.d("adPlayerProxy pause");
        pausePlayer();
        state = PlaybackState.PAUSED;
        for (IVideoAdPlayerCallback adPlayerCallback : adCallbacks) {
            adPlayerCallback.onPause();
        }
    }

    @Override
    public void onBufferedComplete() {
    }

    @Override
    public void resumeAd() {
    }

    /**
     * The timeout is cancelled on every call, even a repeated one; an already STOPPED proxy
     * returns early and keeps its handler.
     */
    private void onStop() {
        SdkLogger.d("adplayerProxy onStop");
        isStarted = false;
        if (adPlayerHandler!=null) {
            adPlayerHandler.removeMessages(MESSAGE_TIME_OUT);
        }
        if (state == PlaybackState.STOPPED) {
            return;
        }
        // Removing all messages and dropping the handler ends the position poll and lets the next
        // start build a new handler and re-arm both checks.
        state = PlaybackState.STOPPED;
        if (adPlayerHandler != null) {
            adPlayerHandler.removeCallbacksAndMessages(null);
            adPlayerHandler = null;
        }
    }

    /**
     * Bookkeeping runs before onEnded is broadcast; the player hook playStop is not called on this
     * path.
     */
    public void onCompletion() {
        SdkLogger.d("AdPlayerProxy onCompletion");
        onStop();
        for (IVideoAdPlayerCallback adPlayerCallback : adCallbacks) {
            adPlayerCallback.onEnded();
        }
    }

    /**
     * Like onCompletion: stop bookkeeping first, then onError to each callback, with no playStop
     * call.
     */
    public void onError() {
        SdkLogger.d("AdPlayerProxy onError");
        onStop();
        for (IVideoAdPlayerCallback callback : adCallbacks) {
            callback.onError();
        }
    }

    public abstract int getDuration();


    public abstract void pausePlayer();

    public abstract void playStart();

    public abstract void playStop();

    @Override
    public void addCallback(IVideoAdPlayerCallback adPlayerCallback) {
        this.adCallbacks.add(adPlayerCallback);
    }


    @Override
    public VideoProgressUpdate getProgress() {
        // Returns null when not playing, VIDEO_TIME_NOT_READY when the duration is 0 or less,
        // otherwise position and duration; e.g. a position of 4200 with a duration of 15000 gives
        // VideoProgressUpdate(4200, 15000). The position is read twice, so the logged and reported
        // values can differ.
        VideoProgressUpdate videoProgressUpdate = null;
        if (playing()) {
            int duration = getDuration();
            if (duration <=0) {
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }
            SdkLogger.d(
                    "VideoProgressUpdate getCurrentPosition()="
                            + getCurrentPos()
                            + ",getDuration()="
                            + duration);
            videoProgressUpdate = new VideoProgressUpdate(getCurrentPos(), duration);
        }
        return videoProgressUpdate;
    }

    @Override
    public void pauseAd() {
        pause();
    }

    @Override
    public void playAd() {
        start();
    }

    @Override
    public void removeCallback(IVideoAdPlayerCallback adPlayerCallback) {
        this.adCallbacks.remove(adPlayerCallback);
    }

    @Override
    public void stopAd() {
        SdkLogger.d("stopAd");
        stopPlayback();
    }

    public void release() {
        stopPlayback();
    }

    public void setAdPlayerListener(AdPlayerListener adPlayerListener) {
        this.adPlayerListener = adPlayerListener;
    }

    public abstract void clearPlayer();

    /**
     * Removing any pending timeout first keeps a single 3000 ms deadline outstanding.
     */
    private void countTimeout() {
        SdkLogger.d("start countTimeout");
        adPlayerHandler.removeMessages(MESSAGE_TIME_OUT);
        adPlayerHandler.sendEmptyMessageDelayed(MESSAGE_TIME_OUT, 3000);
    }


    /**
     * The no-argument Handler binds to the calling thread's Looper, so start must run on a Looper
     * thread. The weak reference lets a pending message stay queued without keeping the proxy
     * alive.
     */
    private static class AdPlayerHandler extends Handler {
        private WeakReference<AdPlayerProxy> adPlayerProxyWeakReference;

        public AdPlayerHandler(AdPlayerProxy adPlayerProxy) {
            adPlayerProxyWeakReference = new WeakReference<>(adPlayerProxy);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AdPlayerProxy adPlayerProxy = adPlayerProxyWeakReference.get();
            if (adPlayerProxy == null) {
                return;
            }
            // A position above 10 reports onAdPlay once and ends the poll; otherwise the check
            // repeats at 500 ms, e.g. readings of 0 at 0 ms and 8 at 500 ms, then 40 at 1000 ms,
            // report at 1000 ms.
            if (msg.what == MESSAGE_START_PLAY) {
                int currentPosition = adPlayerProxy.getCurrentPos();
                if (currentPosition > 10) {
                    if (adPlayerProxy.adPlayerListener != null) {
                        adPlayerProxy.adPlayerListener.onAdPlay();
                    }
                } else {
                    removeMessages(MESSAGE_START_PLAY);
                    sendEmptyMessageDelayed(MESSAGE_START_PLAY, 500);
                }
            } else if (msg.what == MESSAGE_TIME_OUT) {
                // Only a position of exactly 0 at 3000 ms counts as failure; stopPlayback then
                // clears the handler and with it the poll.
                if (adPlayerProxy.getCurrentPos() == 0) {
                    SdkLogger.w("play ad failed in 3s");
                    adPlayerProxy.stopPlayback();
                    if (adPlayerProxy.adPlayerListener != null) {
                        adPlayerProxy.adPlayerListener.onAdPrepareTimeout();
                    }
                }
            }
        }
    }
}
