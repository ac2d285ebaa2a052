/*
 * Wraps a native video engine behind one Java object per player slot, loading the native libraries
 * once and sending every native call through the slot index in playerHandle. Callers are expected
 * to go through init, setDataSource, prepare or prepareAsync, then play, pause and seekTo, then
 * stop and release; each step checks the integer State and refuses calls made out of order. Native
 * events come in through RecvMessage and are handled on the Handler's thread in handleMessage,
 * which moves State forward and notifies the listener. Display surfaces from a SurfaceView or a
 * TextureView are handed to the engine through the surface callbacks, and an optional GL render
 * thread sits in between for 360 video and some software-decode cases.
 */
package com.sohu.player;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.SensorEvent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Handler.Callback so that events queued by RecvMessage are handled in handleMessage on
 * the Looper thread that built the first Handler in the constructor.
 */
public class SohuMediaPlayer implements Handler.Callback {
	/**
	 * Shared instance returned by getInstance; players created directly with new are separate
	 * objects and each takes its own slot.
	 */
	private static SohuMediaPlayer mInstance = null;
	private SohuMediaPlayerListener mListener;
	private SohuMediaRecordListener mRecordListener;
	private static final String TAG = "SohuMediaPlayerSDK";
	private static final int FOREGROUND_NOTIFICATION_ID = 4097;
	private boolean gifFinish = true;
	private SohuRenderThread mRenderThread;
	private ValsaRoRender mRender;
	/**
	 * Static, so it is shared by all players: loadSo sets it from the CPU check and the library
	 * load, a constructor that finds no free slot clears it, and setSupportSohuPlayer overrides
	 * it.
	 */
	private static boolean isSupportSohuPlayer = false;
	private TextureView mTextureView;
	private SurfaceTexture mSurfaceTexture;
	private Surface mTextureSurface;	//wrap the surface texture
	private SurfaceHolder mSurfaceHolder;
	private SurfaceView mPlayView;
	private String mUrl;
	/**
	 * Stream duration in the same milliseconds as positions, since seekTo checks targets against
	 * it and the end check compares mCurrentPos + 5000 with it.
	 */
	private int mDuration;
	private int mCurrentPos;
	private int mVideoWidth;
	private int mVideoHeight;
	/**
	 * Requested size kept with width no larger than height (init swaps them), so that reopen can
	 * rebuild the native player with the same values.
	 */
	public int mInitWidth;
	public int mInitHeight;
	/**
	 * Lifecycle code set only in this class: 0 released, 1 after init, 2 opening, 3 open
	 * succeeded, 4 seek pending, 5 buffering or seeking, 6 paused, 7 ready to play, 8 playing, 9
	 * finished, 10 error, 11 closed; many checks test the range 2..10 to mean "between prepare and
	 * close".
	 */
	private int State;
	/**
	 * Index of this player's entry in the shared slot table; every native call is keyed by it.
	 */
	private int playerHandle;
	public int getDecoderType(){
		return 0;
	}

	/**
	 * Resume position taken from the item in setDataSource and applied with a seek once the open
	 * succeeds.
	 */
	private int mStartPos;
	public SohuMediaPlayerItem playerItem;
	private static final String PrepareAsyncOpenThreadName = "prepare_async_open";

	/**
	 * Non-null while an async open is running or has not been joined yet; prepareAsync refuses to
	 * start a second one, and close joins and clears it.
	 */
	private Thread prepareAsyncThread = null;
	/**
	 * Set when the display surface reports it was created.
	 */
	private boolean mPlayViewHasBeenCreated = false;
	/**
	 * Set when the surface became ready before the decoder type was known, so the ready call is
	 * replayed once TEA_MSG_CURRENT_PLAYER_TYPE arrives.
	 */
	private boolean mPlayViewHasBeenDefered = false;

	/**
	 * Latest seek target; seekTo overwrites it and only the task that survives the 200 ms delay
	 * uses it.
	 */
	private int mSeekMsec;
	private Timer mSeekTimer;
	private SeekTimerTask mTimerTask;

	private IDisplayCallback mDisplayCallback = null;

    public int isMove = 0;
    /**
     * Set in setDataSource for loopback URLs, and it turns on the semp seek throttle.
     */
    private boolean is_p2p_online =false;
    /**
     * Turns on the 360 director and forces GL rendering.
     */
    private boolean is_360_vr =false;
    /**
     * Set for rtmp URLs and for items marked live; a live stream skips movie-info reads on open
     * success and reports hardware jumps as errors instead of reopening.
     */
    private boolean is_rtmp =false;
	//video type

	private static class PlayerType{
	  private static final int HARDWARE_MC_PLAYER = 1;
	  private static final int HARDWARE_PLAYER = 2;
	  private static final int SYSTEM_PLAYER = 4;
	  private static final int SOFTWARE_PLAYER = 8;
	  private static final int UNKNOWN_PLAYER = 0;
          private static final int HEVC_PLAYER = 32;
	}

        /**
         * OnValue marks a device listed in init, and setDataSource then forces software decoding.
         */
        private static class BackListType{
	  private static final int OnValue = -1;
	  private static final int DefaultValue = 0;
	}

	private int mCurrentPlayerType = PlayerType.UNKNOWN_PLAYER;
    private int mBackListValue = BackListType.DefaultValue;

	/**
	 * Call types that the native side asks to run on the main thread; CALL_PLAY_NEXT also requests
	 * a replayed surface-ready call.
	 */
	private static class OnMainThreadCallType {
		private static final int CALL_PLAY_NEXT = 1;
	}
	
	//TEA_PLAYER_MSG
	private static class TEA_PLAYER_MSG{
	  private static final int TEA_MSG_BUFFRING_START = 1;
	  private static final int TEA_MSG_OPEN_SUCCESS = 4;
	  private static final int TEA_MSG_OPEN_ERR = 5;
	  private static final int TEA_MSG_CURRENT_POS = 6;
	  private static final int TEA_MSG_WILL_PLAY = 7;
	  private static final int TEA_MSG_NETWORK_NOTIFICATION = 9;
	  private static final int TEA_MSG_BUF_PERCENT = 3;
	  private static final int TEA_MSG_PLAY_END = 13;
	  private static final int TEA_MSG_SURFACE_CHANGE = 14;
	  private static final int TEA_MSG_CURRENT_PLAYER_TYPE = 15;
	  private static final int TEA_MSG_ON_AUDIO_DATA = 200;
	  private static final int TEA_MSG_ENCODE_GIF_COMPLETE = 300;
	  private static final int TEA_MSG_ON_MAIN_THREAD_CALL_METHOD  = 31;
	  
	  private static final int TEA_MSG_QOS_ANALYSIS = 16;
	  private static final int TEA_PLAYER_LIVE_MEDIA_HW_JUMP = 17;
        private static final int TEA_MSG_NEW_STREAM_COME = 32;
        private static final int TEA_MSG_REOPEN = 24;
	  private static final int  TEA_VPLAYER_MESSAGE_SURFACEVIEW_INVALID = 201;
		private static final int TEA_MSG_OPEN_LOCAL_FAILED = 18;
		private static final int TEA_MSG_GET_DLNA_NEW_URL = 100;
		private static final int TEA_MSG_REPORT_DECODER_STATUS = 19;
	}

	/**
	 * Builds the Handler lazily, claims a slot, registers with the manager and loads the native
	 * libraries; no native player exists until init is called.
	 */
	public SohuMediaPlayer() {
		if (myHandler == null) {
			myHandler = new Handler(this);
		}
		// take the first free player slot
		int index;
		// Claims the first slot whose value is 0 by writing 1 into it; free and release write 0
		// back.
		for (index = 0; index < SohuMediaPlayerConstants.MultiPlayerConfig.player.length; index++) {
			if (SohuMediaPlayerConstants.MultiPlayerConfig.player[index] == 0) {
				SohuMediaPlayerConstants.MultiPlayerConfig.player[index] = 1;
				break;
			}
		}
		// With every slot taken, the object is left unregistered, keeps handle 0 and marks the
		// whole engine as unsupported.
		if (index == SohuMediaPlayerConstants.MultiPlayerConfig.player.length) {
			isSupportSohuPlayer = false;
			return;
		}
		DLog.v(TAG, "call new(), State:" + State + ", playerhandle = " + playerHandle);
		playerHandle = index;
		TeaPlayerManager.getInstance().addPlayer(this);
		loadSo();
		// The custom library directory is passed on only after loadSo has succeeded, since the
		// call goes into native code.
		if (isSupportSohuPlayer && SDKUpdateLib.getLibPath() != null && SDKUpdateLib.getLibPath().length() > 0) {
			setAppLibPath(playerHandle, SDKUpdateLib.getLibPath());
		}
	}

