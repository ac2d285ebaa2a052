/*
 * Abstract base for the player implementations: subclasses supply the playback operations (data
 * source, prepare, start, pause, seek, release), while this class holds the player type, the video
 * or audio mode, the auto-play flag, a lock-guarded play state and the callback listeners.
 * Subclasses report lifecycle progress through setPlayState, which notifies the state listener
 * only when the value actually changes. Every isX query is derived from that one state value.
 * Listeners are stored by plain setters and read by subclasses through protected fields, and
 * unRegisterListeners clears most of them.
 */
package com.valsaro.base.player;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.valsaro.base.widget.VideoView;

import java.io.IOException;

/**
 * 播放器接口
 *
 */
public abstract class BasePlayer {

	private static final String TAG = "BasePlayer";

	/** 如果有跟播放器相关的一些常量内容 在这里添加 */
	/** 系统播放器 */
	public static final int TYPE_SYSTEM = 0;
	/** 搜狐播放器 */
	public static final int TYPE_SOHU = 1;
	/** dlna 播放器 */
	public static final int TYPE_DLNA = 2;
	/** sofa 播放器 */
	public static final int TYPE_SOFA = 3;

	/**
	 * Values accepted by setMode, which stores whatever int it is given without checking it
	 * against these two.
	 */
	public static final int MODE_VIDEO = 0x00;
	public static final int MODE_AUDIO = 0x01;

	/** 关于OnInfoListener的定义 开始*/
	public static final int INFO_BUFFERING_START = 701;
	public static final int INFO_BUFFERING_PROGRESS = 704;
	public static final int INFO_BUFFERING_END = 702;
	public static final int INFO_FIRST_VIDEO_FRAME_RENDERED = 3;
	public static final int INFO_FIRST_AUDIO_FRAME_RENDERED = 4;
	/** 关于OnInfoListener的定义 结束*/

	/** 场景设置的定义：当前播放位置 **/
	public static final String SCENE_CURRENT_POSITION = "current_position";


	/**
	 * Play-state values stored in mPlayState; setPlayState accepts any int, so only these six make
	 * the isX queries return true.
	 */
	public static final int STATE_STOPPED = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_PAUSED = 3;
	public static final int STATE_PLAYING = 4;
	public static final int STATE_COMPLETED = 5;

	/** 播放器类型 **/
	private int mType;
	/** 播放器播放视频的方式 **/
	protected int mMode = MODE_VIDEO;

	/** 标识播放器的状态 */
	private final Object mPlayStateLock = new Object();
	/**
	 * Read and written only inside synchronized blocks on mPlayStateLock, so a state set on one
	 * thread is seen by getPlayState on another.
	 */
	private int mPlayState = STATE_STOPPED;


	/** 播放器的回调监听对象 */
	protected OnStateChangedListener mOnStateChangedListener;
	protected OnPreparedListener mOnPreparedListener;
	protected OnCompletionListener mOnCompletionListener;
	protected OnBufferedListener mOnBufferedListener;
	protected OnSeekCompleteListener mOnSeekCompleteListener;
	protected OnInfoListener mOnInfoListener;
	protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	protected OnErrorListener mOnErrorListener;
	protected OnRenderVideoFrameLisener mOnRenderVideoFrameLisener;
	protected OnCatonAnalysisListener mOnCatonAnalysisListener;
	protected OnDecodeTypeChangeListener mDecodeTypeChangeListener;
	protected OnVideoViewBuildListener mOnVideoViewBuildListener;

	/**
	 * Plain unsynchronized flag, true until setAutoPlay(false) is called.
	 */
	protected boolean mAutoPlay = true;

	/**
	 * 播放指定视频。
	 *
	 * @param p 要播放的视频的地址。
	 * @param fileSize 地址文件的大小字节数。
	 * @param duration 视频时长
	 * @param autoPlay 是否设置自动播放
	 * @param startPos 开始播放的位置
	 * @param rate 播放速率
	 */
	public abstract void play(String p, int fileSize, int duration, boolean autoPlay, int startPos, int rate) throws IllegalArgumentException,
			IllegalStateException, IOException;

	/** 设置播放的数据源 **/
	public abstract void setDataSource(String path, int startPos, int videoType, int decodeType, int isDRM) throws IOException,
			IllegalArgumentException, IllegalStateException;

