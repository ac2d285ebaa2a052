/*
 * Forwards ad video completion and errors first to the globally registered ad player proxy and
 * then to an optional per-view callback. The constructor registers the view as its own completion,
 * error and (on newer APIs) info listener, so callers plug in through setOnPlayCallback. One info
 * code on one device model is treated as an error, and a dead media server triggers a reflective
 * player reset before the error is reported.
 */
package com.sohu.ott.ad;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;

import com.valsaro.base.log.SdkLogger;

public class TrackingVideoView extends SplashVideoView implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    /**
     * May stay null, in which case only the proxy hears about completion and errors.
     */
    OnPlayCallback onPlayCallback;

    public void setOnPlayCallback(OnPlayCallback onPlayCallback) {
        this.onPlayCallback = onPlayCallback;
    }

    public TrackingVideoView(Context context) {
        super(context);

        super.setOnCompletionListener(this);
        super.setOnErrorListener(this);
        // VideoView accepts an info listener only from API 17, so older devices get completion and
        // error handling alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.setOnInfoListener(this);
        }
    }

    /**
     * Assumes the registered proxy is an AdPlayerProxySystem; with no proxy registered the call
     * does nothing.
     */
    public void setStoppedState() {
        if (AdPlayerManager.getInstance().getAdPlayerProxy() != null) {
            ((AdPlayerProxySystem) AdPlayerManager.getInstance().getAdPlayerProxy()).setStoppedState();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        SdkLogger.d("AD onInfo, what:" + what);

        // VIDAA_TV 上 MEDIA_INFO_NOT_SEEKABLE(1004) 按播放错误处理
        if (Build.MODEL.equals("VIDAA_TV") && what == 1004) {
            onError(mediaPlayer, what, extra);
            return true;
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        SdkLogger.d("AD onCompletion");
        if (AdPlayerManager.getInstance().getAdPlayerProxy() != null) {
            AdPlayerManager.getInstance().getAdPlayerProxy().onCompletion();
        }
        if (onPlayCallback != null) {
            onPlayCallback.onCompletion(mediaPlayer);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        SdkLogger.i("AD onError, what:" + what + ", extra:" + extra);
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            // media server died 时，通过反射调用父类的父类的 release(boolean) 重置播放器
            try {
                // Calls release(true) declared two superclasses above the runtime class; any
                // lookup or invocation failure is only logged and the error is still reported
                // below.
                java.lang.reflect.Method declaredMethod = this.getClass().getSuperclass().getSuperclass()
                        .getDeclaredMethod("release", boolean.class);
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(this, true);
            } catch (Exception e) {
                SdkLogger.w("reset mediaPlayer error when media server died");
            }
        }
        if (AdPlayerManager.getInstance().getAdPlayerProxy() != null) {
            AdPlayerManager.getInstance().getAdPlayerProxy().onError();
        }
        if (onPlayCallback != null) {
            onPlayCallback.onError(mediaPlayer, what, extra);
        }
        // Returning true tells MediaPlayer the error was handled, so it does not go on to call the
        // completion listener.
        return true;
    }

    public interface OnPlayCallback {

        void onCompletion(MediaPlayer mediaPlayer);

        void onError(MediaPlayer mediaPlayer, int what, int extra);
    }
}