	/**
	 * Lazily creates the shared instance under a class lock, checking again inside the lock so
	 * that two threads racing here build only one player.
	 */
	public static SohuMediaPlayer getInstance() {
		if (mInstance == null) {
			synchronized (SohuMediaPlayer.class) {
				if (mInstance == null) {
					DLog.v(TAG, "SohuMediaPlayer: new instance");
					mInstance = new SohuMediaPlayer();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Loads the optional P2P library and records the outcome in isLoadP2PSo; a failure is logged
	 * and never stops the codec library from loading.
	 */
	private static void loadP2PSo(String libName) {
		try {
			System.loadLibrary(libName);
			SohuMediaPlayerConstants.MultiPlayerConfig.isLoadP2PSo = true;
		} catch (UnsatisfiedLinkError e) {
			DLog.i(TAG, "UnsatisfiedLinkError e.toString():" + e.toString());
			DLog.i(TAG, "UnsatisfiedLinkError e.getMessage():" + e.getMessage());
			SohuMediaPlayerConstants.MultiPlayerConfig.isLoadP2PSo = false;
		} catch (Exception e) {
			DLog.i(TAG, "Exception:" + e.toString());
			SohuMediaPlayerConstants.MultiPlayerConfig.isLoadP2PSo = false;
		}
	}

	/**
	 * Loads the native codec library once per process, guarded by isLoadSo and the class lock, and
	 * sets isSupportSohuPlayer from the CPU check and the load result.
	 */
	public static synchronized void loadSo() {
		if (SohuMediaPlayerConstants.MultiPlayerConfig.isLoadSo) {
			return;
		}
		SohuDecPlayerLib.getInstance().isSuccessed();
		// Library names are built from the updater's prefix and suffix; with a custom path the
		// name gets ".so" and is loaded by absolute path, otherwise System.loadLibrary resolves
		// it.
		String codecsLib = SDKUpdateLib.getLibPrefix() + "tea_codecs" + SDKUpdateLib.getLibSuffix();
		String p2pLib = SDKUpdateLib.getLibPrefix() + "SHP2PSystem" + SDKUpdateLib.getLibSuffix();
		try {
			if (SDKUpdateLib.isX86()) {
				isSupportSohuPlayer = true;
				if (SDKUpdateLib.getLibPath() != null && SDKUpdateLib.getLibPath().length() > 0) {
					System.load(SDKUpdateLib.getLibPath() + File.separator + codecsLib + ".so");
				} else {
					System.loadLibrary(codecsLib);
				}
			} else {
				CPUInfo cpuInfo = CPUInfo.getInstance();
				// ARM devices need ARMv8, or ARMv6 with NEON: an ARMv7 part without ARMv6 reported
				// fails here, and ARMv6 without NEON fails too, leaving support off and loading
				// nothing.
				if (!cpuInfo.isARMv8() && (!cpuInfo.isARMv6() || !cpuInfo.isSupportNEON())) {
					DLog.i(TAG, "isNEON==false");
					isSupportSohuPlayer = false;
					DLog.i(TAG, "isarmv6==false");
				} else {
					DLog.i(TAG, "cpuInfo.isARMv8()" + cpuInfo.isARMv8());
					DLog.i(TAG, "cpuInfo.isARMv6()" + cpuInfo.isARMv6());
					isSupportSohuPlayer = true;
					DLog.i(TAG, "isNEON==true");
					DLog.i(TAG, "loading tea_codecs");
					DLog.i(TAG, "loading new jar");
					// With a custom library directory only the codec library is loaded from it;
					// the P2P library is loaded only in the default-path branch.
					if (SDKUpdateLib.getLibPath() != null && SDKUpdateLib.getLibPath().length() > 0) {
						System.load(SDKUpdateLib.getLibPath() + File.separator + codecsLib + ".so");
					} else {
						loadP2PSo(p2pLib);
						System.loadLibrary(codecsLib);
					}
					DLog.i(TAG, "load so end");
				}
				DLog.i(TAG, "isSupportSohuPlayer:" + isSupportSohuPlayer);
			}
			SohuMediaPlayerConstants.MultiPlayerConfig.isLoadSo = true;
		} catch (UnsatisfiedLinkError e) {
			DLog.i(TAG, "UnsatisfiedLinkError e.toString():" + e.toString());
			DLog.i(TAG, "UnsatisfiedLinkError e.getMessage():" + e.getMessage());
			isSupportSohuPlayer = false;
		} catch (Exception e) {
			DLog.i(TAG, "Exception:" + e.toString());
			isSupportSohuPlayer = false;
		}
		// The application context is handed to native code only after a successful load, and link
		// errors from that call are logged and ignored.
		if (isSupportSohuPlayer) {
			try {
				setContext(TeaPlayerManager.getInstance().getContext());
			} catch (UnsatisfiedLinkError e) {
				Log.i(TAG, "Exception:" + e.toString());
			} catch (Exception e) {
				Log.i(TAG, "Exception:" + e.toString());
			}
		}
		// isLoadSo is set even when loading failed, so later calls return at once instead of
		// retrying.
		SohuMediaPlayerConstants.MultiPlayerConfig.isLoadSo = true;
	}

	public int GetPlayerHander() {
		return playerHandle;
	}

	/**
	 * Entry point for engine events: each event is copied into a Message and queued, so that
	 * listener calls and State changes happen on the Handler's thread rather than the caller's.
	 */
	public void RecvMessage(int type, int param,Object obj){
		DLog.v(TAG, "RecvMessage myHandler:"+myHandler);
		DLog.v(TAG, "RecvMessage type:"+type);
		Message msg = Message.obtain();
		msg.what = type;
		msg.arg1 = param;
		msg.obj = obj;

		boolean isCheckGetDlnaVideoUrlMsg=type == TEA_PLAYER_MSG.TEA_MSG_GET_DLNA_NEW_URL;
		
		// Events are dropped while State is 0, that is before init or after release, except DLNA
		// URL results, which arrive while no player is initialised.
		if(myHandler != null && State != 0){
			myHandler.sendMessage(msg);
		}
		else if(isCheckGetDlnaVideoUrlMsg)
		{
			// DLNA url messages are delivered even when the player is not initialised
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * Number of header strings buffered by SetHttpPrivKeyValue; OnSurfaceViewReady sends them to
	 * native code and resets it to 0.
	 */
	private int m_set_key_value_num = 0;

	private String m_private_key1;
	private String m_private_key2;
	private String m_private_key3;

	private String m_private_user_agent;
    private boolean mEnableGLRender;
	/**
	 * Chooses between sensor-driven and touch-driven view angles for 360 video.
	 */
	private boolean is_sensor_op = false;
    private Sohu360Director m360Director;

	private Handler myHandler;

	/**
	 * Definition levels that callers can use for item.defType.
	 */
	public final static int FF_UNKOWN_DEF_VIDEO = 0;
	public final static int FF_SMOOTH_DEF_VIDEO = 1;
	public final static int FF_HIGH_DEF_VIDEO = 2;
	public final static int FF_SUPER_DEF_VIDEO = 3;
    public final static int FF_LIVE_DEF_VIDEO = 4;
    public final static int FF_LOCAL_DEF_VIDEO = 5;
	/**
	 * Count of seeks in flight on P2P streams: doSeek increments it, a positive buffering
	 * percentage decrements it, and doSeek waits while it is above zero.
	 */
	private volatile int semp = 0;

	/**
	 * Rebuilds the native player for the current item: close(true) keeps the display and saves the
	 * position into playerItem.startPos, the native player is released and recreated from the
	 * saved size, and prepare opens it again without the cache server.
	 */
	private void reopen(){
		DLog.v(TAG, "reopen." );
		close(true);
		release_inter();
		if(playerItem == null){
			return;
		}
		init(mInitWidth, mInitHeight);
		playerItem.isStartServer = 0;
		prepare(0);
	}

	@Override
	public boolean handleMessage(Message msg) {
		DLog.v(TAG, "myhandler:" + msg.what + ", State:" + State);
		switch (msg.what) {
		case TEA_PLAYER_MSG.TEA_MSG_BUFFRING_START:
			// Buffering only counts between prepare and close; it moves State to 5, which also
			// makes position updates be ignored until the open or play path moves it on.
			if (State > 1 && State < 11) {
				State = 5;
				if (mListener != null) {
					mListener.onBufferingStart();
				}
			} else {
				DLog.v(TAG,	"TEA_PLAYER_MSG.TEA_MSG_CURRENT_PLAYER_TYPE, State is "	+ State);
			}
			break;
		case TEA_PLAYER_MSG.TEA_MSG_CURRENT_PLAYER_TYPE:
			if (State > 1 && State < 11) {
				DLog.v(TAG, "TEA_MSG_CURRENT_PLAYER_TYPE, new type is" + msg.arg1);
				OnSetSurfaceType(msg.arg1);
				// A decoder change is reported only after the first type is known; for example,
				// going from HARDWARE_PLAYER (2) to SOFTWARE_PLAYER (8) calls
				// onDecodeTypeChange(0), and any other new type gives 1.
				if (mCurrentPlayerType != PlayerType.UNKNOWN_PLAYER && mCurrentPlayerType != msg.arg1)
				{
					int decodeType = -1;
					if (msg.arg1 == PlayerType.SOFTWARE_PLAYER)
					{
						decodeType = 0;
					}
					else
					{
						decodeType = 1;
					}
					if (mListener != null)
					{
						mListener.onDecodeTypeChange(decodeType);
					}
				}
				// Making the view visible sets mIgnoreSurfaceCreated, so the surface-created
				// callback that follows runs OnSurfaceViewReady itself.
				setDisplayViewVisible(true);
				mCurrentPlayerType = msg.arg1;
				
				// The system decoder draws directly into the SurfaceView, so the view is handed to
				// it here.
				if(mCurrentPlayerType == PlayerType.SYSTEM_PLAYER && mPlayView != null){
					SplendidPlayer.Uim_Set_Player_Surface(mPlayView);
				}

				DLog.v(TAG, "mPlayViewHasBeenDefered:" + mPlayViewHasBeenDefered + ", mShouldCallViewReady:" + mShouldCallViewReady);
				// Replays a ready call that arrived while the type was unknown, or one requested
				// by a seek or play-next; a TextureView surface that already exists is readied
				// right away.
				if (mPlayViewHasBeenDefered || mShouldCallViewReady) {
					DLog.v(TAG, " defered surface ready call");
					OnSurfaceViewReady();
					mShouldCallViewReady = false;
				} else if(mTextureSurface != null){
					OnSurfaceViewReady();
				}
			} else {
				DLog.v(TAG,
						"TEA_PLAYER_MSG.TEA_MSG_CURRENT_PLAYER_TYPE, State is "
								+ State);
			}
			break;
		case TEA_PLAYER_MSG.TEA_MSG_BUF_PERCENT:
		{
			if(mListener!=null)
			{
				mListener.onBufferingUpdate(msg.arg1,GetCurrentSpeed());
				DLog.v(TAG, "GetCurrentSpeed: "+GetCurrentSpeed());

				// For P2P streams each positive buffering report frees one pending seek, which
				// lets a doSeek waiting on semp go on.
				if(is_p2p_online && msg.arg1>0)
				{
					if(semp>0)
						semp--;
				}

			}
		}
		break;
		case TEA_PLAYER_MSG.TEA_MSG_OPEN_SUCCESS:
			// Only the engine's own decoders start here; the system decoder is driven by
			// TEA_MSG_WILL_PLAY instead.
			if (mCurrentPlayerType == PlayerType.HARDWARE_MC_PLAYER
					|| mCurrentPlayerType == PlayerType.HARDWARE_PLAYER
					|| mCurrentPlayerType == PlayerType.SOFTWARE_PLAYER) {
				// Live streams skip reading duration and size at open time;
				// TEA_MSG_NEW_STREAM_COME reads them later.
				if (!is_rtmp)
				{
					GetMovieInfo();
					if (mSurfaceHolder != null) {
						mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
					}
				}
				State = 3;
				if (mListener != null) {
					if (mDuration != 0) {
						mListener.onUpdateDuration(mDuration);
					}
				}
				// With GL rendering the engine draws into the renderer's surface: hardware
				// decoders feed frames constantly, while software decoding redraws only when a
				// frame is ready.
				if(mEnableGLRender && mRenderThread != null) {
					if(mRender != null){
						if (mCurrentPlayerType != PlayerType.SOFTWARE_PLAYER) {
							mRender.enableHardwareSurface(true);
                            mRenderThread.setRenderMode(SohuRenderThread.RENDERMODE_CONTINUOUSLY);
                        } else {
                            mRender.enableHardwareSurface(false);
							mRenderThread.setRenderMode(SohuRenderThread.RENDERMODE_WHEN_DIRTY);
                        }

						DLog.v("GLSurface",	"SetSurfaceView");
						// Picks the renderer's surface when it takes hardware frames, otherwise
						// the SurfaceView's surface, and otherwise the TextureView's wrapper
						// surface.
						Surface surface =
								mEnableGLRender && mRender != null && mRender.isHardwareSurface()?
								mRender.getSurface():
								mSurfaceHolder != null? mSurfaceHolder.getSurface():mTextureSurface;
						// The last argument is 2 when the render thread runs GLES 2.0, and 1
						// otherwise.
						SetSurfaceView(playerHandle, surface, mRenderThread == null || !mRenderThread.enableGLES20()? 1: 2);
						mRender.enableRender(true);
					}
				}
				StartMovie(playerHandle);
				if (mStartPos > 0 && mDuration > 0) {
					// Seeks to the resume point only if it lies past one-thousandth of the
					// duration or at 10 s or later: 5000 ms into 600000 gives 8, so it seeks,
					// while 300 ms gives 0 and stays below 10000, so playback starts from zero.
					if ((mStartPos * 1000 / mDuration) > 1 || mStartPos  >= 10000) {
						SeekMovie(playerHandle,mStartPos);
					} else
				{
					DLog.v(TAG, "open sucess noseek:mStartPos:" + mStartPos);
				}
				}
			}

			break;
		case TEA_PLAYER_MSG.TEA_MSG_OPEN_ERR:
			// With a listener, State ends at 10 and code 10088 is reported; without one, an
			// opening player only moves from 2 to 3.
			if (State == 2) {
				State = 3;
			}
			if (mListener != null) {
				State = 10;
				mListener.onErrorReport(10088, 0);
			}
			break;
		case TEA_PLAYER_MSG.TEA_MSG_OPEN_LOCAL_FAILED:
			if (State == 2) {
				State = 3;
			}
			if (mListener != null) {
				State = 10;
				DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_OPEN_LOCAL_FAILED, msg.arg1: " + msg.arg1);
				// The native reason code in arg1 picks which of two codes is reported: 264 gives
				// 10089, and any other value gives 10087.
				if (msg.arg1 == 264) {
					mListener.onErrorReport(10089, 0);
				} else {
					mListener.onErrorReport(10087, 0);
				}
			}
			break;
		case TEA_PLAYER_MSG.TEA_MSG_CURRENT_POS:
			// Updates are ignored while a seek is pending or buffering (State 4 or 5), so the
			// target that seekTo stored in mCurrentPos is not overwritten by stale positions.
			if (State != 5
					&& State != 4) {
				DLog.v(TAG, "update pos =" + msg.arg1);
				mCurrentPos = msg.arg1;
				if (mListener != null) {
					mListener.onUpdatePlayPosition(msg.arg1);
				}
				// The duration is fetched lazily here when it was still 0 at open time, as for
				// live streams.
				if (mDuration == 0) {
					mDuration = GetMovieDuration(playerHandle);
					if (mDuration != 0) {
						if (mListener != null) {
							mListener.onUpdateDuration(mDuration);
						}
					}
				}
			}
			break;
		case TEA_PLAYER_MSG.TEA_MSG_WILL_PLAY:
			DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_WILL_PLAY, mListener: "	+ mListener);
			GetMovieInfo();
			// The system decoder's size is only known now, so the surface buffer is sized here
			// rather than at open success.
			if (mCurrentPlayerType == PlayerType.SYSTEM_PLAYER && mSurfaceHolder != null) {
				mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
			}
			State = 7;
			if (mListener != null) {
				// The manager moves the view before onPrepared so that the listener sees the final
				// layout.
				TeaPlayerManager.getInstance().moveView(this);
				mListener.onPrepared();
			}
			if(mDuration != 0){
				if (mListener != null && mDuration != 0) {
					mListener.onUpdateDuration(mDuration);
				}
			}
			break;
		case TEA_PLAYER_MSG.TEA_MSG_PLAY_END:
			// An end after an error keeps State 10; otherwise an end more than 5 s before the
			// duration counts as a failure, so position 100000 with duration 110000 reports 10088
			// instead of onComplete.
			if (State != 10) {
				State = 9;
				if (mListener != null) {
					 if(mCurrentPos + 5000 < mDuration){
							mListener.onErrorReport(10088, 0);
					 }else{
						 mListener.onComplete();
					 }
				}
			}
			break;
		case TEA_PLAYER_MSG.TEA_MSG_SURFACE_CHANGE:
			// On a decoder switch the view is hidden, stale buffering percentages are dropped, and
			// the engine is told that the old surface is done.
			if (State < 11 && State > 1) {
				DLog.v(TAG, "TEA_MSG_SURFACE_CHANGE, new type is" + msg.arg1);
				setDisplayViewVisible(false);
				myHandler.removeMessages(TEA_PLAYER_MSG.TEA_MSG_BUF_PERCENT);
				DLog.v(TAG, "before SurfaceChangeEnd");
				SurfaceChangeEnd(playerHandle);
				DLog.v(TAG, "after SurfaceChangeEnd");
			} else {
				DLog.v(TAG,
						"TEA_PLAYER_MSG.TEA_MSG_SURFACE_CHANGE, State is "
								+ State);
			}
			break;
		case TEA_PLAYER_MSG.TEA_VPLAYER_MESSAGE_SURFACEVIEW_INVALID:
			if (mListener != null) {
				mListener.onErrorReport(10090, 0);
			}
			break;
		case TEA_PLAYER_MSG.TEA_MSG_ON_MAIN_THREAD_CALL_METHOD:
			DLog.v(TAG, "TEA_MSG_ON_MAIN_THREAD_CALL_METHOD. msg.arg1:" + msg.arg1);
			// A play-next request must re-run the surface-ready step once the new decoder type
			// arrives.
			if (msg.arg1 == OnMainThreadCallType.CALL_PLAY_NEXT) {
				mShouldCallViewReady = true;
			}

			onMainThreadCallMethod(playerHandle, msg.arg1);
			break;
		case TEA_PLAYER_MSG.TEA_MSG_NETWORK_NOTIFICATION:
			DLog.v(TAG, "TEA_MSG_NETWORK_NOTIFICATION, type is" + msg.arg1);
			if (mListener != null) {
				// Only the first network failure is reported; later ones find State already at 10.
				if (State != 10) {
					State = 10;
					mListener.onErrorReport(10088, 0);
				}
			}
			break;
		case TEA_PLAYER_MSG.TEA_MSG_QOS_ANALYSIS:
			DLog.v(TAG, "TEA_MSG_QOS_ANALYSIS, msg.obj:" + msg.obj);
			if (mListener != null) {
				mListener.onCatonAnalysis((String)msg.obj);
			}
			break;
		case TEA_PLAYER_MSG.TEA_PLAYER_LIVE_MEDIA_HW_JUMP:
			// Non-live streams recover by reopening at the saved position; live streams are
			// reported as an open error instead.
			if (!is_rtmp) {
				DLog.v(TAG, "TEA_PLAYER_LIVE_MEDIA_HW_JUMP");
				reopen();
			} else {
				// live streams are reported the same way as an open error
				if (State == 2) {
					State = 3;
				}
				if (mListener != null) {
					State = 10;
					mListener.onErrorReport(10088, 0);
				}
			}
			break;
		case TEA_PLAYER_MSG.TEA_MSG_NEW_STREAM_COME:
			DLog.v(TAG, "TEA_PLAYER_MSG.TEA_MSG_NEW_STREAM_COME, type(v:0 a:1):  " + msg.arg1);
			if (mCurrentPlayerType == PlayerType.HARDWARE_PLAYER
					|| mCurrentPlayerType == PlayerType.HARDWARE_MC_PLAYER
					|| mCurrentPlayerType == PlayerType.SOFTWARE_PLAYER) {
				GetMovieInfo();
				// arg1 is 0 for a video stream and 1 for audio; only a video stream resizes the
				// surface buffer.
				if (msg.arg1 == 0) { // video
					if (mSurfaceHolder != null) {
						mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
					}
				}
			}
			break;
		case TEA_PLAYER_MSG.TEA_MSG_REOPEN:
			DLog.v(TAG, "TEA_MSG_REOPEN");
			reopen();
			break;
		case SohuMediaPlayer.TEA_PLAYER_MSG.TEA_MSG_GET_DLNA_NEW_URL:
			if(mListener!=null)
			{
				// arg1 equal to 1 means a URL string came in obj; any other value is passed on as
				// null.
				if(msg.arg1==1)
				{
					DLog.v(TAG, "TEA_MSG_GET_DLNA_NEW_URL. msg.obj:" + msg.obj);
					mListener.onDLNANewVideoUrl((String)msg.obj);
				}else
				{
					mListener.onDLNANewVideoUrl(null);
				}

			}
			break;
		    case SohuMediaPlayer.TEA_PLAYER_MSG.TEA_MSG_REPORT_DECODER_STATUS:
                DLog.v(TAG, "TEA_MSG_REPORT_DECODER_STATUS msg.arg1:" + msg.arg1 + " msg.obj:" + msg.obj);
                if (mListener != null) {
                    mListener.onDecoderStatusReport(msg.arg1, (String)msg.obj);
                }
                break;
		default:
			break;
		}

		return false;
	}

	public void setPlayListener(SohuMediaPlayerListener listener) {
		mListener = listener;
	}
	public void setRecordListener(SohuMediaRecordListener listener) {
		mRecordListener = listener;
	}

	/**
	 * Replaces any earlier SurfaceView by removing this object's callback from its holder, forces
	 * a 32-bit RGBA format, and hides the view so that it appears only once the decoder type is
	 * known.
	 */
	public boolean setDisplay(SurfaceView display) {
		if (mPlayView != null && mSurfaceHolder != null) {
			mSurfaceHolder.removeCallback(mSurfaceCallback);
			mSurfaceHolder = null;
            mPlayView = null;
		}
        mPlayView = display;

		mSurfaceHolder = display.getHolder();
		mSurfaceHolder.setFormat(PixelFormat.RGBA_8888);

		mSurfaceHolder.addCallback(mSurfaceCallback);
		setDisplayViewVisible(false);
		DLog.v(TAG, "surfaceView got");
		return true;
	}
	/**
	 * Swaps in a TextureView, releasing the earlier texture and its wrapper surface; if the new
	 * view already has a texture, the creation steps run at once, because no available callback
	 * will come for it.
	 */
	public boolean setTextureDisplay(TextureView display){
		if(mTextureView != null){
			mTextureView.setSurfaceTextureListener(null);
			if(mSurfaceTexture != null){
				mSurfaceTexture.release();
				mSurfaceTexture = null;
			}
			if(mTextureSurface != null){
				mTextureSurface.release();
				mTextureSurface = null;
			}
			mTextureView = null;
		}
		mTextureView = display;
		// Mirrors onSurfaceTextureAvailable for a texture that existed before the listener was
		// attached.
		if(mTextureView.isAvailable()){
			mSurfaceTexture = mTextureView.getSurfaceTexture();
			mTextureSurface = new Surface(mSurfaceTexture);
			SurfaceCreated(this.playerHandle);
			this.mPlayViewHasBeenCreated = true;
			if (mIgnoreSurfaceCreated) {
				OnSurfaceViewReady();
			} else {
				mIgnoreSurfaceCreated = false;
			}
			if (mDisplayCallback != null && !mIgnoreSurfaceCreated) {
				DLog.v(TAG, "mDisplayCallback.textureCreated");
				mDisplayCallback.textureCreated(mSurfaceTexture);
			}
			DLog.v(TAG, "textureView got");
		}
		mTextureView.setSurfaceTextureListener(mTextureCallback);
		return true;
	}
	/**
	 * Creates the native player for this slot; it only works from State 0 and moves to State 1 on
	 * success.
	 */
	public boolean init(int width, int height) {
		DLog.v(TAG, "call init(), State:" + State + ", playerhandle = " + playerHandle);
		DLog.v(TAG, "call init(), prepareAsyncId:" + prepareAsyncThread);
		if (State != 0) {
			return false;
		}

		mBackListValue = BackListType.DefaultValue;
		int sdk_version = Build.VERSION.SDK_INT;
		String device_model = Build.MODEL;
		DLog.v(TAG, "device info ----> model: "+Build.MODEL+" cpu abi: "+Build.CPU_ABI+" board: "+Build.BOARD+" brand: "+Build.BRAND+
				" device: "+Build.DEVICE+" id: "+Build.ID+" product: "+Build.PRODUCT);

		// One specific device brand and model is put on the block list, which later forces
		// software decoding.
		if((Build.BRAND.contains("Lenovo")&&Build.MODEL.contains("K910")))
		{
			mBackListValue = BackListType.OnValue;
			DLog.v(TAG, "device : in back list");
		}
		DLog.v(TAG, "Set SDK version :" + sdk_version);
		DLog.v(TAG, "Set device model :" + device_model);
		DLog.v(TAG, "Set width, height is " + width + "," + height);
		mInitWidth = width;
		mInitHeight = height;
		// The size is stored portrait-first: init(1920, 1080) keeps 1080 as width and 1920 as
		// height.
		if (width > height) {
			mInitWidth = height;
			mInitHeight = width;
		}

		boolean result = MoviePlayerCreate(playerHandle, this, sdk_version,
				Build.MODEL, mInitWidth, mInitHeight);
		DLog.v(TAG, "call init(), MODEL:" + Build.MODEL);
		if (result) {
			State = 1;
		}

		semp = 0;
		return result;

	}

	/**
	 * Internal teardown for reopen: releases the native player but keeps the slot, the manager
	 * entry, the views and the listener; like release, it refuses while State is 3..10.
	 */
	private boolean release_inter(){
		DLog.v(TAG, "call release(), State:" + State);

		if (SohuScreenEncode.mRender != null) {
			SohuScreenEncode.mRender.uninit();
			SohuScreenEncode.mRender = null;
		}
		if (State == 0) {
			DLog.w(TAG, "No Need to call uninit()");
			return true;
		}
		if (State >= 3
				&& State < 11) {
			DLog.e(TAG, "Need to call close() first");
			return false;
		}
		MoviePlayerRelease(playerHandle);
		
		State = 0;
		return true;
	}
	/**
	 * Gives up the slot and the manager entry and restores the view first, then releases the
	 * native player and drops all views, callbacks and the item; from State 3..10 it returns false
	 * after those first steps, so stop must come first.
	 */
	public boolean release() {
		DLog.v(TAG, "call release(), State:" + State + ", playerhandle = " + playerHandle);
		if (SohuScreenEncode.mRender != null) {
			SohuScreenEncode.mRender.uninit();
			SohuScreenEncode.mRender = null;
		}
		
		//从链表中删除
		TeaPlayerManager.getInstance().removePlayer(this);
		// The slot and the manager entry are given up before the State checks below, so they are
		// gone even when this call returns false.
		SohuMediaPlayerConstants.MultiPlayerConfig.player[playerHandle] = 0;
		//还原播放渲染view
		TeaPlayerManager.getInstance().restoreView(this);
		
		if(mTextureSurface != null){
			mTextureSurface.release();
			mTextureSurface = null;
		}
		
		// Nothing native remains in State 0, so the handler queue and view fields are left as they
		// are.
		if (State == 0) {
			DLog.w(TAG, "No Need to call uninit()");
			return true;
		}
		if (State >= 3
				&& State < 11) {
			DLog.e(TAG, "Need to call close() first");
			return false;
		}
		MoviePlayerRelease(playerHandle);
		if(myHandler != null){
			// Clears queued events so that none reach handleMessage for a released player.
			myHandler.removeCallbacksAndMessages(null);
		}
		if(mTextureView != null){
			if(mTextureSurface != null){
				mTextureSurface.release();
				mTextureSurface = null;
			}
			mTextureView.setSurfaceTextureListener(null);
			mTextureView = null;
		}
		mPlayView = null;
		mSurfaceHolder = null;
		mListener = null;
		mRecordListener = null;
		playerItem = null;
		mDisplayCallback = null;
		mTextureSurface = null;
		mSurfaceTexture = null;
		State = 0;
		return true;
	}
	/**
	 * Creates the render thread and renderer once when GL rendering is on, attached to the
	 * TextureView if there is one and otherwise to the SurfaceView; with GL off it drops both.
	 */
	private void prepareGL(){
	  DLog.v(TAG, "call prepareGL()");
	  if(this.mEnableGLRender) {
          if(mRenderThread == null) {
              if(mTextureView != null){
            	  DLog.v(TAG, "new SohuRenderThread() for TextureView");
                  mRenderThread = new SohuRenderThread(mTextureView, mSurfaceTexture);
              } else {
				  DLog.v(TAG, "new SohuRenderThread() for SurfaceView");
                  mRenderThread = new SohuRenderThread(mPlayView);
              }
              mRender = ValsaRoRender.getInstance();
			  mRender.handle = playerHandle;
			  mRender.setRenderCallback(mRenderThread);
              mRenderThread.setRenderer(mRender);

            if(is_360_vr)
			  m360Director = new Sohu360Director(is_sensor_op);
            
            // A texture that already exists gets no further created or changed callbacks, so the
            // render thread is told about it and its size here.
            if(mTextureView != null){
            	mRenderThread.surfaceCreated();
            	mRenderThread.surfaceChanged(mTextureView.getWidth(), mTextureView.getHeight());
            }
          }
      } else {
          mRenderThread = null;
          m360Director = null;
      }
    }


    /**
     * Hands the item to the engine only while opening (State 2) or closed (11); it blocks, which
     * is why prepareAsync runs it on its own thread.
     */
    private boolean open(SohuMediaPlayerItem item) {
        DLog.v(TAG, "call open(), url = " + item.path);
        DLog.v(TAG, "call open(), State = " + State);

        if (State == 2 || State == 11) {
            DLog.v(TAG, "call OpenMovie() ");
            DLog.v(TAG, "call OpenMovie() ，item.isStartServer:" + item.isStartServer);
			return OpenMovie(playerHandle, item);
        } else {
            return false;
        }
    }
	/**
	 * The ignore flags are set by setDisplayViewVisible so that the surface callbacks caused by
	 * showing or hiding the view are handled inside the player and not passed to mDisplayCallback.
	 */
	private boolean mIgnoreSurfaceDestory = false;
	private boolean mIgnoreSurfaceCreated = false;
	private boolean mShouldCallViewReady = false;
	/**
	 * Tells the native side to abandon the open before joining, so that the blocking OpenMovie
	 * returns and join does not wait on it.
	 */
	private void joinPrepareThread() {
		if (prepareAsyncThread != null) {
			try {
				DLog.v(TAG, "prepareAsyncId.join() start");
				WillExitClient();
				prepareAsyncThread.join();
				DLog.v(TAG, "prepareAsyncId.join() end");
				prepareAsyncThread = null;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Stops and frees the native movie but keeps the native player, ending in State 11;
	 * can_show_offscreen keeps the view and saves the position for reopen, while false hides the
	 * view and resets the position.
	 */
	private boolean close(boolean can_show_offscreen) {
		DLog.v(TAG, "call close(), State:" + State);
		mIgnoreSurfaceDestory = false;
		mIgnoreSurfaceCreated = false;
		mShouldCallViewReady = false;
        is_p2p_online =false;
        is_360_vr = false;
		// Only a player between prepare and close can be closed; the per-stream flags above are
		// reset even when it cannot.
		if (State < 2
				|| State >= 11) {
			return false;
		}
		
		// State moves to 11 before teardown, so events arriving meanwhile fail the 2..10 range
		// checks in handleMessage.
		State = 11;

		joinPrepareThread();
		StopMovie(playerHandle);
		ReleaseMovie(playerHandle);
		// The render thread is stopped and awaited before the renderer is reset, so that no frame
		// is drawn into a renderer being torn down.
		if(mEnableGLRender) {
			if (mRenderThread != null) {
				mRenderThread.requestExitAndWait();
				mRenderThread = null;
                m360Director = null;
			}
		}


		if (mRender != null)
		{
			mRender.reset();
			mRender = null;
		}

        if (!can_show_offscreen) {
        	if (mSurfaceHolder != null) {
        		mSurfaceHolder.removeCallback(mSurfaceCallback);
        	}
        	setDisplayViewVisible(can_show_offscreen);
        } else {
			mPlayViewHasBeenDefered = true;
        }
		mCurrentPlayerType = PlayerType.UNKNOWN_PLAYER;
        // reset play progress on stop, keep it as start position on reopen
        if(!can_show_offscreen)
        	mCurrentPos = 0;
        else
        	if(mCurrentPos!=0)
        		playerItem.startPos=mCurrentPos;

        if(myHandler != null){
        	// Drops a queued open error that belongs to the stream just closed.
        	myHandler.removeMessages(TEA_PLAYER_MSG.TEA_MSG_OPEN_ERR);
		}

		return true;
	}

	/**
	 * Public close that hides the view and forgets the position, resetting the P2P seek counter
	 * first.
	 */
	public boolean stop() {
		DLog.v(TAG, "call stop(), State:" + State + ", playerhandle = " + playerHandle);
		semp = 0;
		return close(false);
	}

	private int is_doSeeking = 0;
	/**
	 * Runs on the seek Timer's thread; on P2P streams it first blocks, checking once a second,
	 * until earlier seeks have been freed by buffering reports.
	 */
	private boolean doSeek(int msec) {
		DLog.v(TAG, "doSeek, State:" + State);
		is_doSeeking = 1;
        if(is_p2p_online==true)
        {
            while (semp>0)
            {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

		// Seeking needs an open stream (State 4..10); it moves State to 5 and asks for a replayed
		// ready call on the next type message.
		if (State >= 4 && State < 11) {
			DLog.v(TAG, "in doSeek()");
			State = 5;
			mShouldCallViewReady = true;
			is_doSeeking = 0;
            semp++;
			SeekMovie(playerHandle,msec);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Debounced seek: rejects targets outside 0..duration, treats a target within 1 s of the end
	 * as completion, and otherwise schedules doSeek 200 ms later, cancelling any seek still
	 * waiting.
	 */
	public boolean seekTo(int msec) {
		if (msec < 0 || msec > mDuration) {
			DLog.v(TAG, "call seekTo() failed");
			return false;
		}
		DLog.v(TAG, "call seekTo(), msec = " + msec);
		// With duration 60000, seekTo(59500) leaves 500 ms, below 1000, so a listener gets
		// onComplete and State becomes 9 without any seek.
		if ((mDuration - msec) < 1000) {
			if (mListener != null) {
				State = 9;
				mListener.onComplete();

				return true;
			}
		}
		mSeekMsec = msec;
		State = 4;
		if (mSeekTimer == null) {
			mSeekTimer = new Timer();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		// The target is stored at once, so getPlayPostion returns it while the seek is pending and
		// position updates are ignored.
		mCurrentPos = msec;
        // On P2P streams a new request is only recorded, not scheduled, while a seek is in flight
        // and a doSeek is waiting.
        if (is_p2p_online == true) {
            if (semp > 0) {
                DLog.v(TAG, "janedoe"+semp);
				if(is_doSeeking == 1)
                	return  true;
            }
        }

		mTimerTask = new SeekTimerTask();
		if (mTimerTask != null && mSeekTimer != null) {
			mSeekTimer.schedule(mTimerTask, 200);
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Playback can start only from paused (6) or ready (7).
	 */
	public boolean play() {
		DLog.v(TAG, "call play(), State:" + State + ", playerhandle = " + playerHandle);
		if (State != 6 && State != 7) {
			return false;
		}

		PlayMovie(playerHandle);

		State = 8;

		return true;
	}

	/**
	 * Only a playing player (State 8) can pause.
	 */
	public boolean pause() {
		DLog.v(TAG, "call pause(), State:" + State + ", playerhandle = " + playerHandle);
		if (State != 8) {
			return false;
		}
		PauseMovie(playerHandle);
		State = 6;
		return true;
	}

	public int getVideoWidth() {
		DLog.v(TAG, "call getVideoWidth() = " + mVideoWidth);
		return mVideoWidth;
	}

	public int getVideoHeight() {
		DLog.v(TAG, "call getVideoHeight() = " + mVideoHeight);
		return mVideoHeight;
	}

	public int getDuration() {
		DLog.v(TAG, "call getDuration() = " + mDuration);
		return mDuration;
	}

	public int getPlayPostion() {
		DLog.v(TAG, "call getPlayPostion() = " + mCurrentPos + ", State = " + State);
		return mCurrentPos;
	}

	public void setVolume(int value) {
		setVolume(playerHandle,value);
	}

	public void setRecvAudioStatus(int isRecv) {
		setRecvAudio(playerHandle,isRecv);
	}

	public int[] getPCMInformation() {
		return getPCMInfo(playerHandle);
	}
	
	public SurfaceView getDisplayView() {
		DLog.v(TAG, "call getDisplayView()");

		return mPlayView;
	}
	public TextureView getDisplayTextureView(){
		DLog.v(TAG, "call getDisplayTextureView()");

		return mTextureView;
	}

	private int mUserDecodeType = -1;
	private final int UserNotSetDecodeType = -1;

	/**
	 * Values other than 0 and 1 are stored as -1, meaning no user choice.
	 */
	public void setUserDecodeType(int decodeType) {
		if (decodeType != 0 && decodeType != 1) {
			decodeType = UserNotSetDecodeType;
		}

		mUserDecodeType = decodeType;
	}

	/**
	 * Hardware and system decoders need a push-buffer surface and software decoding a normal one;
	 * other types and a missing holder leave it unchanged.
	 */
	private void OnSetSurfaceType(int player_type) {
		if(mSurfaceHolder == null){
			return;
		}
		DLog.v(TAG, "OnSetSurfaceType is " + player_type);
		switch (player_type) {
		case PlayerType.HARDWARE_PLAYER:
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			break;
		case PlayerType.SYSTEM_PLAYER:
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			break;
		case PlayerType.SOFTWARE_PLAYER:
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
			break;
		default:
			break;
		}
	}

	/**
	 * Finishes surface setup once both a surface and a known decoder type exist; with the type
	 * still unknown it only marks itself deferred, for TEA_MSG_CURRENT_PLAYER_TYPE to replay.
	 */
	private void OnSurfaceViewReady() {
		DLog.v(TAG, "OnSurfaceViewReady, current player type" + mCurrentPlayerType);
		prepareGL();
		if (mCurrentPlayerType != PlayerType.SYSTEM_PLAYER
				&& mCurrentPlayerType != PlayerType.HARDWARE_PLAYER
				&& mCurrentPlayerType != PlayerType.HARDWARE_MC_PLAYER
				&& mCurrentPlayerType != PlayerType.SOFTWARE_PLAYER
				) {
			mPlayViewHasBeenDefered = true;
		} else {
			DLog.v(TAG, "Not defered surface ready call");
			// Buffered headers are sent once and the counter reset, while the user agent is sent
			// again on every ready call.
			if (m_set_key_value_num != 0) {
				SetHttpKeyValue(playerHandle,m_set_key_value_num,m_private_key1,m_private_key2,m_private_key3);
				m_set_key_value_num = 0;
			}
			if (m_private_user_agent != null && m_private_user_agent.length() != 0) {
				SetHttpUserAgent(playerHandle, m_private_user_agent);
			}
			// With GL rendering the surface is set at open success instead, since the renderer's
			// surface is used then.
			if(!mEnableGLRender)
				SetSurfaceView(playerHandle, mSurfaceHolder != null? mSurfaceHolder.getSurface():mTextureSurface, -1);
			SurfaceViewReady(playerHandle);
			mPlayViewHasBeenDefered = false;
            // For 360 video the renderer gets the director's current matrix, so the first frame
            // uses the right view angle.
            if(is_360_vr){
            	if(mEnableGLRender){
			        mRender.set360Model(true);
		            mRender.setAngleXYZ(m360Director.getfinalMVPMatrix());
		        }
        	}
		}
	}

	/**
	 * Besides showing or hiding the SurfaceView, sets the flag that marks the next surface created
	 * or destroyed callback as caused by the player itself.
	 */
	private void setDisplayViewVisible(boolean visible) {
		DLog.v(TAG, "setDisplayViewVisible, isVisible:" + visible);
		
		if (visible == true) {
			mIgnoreSurfaceCreated = true;
			if (mPlayView != null) {
				mPlayView.setVisibility(SurfaceView.VISIBLE);
			}			
		} else {
			mIgnoreSurfaceDestory = true;
			if (mPlayView != null) {
				mPlayView.setVisibility(SurfaceView.INVISIBLE);
			}			
		}
	}

	/**
	 * Reads duration, width and height from the native player in one step; callers call it only
	 * after the open has succeeded or a new stream has come.
	 */
	private void GetMovieInfo() {
		mDuration = GetMovieDuration(playerHandle);
		mVideoWidth = GetMovieWidth(playerHandle);
		mVideoHeight = GetMovieHeight(playerHandle);
	}
	
	// 设置是否是点播统计标示
	private void setP2PMediaFlag(boolean is_p2p){
		DLog.v(TAG, "statisic:setP2PMediaFlag, is_p2p:" + is_p2p);
		if (is_p2p == true) {
			setP2PFlag(playerHandle,1);
		} else {
			setP2PFlag(playerHandle,0);
		}
	}

	public long GetBufferLength() {
		return GetBufferLength(playerHandle);
	}

	public int GetMovieBitrate() {
		return GetMovieBitrate(playerHandle);
	}

	public int GetVideoFrameRate() {
		return GetVideoFrameRate(playerHandle);
	}

	public int GetAudioBytesPerSecond() {
		return GetAudioBytesPerSecond(playerHandle);
	}

	public int GetVideoBytesPerSecond() {
		return GetVideoBytesPerSecond(playerHandle);
	}

	/**
	 * SurfaceView lifecycle: tells the engine and the render thread about each surface change, and
	 * passes it to mDisplayCallback unless the player caused it.
	 */
	private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			DLog.v(TAG, "surfaceChanged");
			// Resets the buffer size to the layout size; setFixedSize elsewhere may later set it
			// to the video size.
			holder.setSizeFromLayout();
			if (is_360_vr && mEnableGLRender && m360Director != null)
				m360Director.updateProjection(width, height);
			if(mEnableGLRender && mRenderThread != null) {
				mRenderThread.surfaceChanged(width, height);
			}
			if (mDisplayCallback != null) {
				mDisplayCallback.surfaceChanged(holder, format, width, height);
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

			DLog.v(TAG, "surfaceCreated mIgnoreLocalSurfaceCreated:" + mIgnoreSurfaceCreated);

			// When the view was shown by the player, surface setup finishes here; the else branch
			// writes false into a flag that is already false.
			if (mIgnoreSurfaceCreated) {
				OnSurfaceViewReady();
			} else {
				mIgnoreSurfaceCreated = false;
			}
			if(mEnableGLRender && mRenderThread != null) {
				mRenderThread.surfaceCreated();
			}
			// The engine hears of the new surface after the render thread has been told.
			SurfaceCreated(playerHandle);
			mPlayViewHasBeenCreated = true;
			if (mDisplayCallback != null && !(mIgnoreSurfaceCreated)) {
				DLog.v(TAG, "mDisplayCallback.surfaceCreated,playerHandle="+playerHandle);
				mDisplayCallback.surfaceCreated(holder);
			}
		}
		

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			DLog.v(TAG, "surfaceDestroyed,playerHandle="+playerHandle);
			if(mEnableGLRender && mRenderThread != null) {
				mRenderThread.surfaceDestroyed();
			}
			SurfaceDestoryed(playerHandle);
			mPlayViewHasBeenDefered = false;
			// Destroyed callbacks caused by hiding the view are swallowed, and the flag is cleared
			// so that the next destroy is passed on.
			if (mDisplayCallback != null && !(mIgnoreSurfaceDestory)) {
				DLog.v(TAG, "mDisplayCallback.surfaceDestoryed,playerHandle="+playerHandle);
				mDisplayCallback.surfaceDestoryed(holder);
			} else {
				mIgnoreSurfaceDestory = false;
			}
		}
	};

	/**
	 * TextureView lifecycle; the texture is kept in mSurfaceTexture across detach and attach so
	 * the engine keeps drawing into the same texture.
	 */
	private TextureView.SurfaceTextureListener mTextureCallback = new TextureView.SurfaceTextureListener() {

		public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,
											  int width, int height) {
			DLog.v(TAG, "onSurfaceTextureAvailable mIgnoreLocalSurfaceCreated:" + mIgnoreSurfaceCreated);
			// When a texture is already held, it is put back on the view and the render thread is
			// resized after layout, instead of creating a new surface.
			if (mSurfaceTexture != null) {
				DLog.v(TAG, " State == 8 in onSurfaceTextureAvailable");
				mTextureView.setSurfaceTexture(mSurfaceTexture);
				myHandler.post(new Runnable() {
					@Override
					public void run () {
						if (mRenderThread != null) {
							mRenderThread.surfaceChanged(mTextureView.getWidth(),mTextureView.getHeight());
						}
					}
				});
			} else {
				mSurfaceTexture = surfaceTexture;
				mTextureSurface = new Surface(surfaceTexture);
				SurfaceCreated(playerHandle);
				mPlayViewHasBeenCreated = true;
				if (mIgnoreSurfaceCreated) {
					OnSurfaceViewReady();
				} else {
					mIgnoreSurfaceCreated = false;
				}

				if (mDisplayCallback != null && !(mIgnoreSurfaceCreated)) {
					DLog.v(TAG, "mDisplayCallback.textureCreated");
					mDisplayCallback.textureCreated(surfaceTexture);
				}
			}
		}

		public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture,
												int width, int height) {
			DLog.v(TAG, "onSurfaceTextureSizeChanged");
			if (is_360_vr && mEnableGLRender && m360Director != null)
				m360Director.updateProjection(width, height);
			if(mEnableGLRender && mRenderThread != null) {
				mRenderThread.surfaceChanged(width, height);
			}
			if (mDisplayCallback != null && !(mIgnoreSurfaceCreated)) {
				DLog.v(TAG, "mDisplayCallback.textureChanged");
				mDisplayCallback.textureChanged(surfaceTexture, width, height);
			}
		}

		public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
			DLog.v(TAG, "onSurfaceTextureDestroyed,playerHandle="+playerHandle);
			// Returning false tells TextureView not to release the texture; while this player
			// holds one, nothing is torn down so that it can be reattached.
			if (mSurfaceTexture != null) {
				DLog.v(TAG, " State == 8 in onSurfaceTextureDestoryed");
				return false;
			}
			if(mEnableGLRender && mRenderThread != null) {
				mRenderThread.surfaceDestroyed();
			}
			SurfaceDestoryed(playerHandle);
			mPlayViewHasBeenDefered = false;
			if (mDisplayCallback != null && !(mIgnoreSurfaceCreated)) {
				DLog.v(TAG, "mDisplayCallback.textureDestoryed");
				mDisplayCallback.textureDestoryed(surfaceTexture);
			}
			// Without a held texture, only the Surface wrapper is released here.
			if(mTextureSurface != null){
				mTextureSurface.release();
				mTextureSurface = null;
			}
			return false;
		}

		public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
		}
	};

	public static boolean isSupportSohuPlayer() {
		DLog.v(TAG, "call isSupportSohuPlayer() :" + isSupportSohuPlayer);
		return isSupportSohuPlayer;
	}

    /**
     * Always returns 1.
     */
    public int getDLLVersion() {
        DLog.v(TAG, "call getDLLVersion()");

		return 1;
    }
	/**
	 * Returns the version reported by the library updater, not the native player.
	 */
	public String getVersion() {
		String version = SohuDecPlayerLib.getInstance().curVersion();
		DLog.v(TAG, "call getVersion() version: " + version);

		return version;
	}
	/**
	 * Asks the native player in this slot for its version string, so it needs the library loaded.
	 */
	public String getSohuPlayerVersionCode(){
		String sohuPlayerVersionInfo = getSohuPlayerVersionInfo(playerHandle);
		DLog.v(TAG, "call getSohuPlayerVersionCode():" + sohuPlayerVersionInfo);
		return sohuPlayerVersionInfo;
	}
	/**
	 * Always returns true.
	 */
	public boolean isSupportedByHardware(){
		DLog.v(TAG, "call isSupportedByHardware()");
		return true;
	}
	public void setAppFilesPath(String path){
		DLog.v(TAG, "call setAppFilesPath() = " + path);
		setAppFilePath(playerHandle, path);
	}
	/**
	 * Builds three fixed sample items and passes them to the preload queue; toArray grows the
	 * one-slot array into a new array of three.
	 */
	private void testPreloadVideos() {
		ArrayList<SohuMediaPlayerItem> videoItems = new ArrayList<SohuMediaPlayerItem>();
		SohuMediaPlayerItem item1 = new SohuMediaPlayerItem();
		SohuMediaPlayerItem item2 = new SohuMediaPlayerItem();
		SohuMediaPlayerItem item3 = new SohuMediaPlayerItem();
		item1.path = "http://media.example/ipad1866382_4616732946561_4077603.m3u8?plat=3";
		item1.vid = "87723018";
		item1.defType = 1;
		item1.idOther = "";
		item1.site = "2";
	
		item2.path = "http://media.example/ipad1747510_4611701324020_4958831.m3u8?plat=6";
		item2.vid = "87723019";
		item2.defType = 2;
		item2.idOther = "";
		item2.site = "1";

		item3.path = "http://media.example/ipad1713577_4611151860094_4924898.m3u8?plat=3&uid=00000000-0000-0000-0000-000000000000&pt=3&prod=app&pg=1";
		item3.vid = "87723020";
		item3.defType = 3;
		item3.idOther = "";
		item3.site = "0";
		
		videoItems.add(item1);
		videoItems.add(item2);
		videoItems.add(item3);
		
		SohuMediaPlayerItem[] items = new SohuMediaPlayerItem[1];
		items = videoItems.toArray(items);
		
		addPreloadVideoItems(items);
	}

	/**
	 * Stores the item, applies its key and cache settings, works out the P2P, live and 360 flags,
	 * and tells the native player which decoder to use; it should come after init and before
	 * prepare.
	 */
	public void setDataSource(SohuMediaPlayerItem item) {
		DLog.v(TAG, "call setDataSource(), State:" + State + ", playerhandle = " + playerHandle);
		DLog.v(TAG, "call setDataSource(), path:" + item.path + ", startPos:" + item.startPos + ", videoType:" + item.defType);
		DLog.v(TAG, "call setDataSource(), item.isStartServer =" + item.isStartServer );
		mUrl = item.path;
		mStartPos = item.startPos;
		// A zero duration on an item with isForHuYou set is raised to 1.
		if(item.duration ==0 && item.isForHuYou){
			item.duration = 1;
		}
		if(item.m3u8Key != null)
			SetxxKey(playerHandle, item.m3u8Key);
		if(item.isStartServer ==1){
			// isStartServer is replaced by the native return value, so the item records whether
			// the cache server was actually set up.
			item.isStartServer = setCacheSpace(playerHandle,SohuMediaPlayerUtil.getCacheSize(), SohuMediaPlayerUtil.getCacheTime(),SohuMediaPlayerUtil.getRootPath());
		}
		playerItem = item;
        // A stream counts as P2P when its URL is on a loopback http address and contains ".m4u8".
        if(playerItem.path.contains("http://127.0.0.1:")&&playerItem.path.contains(".m4u8"))
            is_p2p_online = true;
        else
            is_p2p_online = false;
		//判断点播还是直播
		setP2PMediaFlag(is_p2p_online);

		
		if(playerItem.path.contains("rtmp://"))
            is_rtmp=true;
        else
            is_rtmp=false;
        
        // Items marked live are treated like rtmp even when their URL has no rtmp scheme.
        if(playerItem.isLiveMedia)
        {
            is_rtmp=true;
        }
        // 360 items need the GL renderer, and other items start with it off; software decoding
        // below may turn it back on.
        if(playerItem.is360Vr)
        {
            is_360_vr = true;
            mEnableGLRender = true;
        }else
        {
            is_360_vr = false;
            mEnableGLRender = false;
        }
		if(mBackListValue == BackListType.OnValue)
		{
			item.decodeType = 0;
		}
		// decodeType 0 selects software decoding, 1 lets the engine choose, and anything else
		// selects the system decoder.
		if (item.decodeType == 0) {
			String build_model = Build.MODEL.toLowerCase();
			SelectPlayerType(playerHandle,SohuMediaPlayer.PlayerType.SOFTWARE_PLAYER);
			// Software decoding into a TextureView goes through the GL renderer, and one device
			// model is always routed through it too.
			if(mTextureView != null){
				mEnableGLRender = true;
			}	else if(build_model.equals("coolpad8720q")){
					mEnableGLRender = true;
			}
		} else if (item.decodeType == 1) {
			SelectPlayerType(playerHandle,SohuMediaPlayer.PlayerType.UNKNOWN_PLAYER);
		} else {
			SelectPlayerType(playerHandle,SohuMediaPlayer.PlayerType.SYSTEM_PLAYER);
		}
	}

	/**
	 * Asks the engine whether a cached local file is complete; it returns -2, -3 or -4 for an
	 * empty path, vid or site, -1 if any player is between prepare and close, and otherwise the
	 * native result.
	 */
	public static int isLocalFilePerfect(int deftype, String path, String vid, String site) {
		if(TextUtils.isEmpty(path)) {
			DLog.e(TAG, "error: path (" + path + ") is empty ");
			return -2;
		}
		if(TextUtils.isEmpty(vid)) {
			DLog.e(TAG, "error: vid (" + vid + ") is empty ");
			return -3;
		}
		if(TextUtils.isEmpty(site)) {
			DLog.e(TAG, "error: site (" + path + ") is empty ");
			return -4;
		}
		
		// Static calls can come before any player exists, so the library is loaded here first.
		loadSo();
		// 只要有一个player播放期间就不能调用
		for(SohuMediaPlayer player : TeaPlayerManager.getInstance().getPlayerList()) {
			int playerState = player.getPlayerState();
			if(playerState > 1 && playerState < 11){
				DLog.e(TAG,
						"error: This method must be called before each player is prepare and after each player has stopped.");
				return -1;
			}
		}
		int ret = IsLocalFilePerfect(deftype, path, vid, site);
		DLog.v(TAG, "isLocalFilePerfect ( deftype:" + deftype + " path:" + path + " vid:" + vid +" site:"+ site +")  ret: " + ret);
		
		return ret;
		
	}
	
	/**
	 * Deletes invalid cached files for one video once the arguments are non-empty and no player is
	 * between prepare and close; otherwise it only logs and returns.
	 */
	public static void ClearInvalidCacheFile(String root_path, String vid, String site, int deftype) {
		if(TextUtils.isEmpty(root_path)) {
			DLog.e(TAG, "error: root_path (" + root_path + ") is empty ");
			return;
		}
		if(TextUtils.isEmpty(vid)) {
			DLog.e(TAG, "error: vid (" + vid + ") is empty ");
			return;
		}
		if(TextUtils.isEmpty(site)) {
			DLog.e(TAG, "error: site (" + site + ") is empty ");
			return;
		}
		
		loadSo();
		// 只要有一个player播放期间就不能调用
		for(SohuMediaPlayer player : TeaPlayerManager.getInstance().getPlayerList()) {
			int playerState = player.getPlayerState();
			if(playerState > 1 && playerState < 11){
				DLog.e(TAG,
						"error: This method must be called before each player is prepare and after each player has stopped.");
				return;
			}
		}
		
		DLog.v(TAG, "ClearInvalidCacheFile root_path:" + root_path + " vid:" + vid + " site:" + site + " deftype:" + deftype);
		clearInvalidFiles (root_path, vid, site, deftype);
		
	}
	
	/**
	 * Needs API 17 or newer; the listed level values and 5 and 31 return false, and any other
	 * level, such as 51, returns true.
	 */
	public static boolean isSupportH265(int level) {
		DLog.v(TAG, "isSupportH265 videoLevel " + level);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (level == 53 || level == 269 || level == 267
					|| level == 131 || level == 266) {
				return false;
			}

			if (level != 5 && level != 31) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Thin pass-through to the native screenshot into the caller's buffer.
	 */
	public int ScreenShot(int width,int height,ByteBuffer rgb) {
		return SohuScreenShot(width,height,rgb);
	}
	public void SohuGLReadPixel(int x, int y, int width, int height, int format, int type, int offset) {
		glReadPixelsNull(x, y, width, height, format, type,offset);
	}
	/**
	 * Software decoding records from decoded memory (last argument 1); otherwise the GL renderer
	 * also has to capture frames, and only if it exists.
	 */
	public int ScreenRecordStart(String url, String proj, int width, int height) {
		gifFinish = false;
		if (mCurrentPlayerType == PlayerType.SOFTWARE_PLAYER) {
			SohuScreenRecordStart(url,proj,playerHandle,width,height,1);
		} else {
			SohuScreenRecordStart(url,proj,playerHandle,width,height,0);
			// the GL render exists only while GL rendering is on
			if (mRender != null) {
				mRender.starScreenRecord(width,height);
			}
		}
		return 0;
		
	}
	/**
	 * Stops the GL capture before the native recorder, mirroring ScreenRecordStart.
	 */
	public int ScreenRecordStop() {
		if (mCurrentPlayerType != PlayerType.SOFTWARE_PLAYER && mRender != null) {
			mRender.stopScreenRecord();
		}
		SohuScreenRecordStop(playerHandle);
		
		return 0;
		
	}
	/**
	 * Passes one RGB frame with its frame id to the native recorder.
	 */
	public void onRGBData(int iWidth, int iHeight, int frameId,ByteBuffer buffer) {
		onScreenRGB(iWidth, iHeight, frameId, buffer);
	}
	/**
	 * Asks the GL renderer to grab the next frame; it does nothing without GL rendering.
	 */
	public void  SohuCutScreen() {
		if (mRender != null) {
			mRender.setScreenShot();
		}
	}
	/**
	 * Blocking open: sets State to 2 whatever it was and opens on the calling thread; from_sec is
	 * only logged, and the start position comes from the item.
	 */
	public boolean prepare(int from_sec) {
		DLog.v(TAG, "call prepare(), State:" + State + ", playerhandle = " + playerHandle);
		DLog.v(TAG, "call prepare() fromsec = "+ from_sec);
		State = 2;
		return open(playerItem);
	}

	/**
	 * Runs open on a named worker thread and returns at once; the result comes later as
	 * TEA_MSG_OPEN_SUCCESS or an error message.
	 */
	public boolean prepareAsync(int from_sec) {
		DLog.v(TAG, "call prepareAsync(), State:" + State + ", playerhandle = " + playerHandle);
		DLog.v(TAG, "call prepareAsync() prepareAsyncId:" + prepareAsyncThread);

		if (prepareAsyncThread != null) {
			return false;
		}

		DLog.v(TAG,
				"call prepareAsync(), useCacheServer, State = " + State);
		// Only a freshly created (1) or closed (11) player may start an async open.
		if (State == 1 || State == 11) {
			// New Thread to Open
		} else {
			DLog.v(TAG, "call prepareAsync(), useCacheServer, State failed.");
			return false;
		}
		prepareAsyncThread = new Thread() {

			public void run() {
				open(playerItem);
			}
		};

		if (prepareAsyncThread != null) {
			// State becomes 2 before the thread starts, because open refuses any other state.
			State = 2;
			prepareAsyncThread.setName(PrepareAsyncOpenThreadName);
			prepareAsyncThread.start();
		} else {
			DLog.v(
							TAG,
							"call prepareAsync(), useCacheServer, new Thread failed.");
			return false;
		}
		return true;
	}

	/**
	 * Runs on the Timer's thread; after the seek it cancels the whole Timer, so the next seekTo
	 * builds a new one.
	 */
	class SeekTimerTask extends TimerTask {
		@Override
		public void run() {
			doSeek(mSeekMsec);
			mSeekTimer.cancel();
			mSeekTimer = null;
		}
	}

	/**
	 * Sets up the native DRM environment and returns the native result code.
	 */
	public static int createDRMEnvironment(int type, String param) {
		DLog.i(TAG, "call createDRMEnv before\n");
		int ret = createDRMEnv(type, param);
		DLog.i(TAG, "call craeteDRMEnv after ,ret = " + ret);
		return ret;
	}
	/**
	 * Same as the three-argument form with defType 0 and an empty vid.
	 */
	public static String getOfflineVideoUrl(String urlAfterDecode) {
		m_offline_URL = null;
		m_offline_URL = getOfflineVideoUrl(urlAfterDecode,0,"");
		return m_offline_URL;
	}
	
	/**
	 * The result goes through the static m_offline_URL, so concurrent calls share that field.
	 */
	public static String getOfflineVideoUrl(String urlAfterDecode, int defType, String vid) {
		m_offline_URL = null;
		DLog.i(TAG, "call getOfflineVideoUrl before\n");
		m_offline_URL = getOfflineDRMUrl(urlAfterDecode,defType,vid);
		DLog.i(TAG, "call getOfflineVideoUrl after:" + m_offline_URL);
		return m_offline_URL;
	}

	/**
	 * Tears down the DRM environment and returns the native result code.
	 */
	public static int destroyDRMEnvironment() {
		DLog.i(TAG, "call destroyDRMEnv before\n");
		int ret = destroyDRMEnv();
		DLog.i(TAG, "call destroyDRMEnv after,ret = " + ret);
		return ret;
	}

	/**
	 * Overrides the static flag for every player.
	 */
	public void setSupportSohuPlayer(boolean value) {
		DLog.v(TAG, "call setSupportSohuPlayer() value = " + value);
		isSupportSohuPlayer = value;
	}

	public void setDisplayCallback(IDisplayCallback callback) {
		mDisplayCallback = callback;
	}

	/**
	 * True only in State 8; paused, ready and buffering all return false.
	 */
	public boolean isPlaying() {
		if (State == 8) {
			return true;
		}

		return false;
	}

	public boolean addPreloadVideoItems(SohuMediaPlayerItem[] items) {
		return addPreloadVideoItemsNative(playerHandle,items);
	}
	public int GetCurrentSpeed() {
		return GetDownloadSpeed(playerHandle);
	}
	/**
	 * Buffers up to three "key: value" header strings for OnSurfaceViewReady to send; null keys or
	 * values return -1, so ("Accept", "x") is stored as "Accept: x".
	 */
	public int SetHttpPrivKeyValue(String key, String value) {
		if (m_set_key_value_num > 3) {
			return -1;
		}
		if ((key == null) || (value == null)) {
			return -1;
		}
		if(m_set_key_value_num==0)
			m_private_key1 = key + ": " + value;
		else if(m_set_key_value_num==1)
			m_private_key2 = key + ": " + value;
		else if(m_set_key_value_num==2)
			m_private_key3 = key + ": " + value;
		m_set_key_value_num ++;
		return 0;
	}

	/**
	 * Stored and sent at every surface-ready step.
	 */
	public void SetHttpPrivUserAgent(String value) {
		m_private_user_agent = value;
	}
	public void SetPlaybackRate(float value) {
			DLog.v(TAG, "johndoe sync setplaybackRate "+value+" ========================================");
		// Only the exact float values listed reach the engine; any other rate, such as 1.25f, is
		// ignored without an error.
		if((value==0.65f)||(value==0.8f)||(value==1f)||(value==1.2f)||(value==1.5f)||(value==2f))
		SetPlaybackRate(playerHandle,value);
	}
	public int GetAudioSessionId() {
		return GetAudiotrackSessionID(playerHandle);
	}
	public Object GetMediacodecObj() {
		return GetMediacodecObject(playerHandle);
	}
	
	/**
	 * Only the two hardware decoder types count; system decoding returns false.
	 */
	public boolean isHardwareDecodePlay(){
		if(this.mCurrentPlayerType == PlayerType.HARDWARE_MC_PLAYER
				|| this.mCurrentPlayerType == PlayerType.HARDWARE_PLAYER
				){
			return true;
		}else{
			return false;
		}
	}
	public int getCachePostion() {
		return getCachePos(playerHandle);
	}
	
	/**
	 * Raw State code, read by the static cache helpers to see whether any player is between
	 * prepare and close.
	 */
	public int getPlayerState() {
		return this.State;
	}
	
	public void beforeChangeOrientation(){
		
	}
	/**
	 * Puts the view back, resets its move state, and moves it again after a rotation.
	 */
	public void afterChangeOrientation(){
		TeaPlayerManager.getInstance().restoreView(this);
        TeaPlayerManager.getInstance().resetMoveState(this);
        TeaPlayerManager.getInstance().moveView(this);
	}

        /**
         * Starts DLNA once and stores the listener; the native call runs on a new thread and
         * receives the shared instance from getInstance, not necessarily this object.
         */
        public void SohuMediaPlayerDLNAStart(final String vid,final String vu,final String path,SohuMediaPlayerListener listener)
        {
			if(isStartDlNA ==1)
				return;
            mListener=listener;
            dlna_path=path;
            dlna_vid=vid;
            dlna_videoUrl=vu;

            new Thread()
            {
                public void run() {
					isStartDlNA = 1;
					dlnaStart(playerHandle,dlna_path,dlna_videoUrl,dlna_vid,SohuMediaPlayer.getInstance());
                };
            }.start();
        };
		private String dlna_path;
		private String dlna_videoUrl;
		private String dlna_vid;
		private int isStartDlNA = 0;
		/**
		 * Stops DLNA only if it was started, then drops the listener and frees this player's slot.
		 */
		public void SohuMediaPlayerDLNAStop(){
			if(isStartDlNA ==0)
				return;

			isStartDlNA = 0;
			dlnaStop(playerHandle);
			mListener=null;
			free();
		}
		/**
		 * Native logging is switched only when the library is marked supported, since the call
		 * goes into native code.
		 */
		public static void setLog(int level){
			if (isSupportSohuPlayer) {
				enableShowLog(level);
			}
		}

		/**
		 * Switches the 360 director to sensor control; without a director, meaning no 360 GL
		 * session, it does nothing.
		 */
		public void startDeviceMotion(){
			if (m360Director == null)
				return;
			is_sensor_op = true;
			m360Director.initModelView(is_sensor_op);
		}
		/**
		 * Switches back to touch control.
		 */
		public void endDeviceMotion(){
			if (m360Director == null)
				return;
			is_sensor_op = false;
			m360Director.initModelView(is_sensor_op);

		}
		public void resetViewPoint(){
			if (m360Director == null)
				return;
			m360Director.initModelView(is_sensor_op);
		}
		
		/**
		 * In sensor mode, touches only update the director; otherwise the new matrix is also
		 * pushed to the renderer at once.
		 */
		public boolean handleTouchEvent(MotionEvent event){
			if (m360Director == null)
				return false;
			if(is_sensor_op){
				m360Director.handleTouchEvent(event);
			}else{
				m360Director.handleTouchEvent(event);
				mRender.setAngleXYZ(m360Director.getfinalMVPMatrix());
			}
			return true;
			
        	}
		/**
		 * Sensor events move the view only in sensor mode, but still return true whenever a
		 * director exists.
		 */
		public boolean handleSensorChanged(SensorEvent event){
			if (m360Director == null)
				return false;
			if(is_sensor_op){
				m360Director.handleSensorChanged(event);
				mRender.setAngleXYZ(m360Director.getfinalMVPMatrix());
			}
			return true;
			
        }

		/**
		 * Keeps the hosting service in the foreground under a fixed notification id, logging
		 * instead when the service is null.
		 */
		public static void startForePlayer(Service service, Notification not) {
			if (service == null)
				DLog.e(TAG, "Service is null!");
			else
				service.startForeground(FOREGROUND_NOTIFICATION_ID, not);
		}

		/**
		 * Leaves the foreground state and removes the notification.
		 */
		public static void stopForePlayer(Service service) {
			if (service == null)
				DLog.e(TAG, "Service is null!");
			else
				service.stopForeground(true);
		}

        /**
         * Queries slot 0 for non-P2P cellular bytes.
         */
        public static long getCellularTraffic() {
                long non_p2p_bytes = GetCellularTraffic(0);
                DLog.e(TAG, "statisic:non_p2p_bytes = " + non_p2p_bytes);
                return non_p2p_bytes;
        }

        /**
         * Reports the network type through slot 0.
         */
        public static void setNetworkType(int is_cellular_net) {
                DLog.e(TAG, "statisic:is_cellular_net = " + is_cellular_net);
                SetNetworkType(0, is_cellular_net);
        }

		/**
		 * Loads the library first, since this static call can come before any player exists.
		 */
		public static String getBuildVersion(){
			loadSo();
			return getSOBuildVersion();
		}

	private static String m_offline_URL;
	private static boolean useCacheServer;

	private static native String getOfflineDRMUrl(String url, int defType, String vid);

	private static native boolean addPreloadVideoItemsNative(int playerHandle, Object[] items/* SohuMediaPlayerItem[] */);

	private static native String getSOBuildVersion();

	/**
	 * All native calls below that take a playerHandle address the slot claimed in the constructor.
	 */
	private static native boolean OpenMovie(int playerHandle, Object item/* SohuMediaPlayerItem */);
	private static native boolean StartMovie(int playerHandle);
	private static native boolean StopMovie(int playerHandle);
	private static native boolean PauseMovie(int playerHandle);
	private static native boolean PlayMovie(int playerHandle);
	private static native int SeekMovie(int playerHandle,int pos);
	private static native boolean ReleaseMovie(int playerHandle);
	private static native boolean MoviePlayerCreate(int playerHandle, Object player, int sdkVersion, String model, int width, int height);
	private static native boolean MoviePlayerRelease(int playerHandle);
	private static native void setVolume(int playerHandle,int volume);
	private static native void setRecvAudio(int playerHandle,int isRecv);
	private static native int[] getPCMInfo(int playerHandle);
	private static native int GetVideoFrameRate(int playerHandle);
	private static native int GetAudioBytesPerSecond(int playerHandle);
	private static native int GetVideoBytesPerSecond(int playerHandle);
	private static native Object GetMediacodecObject(int playerHandle);
	
	
	private static native void SurfaceViewReady(int playerHandle);
	private static native void SurfaceDestoryed(int playerHandle);
	private static native void SurfaceCreated(int playerHandle);
	private static native void SurfaceChangeEnd(int playerHandle);
	private static native void SetSurfaceView(int playerHandle,Object surface,int surfaceType);
	private static native int setCacheSpace(int playerHandle,int cacheSize,int cacheTime,String rootPath);
	private static native void setAppFilePath(int playerHandle,String path);
	private static native void dlnaStart(int playerHandle,String path,String videoUrl,String vid,Object player);
	private static native void dlnaStop(int playerHandle);


	private static native void SelectPlayerType(int playerHandle,int playerType);
	private static native void SetxxKey(int playerHandle,String pathKey);
	private static native void WillExitClient();
	private static native int GetMovieDuration(int playerHandle);
	private static native int GetMovieHeight(int playerHandle);
	private static native int GetMovieWidth(int playerHandle);
	private static native int SohuScreenShot(int iWidth,int iHeight,ByteBuffer rgb);
	private static native void glReadPixelsNull(int x, int y, int width, int height, int format, int type,int offset);
	private static native int SohuScreenRecordStart(String url,String proj,int playhandle,int iWidth,int iHeight,int bFromMemory);
	private static native void SohuScreenRecordStop(int playerHandle);
	private static native int onScreenRGB(int iWidth, int iHeight, int frameId,ByteBuffer buffer);
	private static native int GetMovieBitrate(int playerHandle);
	private static native boolean OpenMovieCache(int playerhandle,String url,String vid,String site,String rootPath,int defType,int fromSec,int flag);
	private static native void enableShowLog(int level);
	private static native int SetPlaybackRate(int playerHandle,float value);
	private static native int setP2PFlag(int playerHandle, int is_p2p);
	private static native int getCachePos(int playerHandle);
	private static native int GetAudiotrackSessionID(int playerHandle);
	private static native int SetNetworkType(int playerHandle, int type);
	private static native int SetHttpKeyValue(int playerHandle,int count,String key1,String key2,String key3);
	private static native int SetHttpUserAgent(int playerHandle,String value);
	private static native int GetDownloadSpeed(int playerHandle);
	private static native long GetBufferLength(int playerHandle);
	private static native void onMainThreadCallMethod(int playerHandle,int callType);
	private static native int createDRMEnv(int type, String param);
	private static native int destroyDRMEnv();
	private static native int IsLocalFilePerfect(int deftype, String path, String vid, String site);
	private static native void clearInvalidFiles(String root_path, String vid, String site, int deftype);
	private static native long GetCellularTraffic(int playerHandle);
	private static native void setAppLibPath(int playerHandle,String path);
	private static native String getSohuPlayerVersionInfo(int playerHandle);
	/**
	 * Called once from loadSo after a successful load.
	 */
	public static native void setContext(Context context);

	/**
	 * Gives up the slot and the manager entry without touching the native player.
	 */
	public void free(){
		TeaPlayerManager.getInstance().removePlayer(this);
		SohuMediaPlayerConstants.MultiPlayerConfig.player[playerHandle] = 0;
	}
}
