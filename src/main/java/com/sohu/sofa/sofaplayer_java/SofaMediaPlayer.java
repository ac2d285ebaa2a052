/*
 * Wraps a native media engine behind the AbstractMediaPlayer API: instance methods forward to
 * private native methods, and static methods load the native library once and run process-wide
 * setup such as DRM, Cronet, preload queue, cache cleanup and logging. The constructor hands the
 * native layer a WeakReference to the player through _setup. The native layer then calls back into
 * the static methods postEventFromNative, onSelectCodec and onNativeInvoke with that reference.
 * postEventFromNative re-posts events to an EventHandler on the constructing thread's looper,
 * which updates cached video geometry and calls the base class notify methods. The static
 * capability helpers reuse the default codec selector, which picks the highest-ranked decoder for
 * a MIME type.
 */
package com.sohu.sofa.sofaplayer_java;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.VideoCapabilities.PerformancePoint;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.sohu.player.CPUInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.chromium.net.CronetEngine;

/**
 * One instance per playback session; the cached width, height, SAR and rotation are filled only by
 * native size events on the handler thread and cleared by reset once a stop completes.
 */
public class SofaMediaPlayer extends AbstractMediaPlayer {
	private static final String TAG = "SofaMediaPlayer";
	/**
	 * When a listener is set, native log events go to it and are not queued on any player's
	 * handler; priority comes from the event's arg1, and the tag is always TAG.
	 */
	public interface OnLogListener {
		void onLog(int priority, String tag, String msg);
	}
	/**
	 * Static, so a single listener serves log events from every player instance.
	 */
	private static OnLogListener mOnLogListener;

	/**
	 * setLogLevel accepts only values from SOFA_LOG_UNKNOWN (0) to SOFA_LOG_SILENT (8) inclusive
	 * and ignores anything outside that range.
	 */
	public static final int SOFA_LOG_UNKNOWN = 0;
	public static final int SOFA_LOG_DEFAULT = 1;
	public static final int SOFA_LOG_VERBOSE = 2;
	public static final int SOFA_LOG_DEBUG = 3;
	public static final int SOFA_LOG_INFO = 4;
	public static final int SOFA_LOG_WARN = 5;
	public static final int SOFA_LOG_ERROR = 6;
	public static final int SOFA_LOG_FATAL = 7;
	public static final int SOFA_LOG_SILENT = 8;

	/**
	 * Stays -1 until setLogLevel gets a valid level; it is volatile so getLogLevel on another
	 * thread sees the latest write.
	 */
	public volatile static int sLogLevel = -1;

	/**
	 * Last data source passed to any setDataSource variant, stored before the native call, so it
	 * is kept even if the native call throws.
	 */
	private SofaDataSource curDataSource;
	private SofaMediaPlayerMonitor monitor;
	/**
	 * Read by isAutoRotate, changeResolution and the size and SAR event handling; it is null until
	 * a setDataSource variant has run.
	 */
	private SofaMediaPlayerOptions curOptions;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Raw values as the native events report them, before any swap for rotation; the public
	 * getters swap pairs when isWHReverse is true.
	 */
	private int mVideoWidth;
	private int mVideoHeight;
	private int mVideoSarNum;
	private int mVideoSarDen;
	private int mVideoRotate;
	/**
	 * Width divided by height, then scaled by SarNum/SarDen when both are positive; it stays 0
	 * until a size event brings positive dimensions.
	 */
	private float mDisplayAspectRatio;

	// native player handle, written by the native layer
	private long mNativeMediaPlayer;
	/**
	 * Per-player codec chooser; when it is null, onSelectCodec falls back to
	 * DefaultMediaCodecSelector.sInstance.
	 */
	private OnMediaCodecSelectListener mOnMediaCodecSelectListener;

	/**
	 * Holds "name,rank;" entries for every candidate the default selector found on the last lookup
	 * made for this player; syncMonitor copies it into the monitor.
	 */
	private String mediacodecNames = null;

	//----------------------------------------------------------------------------------------------
    // Media Codec Selector
    //----------------------------------------------------------------------------------------------
	public interface OnMediaCodecSelectListener {
		/**
		 * Returns the decoder name the native layer should open, or null when none fits.
		 */
		String onMediaCodecSelect(SofaMediaPlayer mp, String mimeType, int profile, int level);
	}

	/**
	 * Stateless, so the one shared sInstance serves all players and the static capability checks
	 * alike.
	 */
	@SuppressWarnings("unused")
	public static class DefaultMediaCodecSelector implements OnMediaCodecSelectListener {
		public static final DefaultMediaCodecSelector sInstance = new DefaultMediaCodecSelector();

		@Override
		public String onMediaCodecSelect(SofaMediaPlayer mp, String mimeType, int profile, int level) {
			MediaCodecInfo codecInfo = onMediaCodecSelect(mp, mimeType);
			return codecInfo == null ? null : codecInfo.getName();
		}

