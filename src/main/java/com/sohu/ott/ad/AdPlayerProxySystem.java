/*
 * Adapts an Android VideoView to the proxy hooks. The constructor makes this object the view's
 * prepared listener. loadAd sets the path through a Handler after 0 or 200 ms, and onPrepared
 * starts the view itself; 300 ms later DelayHandler calls the owner's OnPreparedCallback.
 * playStart is therefore empty. clearPlayer detaches the listener and callback and drops the view
 * and handler without null checks, so it runs once per proxy.
 */
package com.sohu.ott.ad;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import com.valsaro.base.log.SdkLogger;
import com.valsaro.base.utils.StbCompatUtils;

import java.lang.ref.WeakReference;

public class AdPlayerProxySystem extends AdPlayerProxy implements MediaPlayer.OnPreparedListener {
    VideoView videoView;

    /**
     * May be null or cleared; DelayHandler then ignores its message.
     */
    OnPreparedCallback onPreparedCallback;

    public void setOnPreparedCallback(OnPreparedCallback onPreparedCallback) {
        this.onPreparedCallback = onPreparedCallback;
    }

    /**
     * Any message, whatever its code, triggers the callback; Runnables posted through it run their
     * own code instead of handleMessage.
     */
    private static class DelayHandler extends Handler {
        WeakReference<AdPlayerProxySystem> adPlayerProxySystemWeakReference;

        public DelayHandler(AdPlayerProxySystem adPlayerProxy) {
            adPlayerProxySystemWeakReference = new WeakReference<>(adPlayerProxy);
        }

        @Override
        public void handleMessage(Message msg) {
            AdPlayerProxySystem proxy = adPlayerProxySystemWeakReference.get();
            if (proxy == null || proxy.onPreparedCallback == null) {
                return;
            }
            proxy.onPreparedCallback.onPrepared();
        }
    }

    DelayHandler delayHandler;

    public interface OnPreparedCallback {
        void onPrepared();
    }

    /**
     * videoView must be non-null. delayHandler is always null in a new object, so the check always
     * creates one.
     */
    public AdPlayerProxySystem(VideoView videoView) {
        this.videoView = videoView;
        videoView.setOnPreparedListener(this);
        if (delayHandler == null) {
            delayHandler = new DelayHandler(this);
        }
    }

    /**
     * 准备完成后开始播放，并延迟通知回调
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The view is started here rather than in playStart; message code 0 is the one clearPlayer
        // removes.
        if (videoView != null) {
            videoView.start();
            delayHandler.sendEmptyMessageDelayed(0, 300);
        }
    }

    @Override
    public void playStart() {
    }

    @Override
    public void pausePlayer() {
        videoView.pause();
    }

    @Override
    public void resumeAd() {
        if (videoView!=null) {
            videoView.start();
        }
    }

    @Override
    public void playStop() {
        if (videoView!=null) {
            // Hidden before stopping; loadAd makes it visible again for the next ad.
            videoView.setVisibility(View.INVISIBLE);
            videoView.stopPlayback();
        }
    }

    @Override
    public int getDuration() {
        return videoView.getDuration();
    }

    @Override
    public void loadAd(final String url) {
        if (videoView == null) {
            SdkLogger.w("videoView is null");
            return;
        }
        try {
            videoView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(url)) {
                SdkLogger.d("loadAd,url=" + url);
            }
            //部分设备需要将设置播放源的步骤延迟200毫秒
            String[] manufacturers = {"Skyworth"};
            // True only when the manufacturer equals the listed name and the StbCompatUtils model
            // check also passes.
            boolean needDelay = false;
            for (String manufacturer : manufacturers) {
                if (Build.MANUFACTURER.equals(manufacturer) && StbCompatUtils.isSkyworth8S6114K()) {
                    needDelay = true;
                    break;
                }
            }

            // Even with a 0 delay the path is set on a later pass of the handler's Looper, not
            // inline; the final url is captured by the Runnable.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SdkLogger.d("setVideoPath,url=" + url);
                    videoView.setVideoPath(url);
                }
            }, needDelay ? 200 : 0);
        } catch (Exception e) {
           // An exception during setup is handled like the base timeout: stop, then
           // onAdPrepareTimeout.
           SdkLogger.w( "should not be here,e=" + e.getMessage());
            stopPlayback();
            if (adPlayerListener != null) {
                adPlayerListener.onAdPrepareTimeout();
            }
        }
    }

    @Override
    public void loadAd(String url, int start) {
       // Sets the path and seeks without changing visibility or deferring through the handler.
       videoView.setVideoPath(url);
       videoView.seekTo(start);
    }

    public void resetState() {
        // UNINIT makes isAdPlaying report true again.
        this.state = PlaybackState.UNINIT;
    }

    public void setStoppedState() {
        // With the state already STOPPED, onStop only cancels the timeout and keeps the handler.
        this.state = PlaybackState.STOPPED;
    }

    @Override
    public boolean playing() {
        if (videoView != null) {
            try {
                // MediaPlayer can throw IllegalStateException here in some player states; that
                // case is reported as not playing.
                return videoView.isPlaying();
            } catch (IllegalStateException e) {
                //java.lang.IllegalStateException at android.media.MediaPlayer.isPlaying(Native Method)
                SdkLogger.e("mediaPlayer in invalid state", e);
                return false;
            }
        }
        return false;
    }

    @Override
    public int getCurrentPos() {
        if (videoView != null) {
            // Returns 0 once the view is cleared, which the 3000 ms check treats as playback that
            // never began.
            return videoView.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public void clearPlayer() {
        // Detaching the listener first stops a late prepare from reaching this proxy after the
        // view is dropped.
        videoView.setOnPreparedListener(null);
        onPreparedCallback = null;
        videoView = null;
        delayHandler.removeMessages(0);
        delayHandler = null;
    }


}