	/** 同步加载播放缓冲 */
	public abstract void prepare(int start) throws IOException, IllegalStateException;
	/** 异步加载播放缓冲 */
	public abstract void prepareAsync(int start) throws IllegalStateException;
	/** 开始播放 */
	public abstract void start() throws IllegalStateException;
	/** 暂停播放 */
	public abstract void pause() throws IllegalStateException;
	/** 设置播放速率 */
	public abstract int setPlayRate(float rate);

	/** 停止播放 */
	public abstract void stop() throws IllegalStateException;
	/** 移动到指定位置 */
	public abstract void seekTo(int timeMills) throws IllegalStateException;
	/** 获取当前正在播放的位置 */
	public abstract int getCurrentPosition();
	/** 获取视频长度 */
	public abstract int getDuration();
	/** 获取视频宽 */
	public abstract int getVideoWidth();
	/** 获取视频高 */
	public abstract int getVideoHeight();
	/** 释放播放器资源 */
	public abstract void release();
	/** 重置播放器 */
	public abstract void reset();
	/** 添加播放时是否需要保持屏幕一直亮着 */
	public abstract void setScreenOnWhilePlaying(boolean screenOn);
	/** 设置Surface */
	public abstract void setDisplay(SurfaceHolder sh);

	public abstract int getCurrentSpeed();

	public abstract void setVolume(Float left, Float right);

	public abstract int getVolume();

	public abstract void setAudioStreamType(int streamType);

	public int getType() {
		return mType;
	}

	/**
	 * Protected, so only subclasses and same-package code assign the type; until then mType stays
	 * 0, which equals TYPE_SYSTEM.
	 */
	protected void setType(int type) {

		this.mType = type;
	}

	public int getPlayState() {

		synchronized (mPlayStateLock) {

			return mPlayState;
		}
	}

	/**
	 * Convenience overload that always notifies the state listener if the state changes.
	 */
	public void setPlayState(int state) {

		setPlayState(state, true);
	}

	/**
	 * Swaps the state under the lock and keeps the previous value, then decides on notification
	 * outside the lock so the listener never runs while the lock is held.
	 */
	public void setPlayState(int state, boolean useListener) {

		int oldState;
		synchronized (mPlayStateLock) {

			oldState = mPlayState;
			mPlayState = state;
		}

		// No callback on a repeated value: moving from STATE_PLAYING (4) to STATE_PLAYING gives
		// oldState == state and nothing fires, while moving from 4 to STATE_PAUSED (3) notifies.
		// useListener == false updates the state silently.
		if (useListener && oldState != state) {

			// The field is read once into a local, so the null check and the call use the same
			// reference even if setOnStateChangedListener runs concurrently.
			OnStateChangedListener listener = mOnStateChangedListener;
			if (listener != null) {
				// Only the new state is passed, and another thread may have changed the state
				// again before this call runs.
				listener.onStateChanged(this, state);
			}
		}
	}

	public boolean isPlaying() {

		// Each isX query takes one locked read, so two successive queries may see different
		// states.
		return getPlayState() == STATE_PLAYING;
	}

	public boolean isPreparing() {

		return getPlayState() == STATE_PREPARING;
	}

	public boolean isPrepared() {

		return getPlayState() == STATE_PREPARED;
	}

	public boolean isPaused() {

		return getPlayState() == STATE_PAUSED;
	}

	public boolean isStopped() {

		return getPlayState() == STATE_STOPPED;
	}

	public boolean isComplete() {

		return getPlayState() == STATE_COMPLETED;
	}

	public void setAutoPlay(boolean auto) {

		mAutoPlay = auto;
	}

	public boolean isAutoPlay() {

		return mAutoPlay;
	}

	public abstract void selectAudioTrack(int index);

	/**
	 * 设置模式
	 * @param mode MODE_VIDEO 或 MODE_AUDIO
	 */
	public void setMode(int mode) {

		mMode = mode;
	}

	public void setOnStateChangedListener(OnStateChangedListener l) {

		mOnStateChangedListener = l;
	}