		@SuppressWarnings("deprecation")
		public MediaCodecInfo onMediaCodecSelect(SofaMediaPlayer mp, String mimeType) {
			// Returns null below API 16 or for an empty MIME type, before any codec is enumerated.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				return null;

			if (TextUtils.isEmpty(mimeType))
				return null;

			ArrayList<SofaMediaCodecInfo> candidateCodecList = new ArrayList<>();
			int numCodecs = MediaCodecList.getCodecCount();
			for (int i = 0; i < numCodecs; i++) {
				MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
				// Only decoders are wanted, so encoders are skipped.
				if (codecInfo.isEncoder())
					continue;

				String[] types = codecInfo.getSupportedTypes();
				if (types == null)
					continue;

				for(String type : types) {
					if (TextUtils.isEmpty(type))
						continue;

					if (type.equalsIgnoreCase(mimeType)) {
						SofaMediaCodecInfo candidate = SofaMediaCodecInfo.setupCandidate(codecInfo, mimeType);
						// setupCandidate may reject a codec by returning null; the loop then moves
						// on to the next supported type.
						if (candidate == null) {
							continue;
						}

						candidateCodecList.add(candidate);
						candidate.dumpProfileLevels(mimeType);
					}
				}
			}
			if (candidateCodecList.isEmpty()) {
				return null;
			}

			// The comparison is strict, so a tie keeps the earlier codec: ranks 600, 800, 800
			// select the second entry.
			SofaMediaCodecInfo bestCodec = candidateCodecList.get(0);
			// Grows to one "name,rank;" entry per candidate, for example "c1,600;c2,800;", and is
			// logged and stored even when the best rank is later rejected.
			String names = new String();
			for (SofaMediaCodecInfo codecInfo : candidateCodecList) {
				names = String.format(Locale.US, "%s%s,%d;", names, codecInfo.mCodecInfo.getName(), codecInfo.mRank);
				if (codecInfo.mRank > bestCodec.mRank) {
					bestCodec = codecInfo;
				}
			}
			Log.i(TAG, String.format(Locale.US, "select_mcc mime_type=%s names=%s", mimeType, names));
			// The static capability checks pass a null player, so their lookups never overwrite a
			// player's mediacodecNames.
			if (mp != null) {
				mp.mediacodecNames = names;
			}
			// Returns null when even the best candidate falls below RANK_LAST_CHANCE, in which
			// case no codec name reaches the native layer.
			if (bestCodec.mRank < SofaMediaCodecInfo.RANK_LAST_CHANCE)
				return null;

			return bestCodec.mCodecInfo;
		}
	}

	//----------------------------------------------------------------------------------------------
    // Lib Loader
    //----------------------------------------------------------------------------------------------

