package com.valsaro.base.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.valsaro.base.log.SdkLogger;
import com.valsaro.base.utils.AppContext;
import com.valsaro.base.widget.SystemVideoView;

import java.io.IOException;

/**
 * 系统播放器（android.media.MediaPlayer）
 */
public class SystemPlayer extends BasePlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener {

	private MediaPlayer mMediaPlayer;
	private SystemVideoView mVideoView;
	private int mStart;

	public SystemPlayer() {
		super();
		setType(TYPE_SYSTEM);
	}

	@Override
	public void play(String uri, int start, int videoType, boolean isAsync, int decodeType, int isDRM)
			throws IllegalArgumentException, IllegalStateException, IOException {
		SdkLogger.d("play, uri:" + uri + ", start:" + start);
		if (mMode == MODE_VIDEO) {
			mVideoView = new SystemVideoView(AppContext.getContext());
			mVideoView.getHolder().addCallback(new SurfaceHolder.Callback() {
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					setDisplay(holder);
				}

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					setDisplay(null);
				}
			});
			if (mOnVideoViewBuildListener != null) {
				mOnVideoViewBuildListener.onBuild(mVideoView);
			}
		}
		setDataSource(uri, start, videoType, decodeType, isDRM);
		setAudioStreamType(AudioManager.STREAM_MUSIC);
		setScreenOnWhilePlaying(true);
		if (isAsync) {
			prepareAsync(start);
		} else {
			prepare(start);
		}
	}

	@Override
	public void setDataSource(String path, int startPos, int videoType, int decodeType, int isDRM) throws IOException,
			IllegalArgumentException, IllegalStateException {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnInfoListener(this);
			mMediaPlayer.setOnSeekCompleteListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
		}
		mStart = startPos;
		mMediaPlayer.setDataSource(path);
	}

	@Override
	public void prepare(int start) throws IOException, IllegalStateException {
		setPlayState(STATE_PREPARING);
		mMediaPlayer.prepare();
	}

	@Override
	public void prepareAsync(int start) throws IllegalStateException {
		setPlayState(STATE_PREPARING);
		mMediaPlayer.prepareAsync();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		SdkLogger.d("onPrepared");
		setPlayState(STATE_PREPARED);
		if (mVideoView != null) {
			mVideoView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
		}
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared(this);
		}
		if (mStart > 0) {
			mp.seekTo(mStart);
		}
		if (mAutoPlay) {
			start();
		} else {
			setPlayState(STATE_PAUSED);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion(this);
		}
		setPlayState(STATE_COMPLETED);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		SdkLogger.e("onError, what:" + what + ", extra:" + extra);
		setPlayState(STATE_STOPPED);
		if (mOnErrorListener != null) {
			mOnErrorListener.onError(this, what, extra);
		}
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (mOnInfoListener != null) {
			mOnInfoListener.onInfo(this, what, extra);
		}
		if (mOnBufferedListener != null && (what == INFO_BUFFERING_START || what == INFO_BUFFERING_END)) {
			mOnBufferedListener.onBuffered(this, what == INFO_BUFFERING_START ? 0 : 100);
		}
		return true;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (mOnSeekCompleteListener != null) {
			mOnSeekCompleteListener.onSeekComplete(this);
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (mVideoView != null) {
			mVideoView.setVideoSize(width, height);
		}
		if (mOnVideoSizeChangedListener != null) {
			mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
		}
	}

	@Override
	public void start() throws IllegalStateException {
		if (mMediaPlayer != null) {
			mMediaPlayer.start();
			setPlayState(STATE_PLAYING);
		}
	}

	@Override
	public void pause() throws IllegalStateException {
		if (mMediaPlayer != null && isPlaying()) {
			mMediaPlayer.pause();
			setPlayState(STATE_PAUSED);
		}
	}

	@Override
	public int setPlayRate(float rate) {
		if (mMediaPlayer != null && isPlaying()) {
			mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(rate));
		}
		return 0;
	}

	@Override
	public void stop() throws IllegalStateException {
		if (mMediaPlayer != null && !isStopped()) {
			mMediaPlayer.stop();
		}
		setPlayState(STATE_STOPPED);
	}

	@Override
	public void seekTo(int timeMills) throws IllegalStateException {
		if (mMediaPlayer != null) {
			mMediaPlayer.seekTo(timeMills);
		}
	}

	private boolean isReady() {
		return mMediaPlayer != null && !isStopped() && !isPreparing();
	}

	@Override
	public int getCurrentPosition() {
		return isReady() ? mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public int getDuration() {
		return isReady() ? mMediaPlayer.getDuration() : 0;
	}

	@Override
	public int getVideoWidth() {
		return isReady() ? mMediaPlayer.getVideoWidth() : 0;
	}

	@Override
	public int getVideoHeight() {
		return isReady() ? mMediaPlayer.getVideoHeight() : 0;
	}

	@Override
	public void release() {
		SdkLogger.d("release");
		unRegisterListeners();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mVideoView = null;
		setPlayState(STATE_STOPPED, false);
	}

	@Override
	public void reset() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
		}
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setScreenOnWhilePlaying(screenOn);
		}
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(sh);
		}
	}

	@Override
	public int getCurrentSpeed() {
		return 0;
	}

	@Override
	public void setVolume(Float left, Float right) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setVolume(left, right);
		}
	}

	@Override
	public int getVolume() {
		return 0;
	}

	@Override
	public void setAudioStreamType(int streamType) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setAudioStreamType(streamType);
		}
	}

	@Override
	public void selectAudioTrack(int index) {
		if (mMediaPlayer != null) {
			mMediaPlayer.selectTrack(index);
		}
	}
}