	public void setOnPreparedListener(OnPreparedListener l) {

		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {

		mOnCompletionListener = l;
	}

	public void setOnBufferedListener(OnBufferedListener l) {

		mOnBufferedListener = l;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener l) {

		mOnSeekCompleteListener = l;
	}

	public void setOnInfoListener(OnInfoListener l) {

		mOnInfoListener = l;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {

		mOnVideoSizeChangedListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {

		this.mOnErrorListener = l;
	}

	public void setOnRenderVideoFrameLisener(OnRenderVideoFrameLisener lisenre) {

		this.mOnRenderVideoFrameLisener = lisenre;
	}

	public void setOnCatonAnalysisListener(OnCatonAnalysisListener lisenre) {

		this.mOnCatonAnalysisListener = lisenre;
	}

	public void setOnDecodeTypeChangeListener(OnDecodeTypeChangeListener l) {

		this.mDecodeTypeChangeListener = l;
	}

	public void setOnVideoViewBuildListener(OnVideoViewBuildListener listener) {

		this.mOnVideoViewBuildListener = listener;
	}

	/**
	 * Clears eight listeners but leaves the state-change, info, decode-type and view-build
	 * listeners set.
	 */
	protected void unRegisterListeners() {

		mOnBufferedListener = null;
		mOnCatonAnalysisListener = null;
		mOnCompletionListener = null;
		mOnErrorListener = null;
		mOnPreparedListener = null;
		mOnRenderVideoFrameLisener = null;
		mOnSeekCompleteListener = null;
		mOnVideoSizeChangedListener = null;
	}
	/**
	 * 播放状态发生改变监听
	 */
	public interface OnStateChangedListener {

		/**
		 * Called after the state field already holds the new value, and only when it differs from
		 * the old one.
		 */
		public void onStateChanged(BasePlayer player, int state);
	}

	/*
	 * 设置播放器播放准备完成时的监听器。
	 */
	public interface OnPreparedListener {

		public void onPrepared(BasePlayer player);
	}

	/*
	 * 设置播放器完成播放的监听器
	 */
	public interface OnCompletionListener {

		public void onCompletion(BasePlayer player);
	}

	/*
	 * 设置播放器在缓冲发生改变时的监听器，为加载百分比。
	 */
	public interface OnBufferedListener {

		/**
		 * percent is the loaded share of the media, as the interface comment describes.
		 */
		public void onBuffered(BasePlayer player, int percent);
	}

	/*
	 * 设置播放器完成Seek的监听器。
	 */
	public interface OnSeekCompleteListener {

		public void onSeekComplete(BasePlayer player);
	}

	/*
	 * 设置播放器播放信息的监听器。
	 */
	public interface OnInfoListener {

		public void onInfo(BasePlayer player, int whatInfo, int extra);
	}

	/*
	 * 设置播放器在视频尺寸发生改变时的监听器。
	 */
	public interface OnVideoSizeChangedListener {

		public void onVideoSizeChanged(BasePlayer player, int width, int height);
	}

	/*
	 * 设置播放器发生错误时的监听器。
	 */
	public interface OnErrorListener {

		/**
		 * The meaning of the returned boolean is left to the implementations that invoke this
		 * listener.
		 */
		public boolean onError(BasePlayer player, int what, int extra);
	}

	/**
	 * 渲染每一帧的回调函数
	 */
	public interface OnRenderVideoFrameLisener {

		/**
		 * 渲染每一帧的回调函数
		 *
		 * @param bitmap         Bitmap 视频帧
		 * @param bitmapRect     视频帧渲染的区域
		 */
		public void onRenderVideoFrame(Bitmap bitmap, Rect bitmapRect);

	}

	/** 卡顿分析信息回调接口 */
	public interface OnCatonAnalysisListener {

		/**
		 * 卡顿分析统计信息
		 *
		 * @param info 信息
		 */
		public void onReportCatonInfo(String info);

	}

	/**
	 * 解码方式变更，回调函数
	 */
	public interface OnDecodeTypeChangeListener {

		/**
		 * 解码方式变更，回调函数
		 *
		 * @param type 解码方式
		 */
		public void onDecodeTypeChange(int type);

	}

	/**
	 * 当自定义VideoView创建后回调
	 */
	public interface OnVideoViewBuildListener {

		/**
		 * 自定义VideoView
		 *
		 * @param videoView 创建的VideoView
		 */
		public void onBuild(VideoView videoView);
	}

}
