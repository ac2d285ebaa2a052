/*
 * Wraps an Android MediaPlayer behind an API that native code drives through the media_* methods
 * with a handle, and reports back through the native TeaSysPlayerNotify call using ordinals of
 * TeaSysPlayerUIMessage as event codes. Opening runs on a background thread that sets the data
 * source and then calls the blocking prepare(); onPrepared starts playback. A 250 ms position task
 * then announces real playback, reports the position and detects stalls. Timer tasks put timeouts
 * on opening, preparing and stalled buffering, and each timeout sends an error. Errors go through
 * a static latch that forwards only the first one until media_init resets it.
 */
package com.sohu.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The instance is registered as every listener of the player it creates, so callbacks, the open
 * thread and the timer threads all read and write the same fields.
 */
public class SplendidPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
	private static final String TAG = "SplendidPlayer";
	private static final int FIRST_BUFFERING_TIME_OUT = 35000;
	/**
	 * Milliseconds a detected stall may last before the buffering task stops polling and reports
	 * an error.
	 */
	private static final int BUFFERING_TIME_OUT = 50000;
	/**
	 * Milliseconds given to reset() in media_close before the close task logs a timeout.
	 */
	private static final int CLOSE_TIME_OUT = 3000;
	/**
	 * Milliseconds allowed for setDataSource before the open timeout task reports an error.
	 */
	private static final int OPEN_TIME_OUT = 10000;
	/**
	 * Milliseconds allowed after prepare() starts before the prepare task reports an error, unless
	 * onPrepared cancels it first.
	 */
	private static final int PREPARE_TIME_OUT = 15000;

	/**
	 * Native code receives the enum ordinals, so reordering TeaSysPlayerUIMessage changes every
	 * code sent; READY_TO_PLAY, for example, is 7.
	 */
	private static final int mEventPrepared = TeaSysPlayerUIMessage.TEA_PLAYER_MESSAGE_READY_TO_PLAY.ordinal();
	private static final int mEventPlayBackComplete = TeaSysPlayerUIMessage.TEA_PLAYER_MESSAGE_END_OF_FILE.ordinal();
	private static final int mEventBufferingUpdate = TeaSysPlayerUIMessage.TEA_PLAYER_MESSAGE_BUFFERING_PERCENT.ordinal();
	private static final int mEventSeekComplete = TeaSysPlayerUIMessage.TEA_PLAYER_MESSAGE_SEEK_THUMBNAIL.ordinal();
	private static final int mEventBufferingStart = TeaSysPlayerUIMessage.TEA_PLAYER_MESSAGE_BUFFERING_START.ordinal();
	private static final int mEventProgressInd = TeaSysPlayerUIMessage.TEA_PLAYER_MESSAGE_MEDIA_CURRENT_POS.ordinal();
	private static final int mEventError = TeaSysPlayerUIMessage.TEA_PLAYER_MESSAGE_OPEN_FAILED.ordinal();
	private static final int mOpenSuccess = TeaSysPlayerUIMessage.TEA_PLAYER_MESSAGE_OPEN_SUCCESS.ordinal();
	private static final int mCloseSuccess = TeaSysPlayerUIMessage.TEA_PLAYER_MESSAGE_CLOSE_SUCCESS.ordinal();
	private static final int mEventInfo = 200;
	private static final int mInfoVideoSizeChanged = 1;
	/**
	 * Static, so it is shared by all instances; media_uninit clears it, so the surface must be set
	 * again after media_init.
	 */
	private static SurfaceView mSurfaceView = null;
	private MediaPlayer mMediaPlayer = null;

	private Timer mTimer = null;
	private PositionTimerTask mTimerTask = null;
	static private boolean mUIReady = false;
	static private boolean mbMediainfo_ok = false;
	/**
	 * True from onPrepared until media_close; media_seek_to checks it to choose between a full
	 * pause, seek and buffering sequence and a bare seekTo.
	 */
	static private boolean mbMediaAvailable = false;
	/**
	 * False while a seek from media_seek_to is in flight; onSeekComplete resumes playback only in
	 * that state and then restores it.
	 */
	static private boolean mbAtomicSeek = true;
	private long handle;
	/**
	 * Counts ticks in which the position advanced; seek, close and stall detection reset it to 0.
	 */
	private int postionChangedTimes;
	/**
	 * Set on the first tick where the position advances after open or seek, which is when
	 * READY_TO_PLAY is sent.
	 */
	static private boolean mIsRealPlaying = false;

    /**
     * Each Timer is static and never cancelled here; only its tasks are cancelled, so the same
     * thread serves later schedules.
     */
    static TimerTask closeTask;
    static Timer closeTimer = new Timer();


	static TimerTask prepare_task;
	static Timer prepare_timer = new Timer();

	/**
	 * Position seen on the previous tick; 0 means none yet, so stall detection waits for the first
	 * nonzero reading.
	 */
	private int last;
	private boolean bufferingOnPlaying = false;
	/**
	 * Consecutive ticks with an unchanged position; a second such tick starts buffering.
	 */
	private int posEqualLastTimes = 0;
	static TimerTask bufferingTask;
	static Timer bufferingTimer = new Timer();

	/**
	 * Latch for TeaSysPlayerNotifyJava; only media_init clears it.
	 */
	static boolean errored = false;

	/**
	 * Each construction replaces the static instance reference and clears the static media-info
	 * flag.
	 */
	static SplendidPlayer instance = null;
	protected SplendidPlayer() {
		mbMediainfo_ok = false;
        SplendidPlayer.instance = this;
	}

	/**
	 * The surface is attached only at the next media_open, and only if it is visible at that
	 * moment.
	 */
	public static void Uim_Set_Player_Surface(SurfaceView surface) {
		DLog.i(TAG, "set Surface Uim_Set_Player_Surface set surface");
		mUIReady = false;
		mSurfaceView = surface;
	}


	/**
	 * Timer.cancel ends the timer thread, so startPositionTimerTask must build a new Timer each
	 * time.
	 */
	private void stopPositionTimerTask() {
		if (null != mTimerTask) {
			DLog.i(TAG, "stopPositionTimerTask() mTimerTask.cancel()");
			mTimerTask.cancel();
			mTimerTask = null;
		}

		if (null != mTimer) {
			DLog.i(TAG, "stopPositionTimerTask() mTimer.cancel()");
			mTimer.cancel();
			mTimer = null;
		}
	}
	/**
	 * Runs at once and then every 250 ms; media_play stops any previous poller first, so two never
	 * run together.
	 */
	private void startPositionTimerTask() {
		DLog.i(TAG, "startPositionTimerTask()");

		mTimer = new Timer();
		mTimerTask = new PositionTimerTask();
		mTimer.schedule(mTimerTask, 0, 250);
	}

    private void cancelPreparedTimerTask(){
        if(SplendidPlayer.prepare_task != null){
            SplendidPlayer.prepare_task.cancel();
            SplendidPlayer.prepare_task = null;
        }
    }

    /**
     * The task only logs, so a reset() that blocks longer than time leaves a timeout line in the
     * log; media_close cancels it once reset() returns.
     */
    private void mediaPlayerStartCloseTimer(int time){
        SplendidPlayer.closeTask = new TimerTask() {
            @Override
            public void run() {
                DLog.i(TAG, "mediaPlayerStartCloseTimer time out");
            }
        };
        SplendidPlayer.closeTimer.schedule(SplendidPlayer.closeTask, time);
    }

    private void mediaPlayerStopCloseTimer(){
        if(SplendidPlayer.closeTask != null){
            SplendidPlayer.closeTask.cancel();
            SplendidPlayer.closeTask = null;
        }
    }

	/**
	 * Timeouts and polling are cancelled first so no task fires against a player that is being
	 * released. Per-playback state is reset so the next open starts from zero. Returns false if
	 * any step throws, in which case mMediaPlayer still holds the old reference.
	 */
	public boolean media_close() {
		DLog.i(TAG, "media_close");
        this.cancelBufferingTimerTask();
        this.cancelPreparedTimerTask();
		try {
			stopPositionTimerTask();
			if (null != mMediaPlayer) {
				mbMediaAvailable = false;
				mIsRealPlaying = false;
				postionChangedTimes = 0;
				last = 0;
				mbAtomicSeek = true;
				mSeek = 0;
				bufferingOnPlaying = false;
                // The close timer brackets only reset(); setDisplay(null) and release() follow it.
                mediaPlayerStartCloseTimer(CLOSE_TIME_OUT);
                mMediaPlayer.reset();
                DLog.i(TAG, "media_close, end reset()");
                mediaPlayerStopCloseTimer();
                mMediaPlayer.setDisplay(null);
                DLog.i(TAG, "media_close, end setDisplay()");
                mMediaPlayer.release();
                DLog.i(TAG, "media_close, end release()");
				mMediaPlayer = null;
			}

			return true;

		} catch (Exception e) {
			return false;
		}
	}

	public int media_get_audio_volume_value() {
		return 0;
	}

	/**
	 * Returns -1 when there is no player or the call throws.
	 */
	public int media_get_current_playpos() {
		int playpos = -1;
		try {
			playpos = mMediaPlayer.getCurrentPosition();
		} catch (Exception e) {
		}
		return playpos;
	}

	public int getVideoHeight() {

		int media_height = -1;
		try {
			media_height = mMediaPlayer.getVideoHeight();
		} catch (Exception e) {
			DLog.e(TAG, "Exception getVideoHeight()");
		}
		DLog.i(TAG, "getVideoHeight media_height: " + media_height);
		return media_height;
	}

	public int getVideoWidth() {

		int media_width = -1;
		try {
			media_width = mMediaPlayer.getVideoWidth();
		} catch (Exception e) {
			DLog.e(TAG, "Exception getVideoWidth()");
		}
		DLog.i(TAG, "getVideoWidth media_width: " + media_width);
		return media_width;
	}

	/**
	 * Returns -1 on failure and also sends an error, which the latch drops if one was already
	 * sent.
	 */
	public int media_get_total_playpos() {
		int media_duration = -1;
		try {
			media_duration = mMediaPlayer.getDuration();
		} catch (Exception e) {
            DLog.e(TAG, "Exception:" + e.toString());
            TeaSysPlayerNotifyJava(handle, mEventError, 0, 0);
		}
		DLog.i(TAG, "total playpos media_get_total_playpos duration: "
				+ media_duration);
		return media_duration;
	}

	/**
	 * Clears the error latch so the next failure is reported, drops any previous player and builds
	 * a new one with all listeners set.
	 */
	public boolean media_init(long handle) {
		DLog.i(TAG, "media_init");
		this.handle = handle;
        errored = false;
		// This also clears the shared surface, so Uim_Set_Player_Surface has to run after
		// media_init for video to show.
		media_uninit();
		mMediaPlayer = new MediaPlayer();
		if (mMediaPlayer != null) {
			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnInfoListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnSeekCompleteListener(this);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.reset();

		}
		if (mTimerTask == null) {
			mTimerTask = new PositionTimerTask();
		}

		return true;

	}

	public boolean media_isPlaying() {
		try {
			return mMediaPlayer.isPlaying();
		} catch (Exception e) {
			return false;
		}
	}

	String mPath;
	/**
	 * Returns true at once; success or failure arrives later as OPEN_SUCCESS or an error event
	 * from the background thread.
	 */
	public boolean media_open(final String filepath) {
		new Thread(){
			@Override
			public void run() {
				DLog.i(TAG, "media_open ");

				// A player closed by media_close is rebuilt here with the same listeners.
				if (mMediaPlayer == null) {
					mMediaPlayer = new MediaPlayer();
					// 设置监听器
					mMediaPlayer.setOnBufferingUpdateListener(SplendidPlayer.this);
					mMediaPlayer.setOnCompletionListener(SplendidPlayer.this);
					mMediaPlayer.setOnErrorListener(SplendidPlayer.this);
					mMediaPlayer.setOnInfoListener(SplendidPlayer.this);
					mMediaPlayer.setOnPreparedListener(SplendidPlayer.this);
					mMediaPlayer.setOnSeekCompleteListener(SplendidPlayer.this);
					mMediaPlayer
							.setOnVideoSizeChangedListener(SplendidPlayer.this);
					mMediaPlayer.reset();
				}

				mbMediainfo_ok = false;
				FileInputStream in = null;
				Timer timer = null;
				try {
					// Fires only if setDataSource is still blocking after OPEN_TIME_OUT and sends
					// an error with arg2 1.
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							DLog.i(TAG,"setDataSource onError");
							// the open thread still uses the player: it closes the player itself
							if (mMediaPlayer != null) {
								TeaSysPlayerNotifyJava(handle, mEventError, 0, 1);
							}
						}
					};
					timer = new Timer();
					timer.schedule(task, OPEN_TIME_OUT);

					mPath = filepath;
                    // Paths starting with "/" are opened as a local file and passed by descriptor;
                    // any other string goes to setDataSource as is.
                    if (filepath.startsWith("/")) {
						in = new FileInputStream(new File(filepath));
						mMediaPlayer.setDataSource(in.getFD());
					} else {
						mMediaPlayer.setDataSource(filepath);
					}

					timer.cancel();
					// TimerTask.cancel returns false here only if the timeout already ran, meaning
					// the error was sent while setDataSource blocked, so the thread only tears
					// down.
					if (!task.cancel()) {
						// the open timed out and its error is reported
						media_uninit();
						return;
					}

					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mbMediaAvailable = false;

					if ((null != mSurfaceView)
							&& (mSurfaceView.getVisibility() == View.VISIBLE)) {
						mMediaPlayer.setDisplay(mSurfaceView.getHolder());
					}

					// OPEN_SUCCESS is sent before preparing, and prepare() then blocks this same
					// background thread.
					TeaSysPlayerNotify(handle, mOpenSuccess, 0, 0);

					media_prepare();

				} catch (Exception e) {
					media_uninit();
					e.printStackTrace();
					DLog.e(TAG, "Exception: open fail " + e.getMessage());
					TeaSysPlayerNotifyJava(handle, mEventError, 0, 0);
				} finally {
					if (timer != null) {
						timer.cancel();
					}
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
		return true;
	}

	/**
	 * Polling stops only if the player is actually playing; with no player the thrown exception
	 * becomes an error event and false.
	 */
	public boolean media_pause() {
		DLog.i(TAG, "start media_pause");
		try {
			if (mMediaPlayer.isPlaying()) {
				stopPositionTimerTask();
				mMediaPlayer.pause();
                DLog.i(TAG, "end media_pause()");
			}
			return true;
		} catch (Exception e) {
			TeaSysPlayerNotifyJava(handle, mEventError, 0, 0);
			return false;
		}
	}

	/**
	 * Called by onPrepared and onSeekComplete; the poller restarts so position and stall tracking
	 * resume. A failure releases the player and reports an error.
	 */
	public boolean media_play() {
		DLog.i(TAG, "media_play");

		try {

			mMediaPlayer.start();
			stopPositionTimerTask();
			startPositionTimerTask();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			media_uninit();

			TeaSysPlayerNotifyJava(handle, mEventError, 0, 0);
			return false;
		}
	}

	int mSeek;

	/**
	 * Always returns 0.
	 */
	public int media_seek_to(int ms) {
		DLog.i(TAG, "media_seek_to,mbMediaAvailable:" + mbMediaAvailable + " ms="
				+ ms + ", mbAtomicSeek=" + mbAtomicSeek + ", mSeek=" + mSeek);
		// A seek is refused while another is in flight; a seek to 0 leaves mSeek at 0, so the next
		// request is accepted even before completion.
		if (!mbAtomicSeek && mSeek != 0) {
			DLog.i(TAG, "media_seek_to already in seeking");
			return 0;
		}

		mSeek = ms;
		mbAtomicSeek = false;

		// Once prepared, the seek pauses, which also stops polling, and clears mIsRealPlaying so
		// the next advance sends READY_TO_PLAY again. It drops any stall timeout and sends
		// BUFFERING_START; onSeekComplete then restarts playback.
		if (mbMediaAvailable) {
			try {
				media_pause();
				mIsRealPlaying = false;
				postionChangedTimes = 0;
				mMediaPlayer.seekTo(ms);
                DLog.i(TAG, "media_seek_to, seekTo()");
                this.cancelBufferingTimerTask();
				bufferingOnPlaying = false;
				TeaSysPlayerNotify(handle, mEventBufferingStart, 0, 0);
			} catch (Exception e) {
				DLog.e(TAG, "Exception: seek fiail " + e.getMessage());
				mbMediaAvailable = false;
			}
		} else {
			if (ms > 0) {
				try {
					mMediaPlayer.seekTo(ms);
				} catch (Exception e) {
					TeaSysPlayerNotifyJava(handle, mEventError, 0, 0);
					DLog.e(TAG, "Exception: SplendidPlayer seek error " + e.getMessage());
				}
			}
		}

		return 0;
	}

	/**
	 * Turns the two corners into margins and a size; x0=100, x1=740 gives leftMargin 100 and width
	 * 640. The surface's layout params must be RelativeLayout.LayoutParams or the cast throws.
	 */
	public void media_set_video_display(int x0, int y0, int x1, int y1,
			boolean bAbsolute) {
		DLog.i(TAG, "video display media_set_video_display left right:" + x0 + " " + x1);
		if (mSurfaceView != null) {
			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
			layoutParam.leftMargin = x0;
			layoutParam.topMargin = y0;
			layoutParam.width = x1 - x0;
			layoutParam.height = y1 - y0;
			mSurfaceView.setLayoutParams(layoutParam);
		}
	}

	/**
	 * Always returns true; outcomes are reported only through events.
	 */
	public boolean media_prepare() {
		try {
			DLog.i(TAG, "media_prepare");
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    DLog.i(TAG, "media_prepare timeout onError");
                    TeaSysPlayerNotifyJava(handle, mEventError, 0, 3);
                }
            };
            // Stored in the static field so onPrepared, media_close and media_uninit can cancel
            // it; if none does within 15 s, an error with arg2 3 is sent.
            prepare_task = task;
            prepare_timer.schedule(task, PREPARE_TIME_OUT);
			mMediaPlayer.prepare();
		} catch (Exception e) {
			// An IllegalStateException is only logged, with no error event; other exceptions
			// report an error through the latch.
			if (e instanceof IllegalStateException)
				DLog.e(TAG, "Exception: media_prepare error1 IllegalStateException do nothing");
			else {
				DLog.e(TAG, "Exception: media_prepare error2 " + e.toString());
				TeaSysPlayerNotifyJava(handle, mEventError, 0, 0);
			}
		}
		return true;
	}

	public int media_set_audio_volume_value(int value) {
		return 0;
	}

	/**
	 * Sends CLOSE_SUCCESS after stop() while the player is still held; media_close releases it.
	 */
	public boolean media_stop() {
		DLog.i(TAG, "media_stop");
		try {
			stopPositionTimerTask();

			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
			}

            DLog.i(TAG, "media_stop: media_close success send");
            TeaSysPlayerNotify(handle, mCloseSuccess, 0, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
	}

	/**
	 * Safe to call with no player: it still clears the surface and seek state and cancels both
	 * timeouts.
	 */
	public boolean media_uninit() {
		mSurfaceView = null;
		DLog.i(TAG, "media_uninit");
		mSeek = 0;
		cancelBufferingTimerTask();
        cancelPreparedTimerTask();
		try {
			if (mMediaPlayer != null) {
				media_close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Only the event is forwarded; percent is not passed on.
	 */
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		DLog.i(TAG, "onBufferingUpdate percent:" + percent);
		TeaSysPlayerNotify(handle, mEventBufferingUpdate, 0, 0);
	}

	public void onCompletion(MediaPlayer mp) {
		DLog.i(TAG, "jni_java onCompletion");
		TeaSysPlayerNotify(handle, mEventPlayBackComplete, 0, 0);
	}

	/**
	 * Releases the player and reports an error with arg2 1 only while a player exists, so a late
	 * callback after teardown sends nothing.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		DLog.i(TAG, "onError jni_java onError what:" + what);
		if (mMediaPlayer != null) {
			media_uninit();

			TeaSysPlayerNotifyJava(handle, mEventError, 0, 1);
		}
		return false;
	}

	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		DLog.i(TAG, "onInfo jni_java onInfo what:" + what + " extra:" + extra);
		if (what == MediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
			DLog.d(TAG, "[onInfo]duration:" + mp.getDuration());
		}
		return false;
	}

	/**
	 * Marks the media seekable and cancels the prepare timeout before starting playback;
	 * READY_TO_PLAY comes later, from the poller.
	 */
	public void onPrepared(MediaPlayer mp) {
		mbMediainfo_ok = true;
		mbMediaAvailable = true;

        cancelPreparedTimerTask();

		DLog.i(TAG, "onPrepared get duration =" + mp.getDuration());

		media_play();
	}

	/**
	 * Clearing mSeek lets the poller report positions again after a seek.
	 */
	public void onSeekComplete(MediaPlayer mp) {
		DLog.i(TAG, "onSeekComplete...mbAtomicSeek: " + mbAtomicSeek);

		if (!mbAtomicSeek) {
			media_play();
			mbAtomicSeek = true;
		}

		mSeek = 0;
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	/**
	 * Runs every 250 ms and does work only while the player is playing. Exceptions are logged so a
	 * failed call does not end the task.
	 */
	class PositionTimerTask extends TimerTask {

		public void run() {
			if (mMediaPlayer == null)
			{
				return;
			}

			try {
				DLog.i(TAG, "[TimerTask], mMediaPlayer.isPlaying(): "+mMediaPlayer.isPlaying()+" postionChangedTimes:"+postionChangedTimes);
				if (mMediaPlayer.isPlaying()) {
					int playpos = mMediaPlayer.getCurrentPosition();
					DLog.i(TAG, "playpos = " + playpos + " duration= "+ mMediaPlayer.getDuration() + " last= " + last +
							" posEqualLastTimes= " + posEqualLastTimes + " bufferingOnPlaying: " + bufferingOnPlaying +
							" mSeek= " + mSeek);

					// An unchanged nonzero position counts as a stalled tick; with last=4000, two
					// more readings of 4000 give counts 1 and 2, and the second starts buffering
					// about 500 ms in.
					if (playpos == last && last != 0)
					{
						posEqualLastTimes++;

						// position stuck for more than one tick: treat as buffering
						if (posEqualLastTimes > 1  && !bufferingOnPlaying)
						{
                            mediaPlayerStartBuffering(BUFFERING_TIME_OUT);
                            postionChangedTimes = 0;
						}
					}
					else
					{
						//在seeking的时候不处理
						if (mSeek != 0) {
							return;
						}

						boolean positionChanged = false;
						// Only forward motion counts as change; a lower reading, such as after a
						// backward seek, is still stored in last and reported.
						if (playpos > 0 && (playpos - last > 0)) {
								positionChanged = true;
						}

						boolean notifyPrepared = false;
						if (!mIsRealPlaying && positionChanged)
						{
							mIsRealPlaying = true;

							//通知播放
							notifyPrepared = true;
							TeaSysPlayerNotify(handle, mEventPrepared, 0, 0);
							DLog.i(TAG, "[TimerTask], send to jni ready to play");
						}

                        if(positionChanged){
                            postionChangedTimes++;
                            DLog.i(TAG, "[TimerTask], notifyPrepared:"+ notifyPrepared);
                            // Skipped on the tick that already sent READY_TO_PLAY, so the event is
                            // not sent twice.
                            if(bufferingOnPlaying && !notifyPrepared){
                                mediaPlayerStopBuffering();
                            }
                        }

                        posEqualLastTimes = 0;

						last = playpos;

						// The current position in milliseconds goes in arg2.
						TeaSysPlayerNotify(handle, mEventProgressInd, 0,
								playpos);
					}
				}

			} catch (Exception e) {
				DLog.e(TAG, "Exception: timer error:" + e.getMessage());
			}
		}
	}

    private void cancelBufferingTimerTask(){
        if(SplendidPlayer.bufferingTask != null){
            SplendidPlayer.bufferingTask.cancel();
            SplendidPlayer.bufferingTask = null;
        }
    }

    /**
     * Marks the stall, tells native code, and replaces any earlier stall timeout. After time ms,
     * if the stall is still marked, polling stops and an error with arg2 3 is sent.
     */
    private void mediaPlayerStartBuffering(int time){
        DLog.i(TAG, "mediaPlayerStartBuffering");
        bufferingOnPlaying = true;
        TeaSysPlayerNotify(handle, mEventBufferingStart, 0, 0);
        this.cancelBufferingTimerTask();

        SplendidPlayer.bufferingTask = new TimerTask() {
            @Override
            public void run() {
                DLog.i(TAG, "mediaPlayerStartBuffering time out");
                if (bufferingOnPlaying) {
                    stopPositionTimerTask();
                    TeaSysPlayerNotifyJava(handle, mEventError, 0, 3);
                }
            }
        };
        SplendidPlayer.bufferingTimer.schedule(bufferingTask, time);
    }

    /**
     * Called when the position advances during a stall; it cancels the timeout and sends
     * READY_TO_PLAY to end buffering.
     */
    private void mediaPlayerStopBuffering(){
        cancelBufferingTimerTask();
        bufferingOnPlaying = false;
        posEqualLastTimes = 0;
        DLog.i(TAG, "mediaPlayerStopBuffering, mEventPrepared");
        TeaSysPlayerNotify(handle, mEventPrepared, 0, 0);
    }

	/**
	 * Ordinals are the event codes sent to native code, as the trailing comments show.
	 */
	enum TeaSysPlayerUIMessage {
		TEA_PLAYER_MESSAGE_NONE,
        TEA_PLAYER_MESSAGE_BUFFERING_START,  //1
		TEA_PLAYER_MESSAGE_PAUSE_RESULT,     //2
		TEA_PLAYER_MESSAGE_BUFFERING_PERCENT,//3
		TEA_PLAYER_MESSAGE_OPEN_SUCCESS,     //4
		TEA_PLAYER_MESSAGE_OPEN_FAILED,      //5
		TEA_PLAYER_MESSAGE_MEDIA_CURRENT_POS,//6
		TEA_PLAYER_MESSAGE_READY_TO_PLAY,    //7
		TEA_PLAYER_MESSAGE_SEEK_THUMBNAIL,   //8
		TEA_PLAYER_MESSAGE_NOTIFICATION,     //9
		TEA_PLAYER_MESSAGE_DISPLAY_FRAME,    //10
		TEA_PLAYER_MESSAGE_CLOSE_SUCCESS,    //11
		TEA_PLAYER_MESSAGE_HW_START_ERR,     //12
		TEA_PLAYER_MESSAGE_END_OF_FILE,      //13
		TEA_PLAYER_MESSAGE_AUTHORIZED,       //14
		TEA_PLAYER_MESSAGE_END
	};

    /**
     * Implemented in native code; the handle passed back is the one stored by media_init.
     */
    public static native void TeaSysPlayerNotify(long handle, int what, int arg1, int arg2);

    /**
     * Forwards only the first call after media_init; later errors are dropped until the latch is
     * cleared.
     */
    public static void TeaSysPlayerNotifyJava(long handle, int what, int arg1, int arg2) {
        if (!SplendidPlayer.errored) {
            SplendidPlayer.errored = true;
            TeaSysPlayerNotify(handle, what, arg1, arg2);
        }
    }
}