	private static final SofaLibLoader sLocalLibLoader = new SofaLibLoader() {
		// Default loader: resolves the library by name from the app's native library path.
		@Override
		public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
			System.loadLibrary(libName);
		}
	};

	/**
	 * Set to true only after a load succeeds; it is volatile so other threads see the result.
	 */
	private volatile static boolean mIsLibLoaded = false;

	/**
	 * Failures are logged and swallowed, so the flag stays false and a later call tries to load
	 * again.
	 */
	private static void loadLibrariesOnce(SofaLibLoader libLoader) {
		if (!mIsLibLoaded) {
			// A null loader falls back to the System.loadLibrary one.
			if (libLoader == null)
				libLoader = sLocalLibLoader;

			try {
				libLoader.loadLibrary("sofaplayer");
			} catch (UnsatisfiedLinkError | SecurityException e) {
				Log.e(TAG, "load sofaplayer failed", e);
				return;
			}

			mIsLibLoaded = true;
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// global methods
	public static boolean globalInitialize(Context context) {
		return globalInitialize(context, sLocalLibLoader);
	}

	/**
	 * Returns false without any native call when loading fails; otherwise it runs
	 * _globalInitialize with the Context on every call, not just the first.
	 */
	public static boolean globalInitialize(Context context, SofaLibLoader libLoader) {
		if (!mIsLibLoaded) {
			loadLibrariesOnce(libLoader);
		}
		if (!mIsLibLoaded)
			return false;

		_globalInitialize(context);
		return mIsLibLoaded;
	}

	public static boolean globalInitializeFromApkLoad() {
		return globalInitializeFromApkLoad(sLocalLibLoader);
	}

	/**
	 * Same flow as globalInitialize, but the native layer gets this class's ClassLoader instead of
	 * a Context.
	 */
	public static boolean globalInitializeFromApkLoad(SofaLibLoader libLoader) {
		if (!mIsLibLoaded) {
			loadLibrariesOnce(libLoader);
		}
		if (!mIsLibLoaded)
			return false;

		_globalInitializeWithJarClassLoader(SofaMediaPlayer.class.getClassLoader());
		return mIsLibLoaded;
	}

	/**
	 * drm初始化，请在play之前调用！！！
	 * drmAppId 应用ID
	 * dramType DRM类型
	 */
	public static boolean drmInitialize(String drmAppId,int drmType) {
		// Returns false without touching native code when the library is not loaded; otherwise it
		// always returns true, because the native call reports no result.
		if (!mIsLibLoaded)
			return false;
		_drmInitialize(drmAppId, drmType);
		return true;
	}

    /**
     * cronet初始化，请在play之前调用！！！
     * cacheFileDir cache路径 ,android.content.Context.getDir(Context.MODE_PRIVATE)
     * userAgent 匿名代理信息
     */
	public static boolean cronetInitialize(Context context, String cacheFileDir, String userAgent) {
        // Cronet初始化，如果初始化失败，不进行下一步的注册
        CronetEngine cronetEngine = new CronetEngine.Builder(context).build();
        // The engine is not kept: it is built only as a probe and shut down at once, so only the
        // cache dir and user agent reach the native layer.
        if(cronetEngine != null) {
            cronetEngine.shutdown();
        }

		// The library check comes after the Cronet probe, so the probe runs even when this method
		// then returns false.
		if (!mIsLibLoaded)
			return false;
		_cronetInitialize(cacheFileDir, userAgent);
		return true;
	}

    public static boolean kugouVipereffectsInitialize(String configFileDir) {
        // Returns false when the library is not loaded; otherwise it always returns true.
        if (!mIsLibLoaded)
            return false;
        _kugouVipereffectsInitialize(configFileDir);
        return true;
    }

	//////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Creates the player and binds it to the native layer.
	 * <p>
	 * When done with the SofaMediaPlayer, you should call {@link #release()}, to free the resources.
	 * </p>
	 */
	public SofaMediaPlayer(Context context) {
		// Creates the event handler and the native player together; release() frees the native
		// side.
		initPlayer(context);
	}

	public static boolean setKugouSurroundParams(float threshold, int honor, float cutoff, float falloff, float pregain) {
      // The parameters are global and not tied to one player; it returns false only when the
      // library is not loaded.
      if (!mIsLibLoaded)
          return false;
      _setKugouSurroundParams(threshold, honor, cutoff, falloff, pregain);
      return true;
    }

	/**
	 * 获取版本号
	 */
	public static String getVersion() {
		// The same native version string is also passed into the play summary when a stop
		// completes.
		return _getVersion();
	}

	/**
	 * start preload task thread
	 */
	public static void startPreloadTask() {
		_startPreloadTask();
	}

	/**
	 * stop preload task thread
	 */
	public static void stopPreloadTask() {
		_stopPreloadTask();
	}

	/**
	 * native debug log level
	 */
	public static void setLogLevel(int level) {
		// Out-of-range levels change neither the cached value nor the native level.
		if (level >= SOFA_LOG_UNKNOWN && level <= SOFA_LOG_SILENT) {
			sLogLevel = level;
			// The cached value is written before the native call, so getLogLevel reports it right
			// away.
			_setLogLevel(sLogLevel);
		}
	}

	public static int getLogLevel() {
		return sLogLevel;
	}

	public static void toggleLog(int logType, int enable) {
		_toggleLog(logType,enable);
	}

	public static void setOnLogListener(OnLogListener listener) {
		// Replaces the listener for all players; passing null sends log events back through each
		// player's handler.
		mOnLogListener = listener;
	}

	/**
	 * push preload item
	 */
	public static void pushPreloadTask(SofaPreloadItem item) {
		// Queues an item for the native preload thread that startPreloadTask runs.
		_pushPreloadTask(item);
	}

	/**
	 * cancel preload task by url
	 */
	public static void cancelPreloadTask(String url) {
		// Cancels queued preload work matching this url.
		_cancelPreloadTask(url);
	}

	/**
	 * flush preload task
	 */
	public static void flushPreloadTask() {
		_flushPreloadTask();
	}

	/**
	 * Returns the monitor from the last syncMonitor call, or null if syncMonitor has never run.
	 */
	public SofaMediaPlayerMonitor getMonitor(){
		return monitor;
	}

	/**
	 * getOfflineDrmUrl
	 */
	public static String getOfflineDrmUrl(SofaDataSource sourceToGet) {
		return _getOfflineDrmUrl(sourceToGet);
	}

	/**
	 * checkAndRemoveCache If the cache overflows, clear the cache
	 * cacheFileDir cache的目录
	 * cacheTotalCount cache的空间限制
	 * cacheDiskRatio 当前剩余可用磁盘空间限制
	 */
	public static void checkAndRemoveCache(String cacheFileDir, long cacheTotalCount, float cacheDiskRatio) {
		// Forwards the directory, the total limit and the free-disk ratio to the native cleanup
		// unchanged.
		_checkAndRemoveCache(cacheFileDir, cacheTotalCount, cacheDiskRatio);
	}

	private void initPlayer(Context context) {
		Looper looper;
		// Prefers the calling thread's looper so callbacks arrive on the thread that built the
		// player, and falls back to the main looper; a null handler makes postEventFromNative drop
		// every non-log event.
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else {
			mEventHandler = null;
		}
		//这里要跟底层交互，因此在发送通知的时候，这里要做一个弱引用，主要是防止上层内存泄露造成问题
		_setup(new WeakReference<SofaMediaPlayer>(this));
		// _setup runs first so the native side holds the weak reference before native init;
		// context must be non-null because getSystemService is called on it.
		_initialize_native((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE));

	}
	//----------------------------------------------------------------------------------------------
	// Inherited Methods
	//----------------------------------------------------------------------------------------------
	public void init()
	{
		_init();
	}

	@Override
	public void setDataSource(String dataSourcePath)
			throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
		// A plain path always gets disk cache off and default options, replacing any options set
		// earlier.
		curDataSource = new SofaDataSource().setPath(dataSourcePath)
				.setOpenDiskCache(false).setUseDiskCache(false);
		curOptions = SofaMediaPlayerOptions.defaultOptions();
		_setDataSourceWithOptions(curDataSource, curOptions);
	}

	@Override
	public void setDataSource(SofaDataSource dataSource)
			throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
		// Default options replace any earlier ones; only the data source comes from the caller.
		curOptions = SofaMediaPlayerOptions.defaultOptions();
		curDataSource = dataSource;
		_setDataSourceWithOptions(curDataSource, curOptions);
	}

	@Override
	public void setDataSourceWithOptions(SofaDataSource dataSource, SofaMediaPlayerOptions playerOptions)
			throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
		curDataSource = dataSource;
		curOptions = playerOptions;
		_setDataSourceWithOptions(curDataSource, curOptions);
	}

	public void reset(){
		// Clears only the Java-side geometry and leaves native state alone; the handler calls it
		// after a stop completes.
		mVideoWidth = 0;
		mVideoHeight = 0;
		mVideoSarNum = 0;
		mVideoSarDen = 0;
		mVideoRotate = 0;
		mDisplayAspectRatio = 0;
	}

	@Override
	public void prepare()
			throws IllegalStateException {
		_prepare();

	}

	@Override
	public void start()
			throws IllegalStateException {
		_start();
	}

	@Override
	public void stop()
			throws IllegalStateException {
		_stop();
	}

	@Override
	public void pause()
			throws IllegalStateException {
		_pause();
	}

	@Override
	public void seekTo(long msec)
			throws IllegalStateException {
		// Completion comes back as a SEEK_COMPLETE event, then as an audio or video seek-rendering
		// event that drives notifyOnSeekRealComplete.
		_seekTo(msec);
	}

	@Override
	public boolean isAvailable() {
		// True only for the native states unknown, idle and stopped; every other state returns
		// false.
		boolean ret = false;
		int curState = _getCurrentState();
		if((curState == SOFA_ENGINE_STATE_UNKNOWN) || (curState == SOFA_ENGINE_STATE_IDLE) || (curState == SOFA_ENGINE_STATE_STOPPED)){
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean isFindVideo(){
		return _isFindVideo();
	}

	@Override
	public boolean isFindAudio(){
		return _isFindAudio();
	}

	@Override
	public boolean isPlaying() {
		return _isPlaying();
	}

	@Override
	public boolean isBuffering(){
		return _isBuffering();
	}

	@Override
	public boolean isRecording(){
		return _isRecording();
	}

	@Override
	public boolean isSeeking() {
		return _isSeeking();
	}

	@Override
	public long getCurrentPosition() {
		return _getCurrentPosition();
	}

	@Override
	public long getPlayableDuration() {
		return _getPlayableDuration();
	}

	@Override
	public long getDuration() {
		return _getDuration();
	}

	@Override
	public double getCurrentVideoFrameTimestamp() {
		return _getCurrentVideoFrameTimestamp();
	}

	@Override
	public int getVideoWidth() {
		// Width and height trade places when the decoder auto-rotates a 90 or 270 degree stream,
		// so callers get the upright size.
		return isWHReverse() ? mVideoHeight : mVideoWidth;
	}

	@Override
	public int getVideoHeight() {
		return isWHReverse() ? mVideoWidth : mVideoHeight;
	}

	@Override
	public int getVideoSarNum() {
		return isWHReverse() ? mVideoSarDen : mVideoSarNum;
	}

	@Override
	public int getVideoSarDen() {
		return isWHReverse() ? mVideoSarNum : mVideoSarDen;
	}

	@Override
	public float getDisplayAspectRatio() {
		// When the dimensions are swapped the ratio is inverted as well, for example 16/9 (about
		// 1.778) becomes 9/16 (0.5625).
		return isWHReverse() ? (1 / mDisplayAspectRatio) : mDisplayAspectRatio;
	}

	@Override
	public boolean isAutoRotate() {
		// Returns false when no options have been set yet.
		if(curOptions != null){
			return curOptions.isMediacodecAutoRotate();
		}else{
			return false;
		}
	}

	@Override
	public int getVideoRotationDegrees() {
		// When the decoder auto-rotates, frames arrive already upright, so the rotation is
		// reported as 0.
		return isAutoRotate() ? 0 : mVideoRotate;
	}

	@Override
	public void release() {
		_release();
	}

	@Override
	public void setMute(boolean mute) {_setMute(mute);
	}

	@Override
	public void setBlind(boolean blind) {
		_setBlind(blind);
	}

	@Override
	public void setPlayRate(float playRate) {
		_setPlayRate(playRate);
	}

	@Override
	public void setVolumeFactor(float volumeFactor) {
		_setVolumeFactor(volumeFactor);
	}

	@Override
	public void setLoop(int loop) {
		_setLoop(loop);
	}

	@Override
	public void setSegments(long[] startPos, int numSegments, int playbackCount) {
		_setSegments(startPos, numSegments, playbackCount);
	}

	@Override
	public void setEnableKugouSurround(boolean enable) { _setEnableKugouSurround(enable);}

	@Override
	public void setEnableAdaptiveBitrate(boolean enable) {
		_setEnableAdaptiveBitrate(enable);
	}

	public void setPoseRotate(float degreeX, float degreeY, float degreeZ,float offSetX,float offSetY,float offSetZ,float distance) {
		_setPoseRotate(degreeX, degreeY, degreeZ,offSetX,offSetY,offSetZ,distance);
	}

	public void setRenderRatio(float renderRatio) {
		_setRenderRatio(renderRatio);
	}

	public void setRenderFov(float renderFov) {
		_setRenderFov(renderFov);
	}

	@Override
	public void startRecord(SofaRecordParams params) {
		_startRecord(params);
	}

	@Override
	public void cancelRecord(){
		_cancelRecord();
	}

	@Override
	public void stopRecord() {
		_stopRecord();
	}

	@Override
	public void startScreenshot(String fileName) {
		_startScreenshot(fileName);
	}

	@Override
	public void startScreenshotWithFixedScale(String fileName, int screenshotWidth) {
		_startScreenshotWithFixedScale(fileName,screenshotWidth);
	}

	@Override
	public String getDataSourceAndOptionsDescription() {
		return _getDataSourceAndOptionsDescription();
	}

	@Override
	public int getCurrentMediaPlayerStatus() {
		return _getCurrentState();
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		// A null holder passes a null surface to the native layer.
		mSurfaceHolder = sh;
		Surface surface;
		if (sh != null) {
			surface = sh.getSurface();
		} else {
			surface = null;
		}
		_setVideoSurface(surface);
	}

	@Override
	public void setSurface(Surface surface){
		// Clears the stored holder so it cannot point at a surface that is no longer in use.
		mSurfaceHolder = null;
		_setVideoSurface(surface);
	}

	@Override
	public void forceRender(){
		_forceRender();
	}

	@Override
	public SofaMediaPlayerMonitor syncMonitor(){
		// Created lazily and reused across calls: the native layer fills it, then the Java side
		// adds the duration and the codec names from the last selection.
		if(monitor == null){
			monitor = new SofaMediaPlayerMonitor();
		}
		_syncMonitor(monitor);
		monitor.setDuration(getDuration());
		monitor.setMediacodecNames(this.mediacodecNames);
		monitor.initSofaMediaPlayerMonitorSubItem();
		return monitor;
	}

	@Override
	public int changeResolution(int resolutionType, String resolutionUrl){
		// Takes the Cronet flag from curOptions, so a setDataSource variant must have run first.
		return _changeResolutionWithEnableCronet(resolutionType, resolutionUrl, curOptions.isEnableCronet());
	}

	@Override
	public int changeResolutionWithEnableCronet(int resolutionType, String resolutionUrl, boolean enableCronet){
		return _changeResolutionWithEnableCronet(resolutionType, resolutionUrl, enableCronet);
	}

	@Override
	public int getCurrentResolutionType(){
		return _getCurrentResolutionType();
	}

	@Override
	public void setCurrentResolutionType(int type){
		_setCurrentResolutionType(type);
	}
	//----------------------------------------------------------------------------------------------
	// Sofa Private Methods
	//----------------------------------------------------------------------------------------------

	private native void _init();

	/**
	 * Receives the WeakReference that the native layer hands back as weakThiz in every static
	 * callback.
	 */
	private native void _setup(Object weakThiz);

	private native void _setDataSourceWithOptions(SofaDataSource dataSource, SofaMediaPlayerOptions playerOptions)
			throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

	private native void _start() throws IllegalStateException;

	private native void _stop() throws IllegalStateException;

	private native void _pause() throws IllegalStateException;

	private native void _seekTo(long msec) throws IllegalStateException;

	private native boolean _isFindVideo();

	private native boolean _isFindAudio();

	private native boolean _isPlaying();

	private native boolean _isBuffering();

    private native boolean _isRecording();

	private native boolean _isSeeking();

	private native long _getCurrentPosition();

	private native long _getPlayableDuration();

	private native long _getDuration();

	private native double _getCurrentVideoFrameTimestamp();

	private native String _getDataSourceAndOptionsDescription();

	private native int _getCurrentState();

	private native void _prepare();

	private native void _release();

	private native void _setMute(boolean isMute);
	private native void _setBlind(boolean isBlind);

    private native void _setPlayRate(float playRate);

	private native void _setVolumeFactor(float volumnFactor);

	private native void _setLoop(int loopCount);

	private native void _setSegments(long[] startPos, int numSegments, int playbackCount);

	private native void _setEnableKugouSurround(boolean enable);

	private native void _setVideoSurface(Surface surface);

	private native void _setEnableAdaptiveBitrate(boolean enableAdaptiveBitrate);

	private native void _startRecord(SofaRecordParams params);

	private native void _cancelRecord();

	private native void _stopRecord();

	private native void _startScreenshot(String filePath);
	private native void _startScreenshotWithFixedScale(String filePath,int screenshotWidth);

	private native void _setPoseRotate(float degreeX, float degreeY, float degreeZ,float offSetX,float offSetY,float offSetZ,float distance);

	private native void _setRenderRatio(float renderRatio);

	private native void _setRenderFov(float renderFov);

	private native void _forceRender();

	private native void _syncMonitor(SofaMediaPlayerMonitor currentMonitor);

	private native int _changeResolutionWithEnableCronet(int resolutionType, String resolutionUrl, boolean enableCronet);

	private native int _getCurrentResolutionType();

	private native void _setCurrentResolutionType(int type);

	//===== global methods ===========================
	private static native void _globalInitialize(Context pContext);

	private static native void _globalInitializeWithJarClassLoader(ClassLoader classLoader);

	private native boolean _initialize_native(ConnectivityManager connectivityManager);

	private static native String _getVersion();

	private static native void _drmInitialize(String drmAppId, int drmType);

    private static native void _kugouVipereffectsInitialize(String configFileDir);

	private static native void _cronetInitialize(String cacheFileDir, String userAgent);

    private static native void _setKugouSurroundParams(float threshold, int honor, float cutoff, float falloff, float pregain);

	private static native void _startPreloadTask();

	private static native void _stopPreloadTask();

	private static native void _setLogLevel(int level);

	private static native void _toggleLog(int logType, int enable);

	private static native void _pushPreloadTask(SofaPreloadItem preloadItem);

	private static native void _cancelPreloadTask(String url);

	private static native void _flushPreloadTask();

	private static native String _getOfflineDrmUrl(SofaDataSource dataSource);

	private static native void _checkAndRemoveCache(String cacheFileDir, long cacheTotalCount, float cacheDiskRatio);

	///////// Privates and Event Handling ///////////////////

	private EventHandler mEventHandler;

	/**
	 * Runs on whatever thread the native layer uses. Log events are consumed here when a listener
	 * exists; everything else, including log events with no listener, is queued on the player's
	 * handler. It does nothing if the reference is missing or the player was collected.
	 */
	private static void postEventFromNative(Object weakThiz, int what,
											int arg1, int arg2, Object obj) {

		// log messages go to the log listener when one is set
		if (what == SOFA_ENGINE_EVENT_LOG && obj != null) {
			if (mOnLogListener != null) {
				mOnLogListener.onLog(arg1, TAG, (String)obj);
				return;
			}
		}

		if (weakThiz == null) {
			return;
		}

		SofaMediaPlayer mp = (SofaMediaPlayer) ((WeakReference) weakThiz).get();

		if (mp == null) {
			return;
		}

		if (mp.mEventHandler != null) {
			// The message carries what, arg1, arg2 and obj unchanged; handleMessage reads them
			// later on the looper thread.
			Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
			mp.mEventHandler.sendMessage(m);
		}
	}

	/**
	 * Holds the player weakly so that queued messages do not keep a discarded player alive.
	 */
	private static class EventHandler extends Handler {
		private final WeakReference<SofaMediaPlayer> mWeakPlayer;

		public EventHandler(SofaMediaPlayer mp, Looper looper) {
			super(looper);
			mWeakPlayer = new WeakReference<SofaMediaPlayer>(mp);
		}

		@Override
		public void handleMessage(Message msg) {
			SofaMediaPlayer player = mWeakPlayer.get();
			// Drops queued events once the player is collected or the native handle is 0.
			if (player == null || player.mNativeMediaPlayer == 0) {
				return;
			}

			switch (msg.what) {
				case SOFA_ENGINE_EVENT_SCREENSHOT_START:
					player.notifyOnScreenshotStart();
					break;
				case SOFA_ENGINE_EVENT_SCREENSHOT_COMPLETE:
					player.notifyOnScreenshotComplete(msg.obj == null?null:((String) msg.obj), msg.arg1);
					break;
				case SOFA_ENGINE_EVENT_ERROR:
					player.notifyOnError(msg.arg1, msg.arg2);
					break;
				case SOFA_ENGINE_EVENT_PREPARE_COMPLETE:
					player.notifyOnPrepared();
					break;
				case SOFA_ENGINE_EVENT_STOP_COMPLETE:
					// The order matters: the summary is built from syncMonitor before reset clears
					// the geometry, and onStoped fires after the reset, so listeners see cleared
					// sizes.
					player.notifyOnPlaySummaryReport(
							player.syncMonitor().getPlaySummary(getVersion()));
					player.reset();
					player.notifyOnStoped();
					break;
				case SOFA_ENGINE_EVENT_PLAY_COMPLETE:
					player.notifyOnCompletion();
					break;
				case SOFA_ENGINE_EVENT_SEEK_COMPLETE:
					player.notifyOnSeekComplete();
					break;
				case SOFA_ENGINE_EVENT_PLAY_COMPLETE_WILL_LOOP:
					player.notifyOnLoopOnceCompletion();
					break;
				case SOFA_ENGINE_EVENT_NETWORK_DID:
					if(msg.obj != null){
						player.notifyOnDidNetwork((SofaMediaPlayerMonitor) msg.obj);
					}
					break;
				case SOFA_ENGINE_EVENT_CRONET_NETWORK_DID:
					if(msg.obj != null){
						player.notifyOnDidCronetNetwork((String) msg.obj);
					}
					break;
				case SOFA_ENGINE_EVENT_PLAYABLE_DURATION_UPDATE:
					// The int argument is widened to long, and negative values are clamped to 0.
					long playableDuration = msg.arg1;
					if(playableDuration < 0){
						playableDuration = 0;
					}
					player.notifyPlayableDurationUpdate(playableDuration);
					break;
				case SOFA_ENGINE_EVENT_INFO:
					player.notifyOnInfo(msg.arg1, msg.arg2, msg.obj != null ? (String) msg.obj : null);
					break;
				case SOFA_ENGINE_EVENT_BUFFERING_UPDATE:
					// Negative percent and bytes-per-second values are clamped to 0 before
					// listeners see them.
					int percent = msg.arg1;
					if (percent < 0) {
						percent = 0;
					}
					long bytesPerSec = msg.arg2;
					if(bytesPerSec < 0){
						bytesPerSec = 0;
					}
					player.notifyOnBufferingUpdate(percent, bytesPerSec);
					break;
				case SOFA_ENGINE_EVENT_BUFFERING_START:
					player.notifyOnBufferingStart(msg.arg1,msg.arg2);
					break;
				case SOFA_ENGINE_EVENT_BUFFERING_END:
					player.notifyOnBufferingEnd();
					break;
				case SOFA_ENGINE_EVENT_RECORD_COMPLETE: {
					player.notifyOnRecordComplete();
					break;
				}
				case SOFA_ENGINE_EVENT_RECORD_ERROR:
					player.notifyOnRecordError(msg.arg1);
					break;
				case SOFA_ENGINE_EVENT_RECORD_CANCEL:
					player.notifyOnRecordCancel();
					break;
				case SOFA_ENGINE_EVENT_RECORD_START:
					player.notifyOnRecordStart();
					break;
				case SOFA_ENGINE_EVENT_VIDEO_SIZE_CHANGED:
					// the alpha render type reports a doubled width
					if (player.curOptions.getRenderType() == SofaMediaPlayerOptions.RENDER_TYPE_ALPHA) {
						msg.arg1 /= 2;
					}

					// The ratio is recomputed from the new size and the current SAR, for example
					// 1920x1080 with SAR 4:3 gives 1.778 * 4 / 3, about 2.370; zero dimensions
					// leave the previous ratio in place.
					player.mVideoWidth = msg.arg1;
					player.mVideoHeight = msg.arg2;
					if (player.mVideoWidth > 0 && player.mVideoHeight > 0) {
						player.mDisplayAspectRatio = ((float)player.mVideoWidth) / player.mVideoHeight;
					}
					if (player.mVideoSarNum > 0 && player.mVideoSarDen > 0) {
						player.mDisplayAspectRatio = player.mDisplayAspectRatio * player.mVideoSarNum / player.mVideoSarDen;
					}
					player.sendSizeChangeNotify();
					break;
				case SOFA_ENGINE_EVENT_VIDEO_SAR_CHANGED:
					if (player.curOptions.getRenderType() == SofaMediaPlayerOptions.RENDER_TYPE_ALPHA) {
						msg.arg1 /= 2;
					}
					// The ratio is rebuilt from the stored size the same way as for a size event,
					// so the result does not depend on which of the two events arrives first.
					player.mVideoSarNum = msg.arg1;
					player.mVideoSarDen = msg.arg2;
					if (player.mVideoWidth > 0 && player.mVideoHeight > 0) {
						player.mDisplayAspectRatio = ((float)player.mVideoWidth)/ player.mVideoHeight;
					}
					if (player.mVideoSarNum > 0 && player.mVideoSarDen > 0) {
						player.mDisplayAspectRatio = player.mDisplayAspectRatio * player.mVideoSarNum / player.mVideoSarDen;
					}
					player.sendSizeChangeNotify();
					return;
				case SOFA_ENGINE_EVENT_VIDEO_DROP_FRAME:
					if(msg.obj != null){
						player.notifyOnVideoDropFrame((String)msg.obj);
					}
					break;
				case SOFA_ENGINE_EVENT_VIDEO_RENDERING_START:
					player.notifyOnFirstVideoFrameRendered();
					break;
				case SOFA_ENGINE_EVENT_AUDIO_SEEK_RENDERING_START:
					// An audio seek render ends a seek only when the stream has no video;
					// otherwise the video seek-rendering event signals it.
					if (!player.isFindVideo()) {
						player.notifyOnSeekRealComplete();
					}
					break;
				case SOFA_ENGINE_EVENT_AUDIO_RENDERING_START:
					player.notifyOnFirstAudioFrameRendered();
					break;
				case SOFA_ENGINE_EVENT_VIDEO_SEEK_RENDERING_START:
					player.notifyOnSeekRealComplete();
					break;
				case SOFA_ENGINE_EVENT_VIDEO_DECODED_CREATED:
					player.notifyOnVideoCodecCreated();
					break;
				case SOFA_ENGINE_EVENT_AUDIO_DECODED_CREATED:
					player.notifyOnAudioCodecCreated();
					break;
				case SOFA_ENGINE_EVENT_VIDEO_ROTATION_CHANGED:
					// Every rotation value is stored, but only a nonzero one triggers a size
					// notification.
					player.mVideoRotate = msg.arg1;
					if (player.mVideoRotate != 0) {
						player.sendSizeChangeNotify();
					}
					break;
				case SOFA_ENGINE_EVENT_STATE_CHANGED:
					player.notifyOnPlayerStateChanged(msg.arg1, msg.arg2);
					break;
				case SOFA_ENGINE_EVENT_ADAPTIVE_BITRATE_CAN_CHANGE:
					player.notifyOnAdaptiveBitrateCanChange(msg.arg1);
					break;
				case SOFA_ENGINE_EVENT_CHANGE_RESOLUTION_START:
					player.notifyOnChangeResolutionStart(msg.arg1);
					break;
				case SOFA_ENGINE_EVENT_CHANGE_RESOLUTION_COMPLETE:
					player.notifyOnChangeResolutionCompletion(msg.arg1, msg.arg2);
					break;
				case SOFA_ENGINE_EVENT_MEDIACODEC_RECOVERY_START:
					player.notifyOnMediaRecoveryStart(msg.arg1);
					break;
				case SOFA_ENGINE_EVENT_MEDIACODEC_RECOVERY_END:
					player.notifyOnMediaRecoveryEnd();
					break;
				case SOFA_ENGINE_EVENT_CHANGE_RESOLUTION_VIDEO_FLUSH_FROM_KEY_FRAME:
					player.notifyonChangeResolutionVideoFlushFromKeyFrame(msg.arg1);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Called by the native layer when it chooses a decoder; it returns null for a reference that
	 * is not a WeakReference or whose player was collected.
	 */
	private static String onSelectCodec(Object weakThiz, String mimeType, int profile, int level) {
		if (weakThiz == null || !(weakThiz instanceof WeakReference<?>))
			return null;

		@SuppressWarnings("unchecked")
		WeakReference<SofaMediaPlayer> weakPlayer = (WeakReference<SofaMediaPlayer>) weakThiz;
		SofaMediaPlayer player = weakPlayer.get();
		if (player == null)
			return null;
		OnMediaCodecSelectListener listener = player.mOnMediaCodecSelectListener;
		if (listener == null)
			listener = DefaultMediaCodecSelector.sInstance;
		return listener.onMediaCodecSelect(player, mimeType, profile, level);
	}

	/**
	 * Forwards a native request to notifyOnUrlWillOpen with its code and arguments; a collected
	 * player is ignored.
	 */
	private static void onNativeInvoke(Object weakThiz, int what, Bundle args) {
		SofaMediaPlayer player = (SofaMediaPlayer) ((WeakReference) weakThiz).get();
		if (player == null) {
			return;
		}
		player.notifyOnUrlWillOpen(what,args);
	}

	/**
	 * Goes through the public getters, so listeners receive the swapped width, height and SAR when
	 * auto-rotation applies to a 90 or 270 degree stream.
	 */
	private void sendSizeChangeNotify() {
		notifyOnVideoSizeChanged(getVideoWidth(), getVideoHeight(),
				getVideoSarNum(), getVideoSarDen(), getDisplayAspectRatio(), getVideoRotationDegrees());
	}

	private boolean isWHReverse(){
		// For example, with auto-rotate on and mVideoRotate 90, a 1920x1080 stream reports
		// 1080x1920.
		return isAutoRotate() && (mVideoRotate == 90 || mVideoRotate == 270);
	}

	/**
	 * Returns false for one specific hardware string that CPUInfo reports. Otherwise the set of
	 * accepted codecId values grows with the API level: one id from Lollipop, two from Nougat,
	 * three from Pie, and none below Lollipop.
	 */
	public static boolean isSupportH265(int codecId) {
		// check chip is special
		CPUInfo.getInstance();
		if ("Spreadtrum SC9853".equals(CPUInfo.getInstance().getHardware())) {
			return false;
		}

		// check codecId
		boolean result = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			if (codecId == 263 || codecId == 261 || codecId == 265) {
				result = true;
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if (codecId == 263 || codecId == 261) {
				result = true;
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (codecId == 263) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Returns false for the same hardware string as isSupportH265; otherwise it runs the default
	 * selector with no player, so no player's codec names change, and returns true when a name
	 * comes back.
	 */
	public static boolean isHasH265Codec() {
		// check chip is special
		if ("Spreadtrum SC9853".equals(CPUInfo.getInstance().getHardware())) {
			return false;
		}

		DefaultMediaCodecSelector mediaCodecSelector = DefaultMediaCodecSelector.sInstance;
		String codecName = mediaCodecSelector.onMediaCodecSelect(null, "video/hevc", 0, 0);
		return !TextUtils.isEmpty(codecName);
	}

	/**
	 * Needs the default selector to find a codec for the chosen MIME type, and API 29 or higher;
	 * every other case returns false.
	 */
	public static boolean isSupportFastSmoothChangeResolution(boolean isH265) {
		boolean result = false;
		String mimeType = null;
		if (isH265) {
			mimeType = "video/hevc";
		} else {
			mimeType = "video/avc";
		}

		DefaultMediaCodecSelector mediaCodecSelector = DefaultMediaCodecSelector.sInstance;
		MediaCodecInfo codecInfo = mediaCodecSelector.onMediaCodecSelect(null, mimeType);
		if (codecInfo == null) {
			return result;
		}

		// Below API 29 the method returns false, because getMaxSupportedInstances and
		// PerformancePoint exist only from that level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			try {
				// check maxSupportedInstances
				int maxSupportedInstances = codecInfo.getCapabilitiesForType(mimeType).getMaxSupportedInstances();
				// check performance points; none reported counts as supported
				List<PerformancePoint> performancePointList = codecInfo.getCapabilitiesForType(mimeType).getVideoCapabilities().getSupportedPerformancePoints();
				boolean isSupportUDH = false;
				// A null or empty performance point list counts as UHD support; otherwise at least
				// one point must cover UHD at 24 frames per second.
				if (performancePointList != null && performancePointList.size() > 0) {
					for (PerformancePoint performancePoint : performancePointList) {
						if (performancePoint.covers(PerformancePoint.UHD_24)) {
							isSupportUDH = true;
							break;
						}
					}
				} else {
					isSupportUDH = true;
				}
				// Both conditions must hold: at least 16 concurrent codec instances and UHD
				// coverage.
				if (maxSupportedInstances >= 16 && isSupportUDH) {
					result = true;
				}
			} catch (Exception e) {
				// Any exception from the capability queries makes the method return false.
				result = false;
			}
		}
		return result;
	}
}
