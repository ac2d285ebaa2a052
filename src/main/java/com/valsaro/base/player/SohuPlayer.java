/*
 * Adapts the SohuMediaPlayer singleton to the BasePlayer interface. play() stores the source
 * parameters and, in video mode, builds a ValsaRoView and runs startPlay, which re-initialises the
 * native player, clears queued messages, sets the data source and display, and prepares. Most
 * native callbacks arrive through mSohuMediaPlayerListener, which posts them to mListenerHandler;
 * the handler then updates the play state and calls the BasePlayer listeners. Frame rendering and
 * seek completion skip the handler and run on the calling thread. The segment list that the player
 * reports drives seekTo and the fast-forward and rewind step helpers.
 */
package com.valsaro.base.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.sohu.player.SohuMediaPlayer;
import com.sohu.player.SohuMediaPlayerItem;
import com.sohu.player.SohuMediaPlayerListener;
import com.valsaro.base.entity.Segment;
import com.valsaro.base.log.SdkLogger;
import com.valsaro.base.utils.AppContext;
import com.valsaro.base.widget.ValsaRoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SohuPlayer extends BasePlayer {

    /**
     * Assigned in init and set to null by release. Every public method checks it for null, so
     * calls made after release do nothing, and play() returns early.
     */
    private SohuMediaPlayer mSohuMediaPlayer   = null;
    /**
     * Used only to switch keep-screen-on; the native player is given mVideoView as its display,
     * not this holder.
     */
    private SurfaceHolder   mSurfaceHolder     = null;
    private PowerManager.WakeLock mWakeLock    = null;
    /**
     * Together with mScreenOnWhilePlaying, this decides keep-screen-on: the screen stays on only
     * when both are true.
     */
    private boolean mStayAwake;
    private boolean mScreenOnWhilePlaying;
    private ValsaRoView mVideoView;

    private int mDecodeType;

    /**
     * The values from mUri through isAsync are stored by play() and replayed by startPlay.
     */
    private String mUri;
    private int mStart;
    private int mVideoType;
    private int isDRM;
    private boolean isAsync;

    private boolean needStart = false;

    /**
     * Replaced wholesale whenever the player reports segments. The binary searches below assume
     * the list is ordered by start time in milliseconds. The capacity of 200 only presizes the
     * initial empty list.
     */
    private ArrayList<Segment> segmentList = new ArrayList<Segment>(200);

    private static final String LIB_SOHU_PLAYER_JNI_NAME = "libsohuplayer_jni.so";

    /**
     * Message codes for mListenerHandler: arg1 and arg2 carry integer payloads, and obj carries
     * the caton text or the segment list.
     */
    private static final int MSG_BUFFERING_UPDATE  = 0x00ff0001;
    private static final int MSG_PREPARED          = 0x00ff0002;
    private static final int MSG_ERROR_REPORT      = 0x00ff0003;
    private static final int MSG_COMPLETE          = 0x00ff0004;
    private static final int MSG_VIDEO_SIZE_CHANGED   = 0x00ff0005;
    private static final int MSG_RENDER_VIDEO_FRAME    = 0x00ff0006;
    private static final int MSG_CATON_ANALYSIS        = 0x00ff0007;
    private static final int MSG_DECODE_TYPE_CHANGE    = 0x00ff0008;
    private static final int MSG_UPFATE_SEGMENT        = 0x00ff0009;


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this player, so
     * every case below runs on that thread.
     */
    private Handler mListenerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SdkLogger.d("mListenerHandler,msg:" + msg.what);

            switch (msg.what) {
            // Stops the native player before reporting, so the error listener sees a stopped
            // player; arg1 is the code and arg2 the extra.
            case MSG_ERROR_REPORT:
                if (null != mSohuMediaPlayer)
                    mSohuMediaPlayer.stop();
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(SohuPlayer.this, msg.arg1, msg.arg2);
                }
                break;
            // arg1 is the percentage; onBufferingStart posts 0 here, so the listener sees 0 first
            // and then the updates.
            case MSG_BUFFERING_UPDATE:
                if (mOnBufferedListener != null) {
                    mOnBufferedListener.onBuffered(SohuPlayer.this, msg.arg1);
                }
                break;
            case MSG_PREPARED:
                // The size is read from the player, then passed to the view and to the size
                // listener, and only after that is onPrepared called. This way layout is ready
                // before the client reacts.
                setPlayState(STATE_PREPARED);
                if (mVideoView != null)
                    mVideoView.onVideoSizeChanged(SohuPlayer.this, getVideoWidth(), getVideoHeight());
                if (mOnVideoSizeChangedListener != null)
                    mOnVideoSizeChangedListener.onVideoSizeChanged(SohuPlayer.this, getVideoWidth(), getVideoHeight());

                if (mOnPreparedListener != null)
                    mOnPreparedListener.onPrepared(SohuPlayer.this);

                // start() sets PLAYING only when the native play() succeeds. Without autoplay the
                // state moves from PREPARED straight to PAUSED.
                SdkLogger.d("MSG_PREPARED, mAutoPlay:" + mAutoPlay);
                // need start;
                if (mAutoPlay)
                    start();
                else
                    setPlayState(STATE_PAUSED);
                break;

            case MSG_VIDEO_SIZE_CHANGED:
                SdkLogger.d("MSG_VIDEO_SIZE_CHANGED");
                if (mVideoView != null) {
                    mVideoView.onVideoSizeChanged(SohuPlayer.this, msg.arg1, msg.arg2);
                }

                if (mOnVideoSizeChangedListener != null)
                    mOnVideoSizeChangedListener.onVideoSizeChanged(SohuPlayer.this, msg.arg1, msg.arg2);
                break;

            case MSG_COMPLETE:
                // The completion listener runs before the state changes, so it still sees the
                // previous play state.
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(SohuPlayer.this);
                }

                setPlayState(STATE_COMPLETED);
                break;

            case MSG_CATON_ANALYSIS:
                if (mOnCatonAnalysisListener != null) {
                    mOnCatonAnalysisListener.onReportCatonInfo((String) msg.obj);
                }
                break;

            // Decode-type changes are posted but ignored here.
            case MSG_DECODE_TYPE_CHANGE:
                break;

            case MSG_UPFATE_SEGMENT:
                // Takes the very list object the player posted (an unchecked cast), so later seeks
                // use that reference.
                segmentList = (ArrayList<Segment>) msg.obj;
                for (Segment t : segmentList)
                {
                    SdkLogger.d( "segment:" + t.toString());
                }
                SdkLogger.i( "segmentList update：" + segmentList.size());
                break;

            default:
                break;
            }
        }
    };

    /**
     * Bridges native callbacks to this class: most of them only log and post to the handler, so
     * state changes stay on the handler's thread.
     */
    private SohuMediaPlayerListener mSohuMediaPlayerListener = new SohuMediaPlayerListener() {
        @Override
        public void onErrorReport(int code, int extra) {
            SdkLogger.d("onErrorReport, code:" + code + ", extra:" + extra);
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_ERROR_REPORT,
                    code, extra));
        }

        @Override
        public void onPrepared() {
            SdkLogger.d("onPrepared()");
            mListenerHandler.sendEmptyMessage(MSG_PREPARED);
        }

        @Override
        public void onComplete() {
            SdkLogger.d("onComplete()");
            mListenerHandler.sendEmptyMessage(MSG_COMPLETE);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            SdkLogger.d("onVideoSizeChanged, width:" + width + ", height:" + height);
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_VIDEO_SIZE_CHANGED,
                    width, height));

        }

        // Runs on the caller's thread without the handler; the arguments are cast to Bitmap and
        // Rect for both the view and the listener.
        public void onRenderVideoFrame(Object bitmap, Object rect) {
            if (mVideoView != null)
                mVideoView.onRenderVideoFrame((Bitmap) bitmap, (android.graphics.Rect) rect);

            if (mOnRenderVideoFrameLisener != null) {
                mOnRenderVideoFrameLisener.onRenderVideoFrame((Bitmap) bitmap,
                        (Rect) rect);
            }
        }

        @Override
        public void onCatonAnalysis(String info) {
            SdkLogger.d("onCatonAnalysis, info:" + info);
            mListenerHandler.sendMessage(mListenerHandler
                    .obtainMessage(MSG_CATON_ANALYSIS, info));
        }

        @Override
        public void onRecvAudioData(byte[] bb) {

        }
        @Override
        public void onDecodeTypeChange(int openedType) {
            SdkLogger.d("onDecodeTypeChange, type:" + openedType);
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_DECODE_TYPE_CHANGE,
                    openedType, 0));
        }

        public void onOpenSucess() {
            SdkLogger.v("onOpenSucess ");
        }

        @Override
        public void onBufferingStart() {
            SdkLogger.d("onBufferingStart");
            // Reported as a buffering update of 0 percent; there is no separate buffering-start
            // event.
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_BUFFERING_UPDATE,
                    0, 0));
        }

        @Override
        public void onBufferingUpdate(int percent, int buffedSize) {
            SdkLogger.d("onBufferingUpdate, percent:" + percent);

            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_BUFFERING_UPDATE,
                    percent, 0));
        }

        @Override
        public void onUpdatePlayPosition(int pos) {
            SdkLogger.d("onUpdatePlayPosition:" + pos);
        }

        @Override
        public void onUpdateDuration(int duration) {
            SdkLogger.d("onUpdateDuration:" + duration);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onUpdateSegmentList(List<Segment> l) {

            // Posts the list itself; the handler adopts that same reference as segmentList.
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_UPFATE_SEGMENT,
                    l));
        }

        @Override
        public void onSeekComplete(final int prev_pos) {
            // Called directly rather than posted, so the seek-complete listener runs on whichever
            // thread the player calls from.
            onSohuPlayerSeekComplete();
        }

        @Override
        public void onDLNANewVideoUrl(String newUrl) {
            // do nothing
        }

        public void onDecoderStatusReport(int what, String msg) {
            // do nothing
        }

        public void onWillPlay() {
            // do nothing
        };
    };

    private void onSohuPlayerSeekComplete() {
        if (mOnSeekCompleteListener != null)
            mOnSeekCompleteListener.onSeekComplete(SohuPlayer.this);
    }

    /**
     * The type is set before init, so the player is configured as soon as it is constructed.
     */
    public SohuPlayer() {
        super();
        setType(TYPE_SOHU);
        init();
    }

    private void init() {
        // The singleton is assigned even when unsupported; the early return below then leaves the
        // files path, listener and screen size unset, so no callbacks arrive.
        mSohuMediaPlayer = SohuMediaPlayer.getInstance();

        if (!SohuMediaPlayer.isSupportSohuPlayer()) {
            SdkLogger.d("SohuMediaPlayer is not supported");

            return;
        }

        // The data directory is passed with a trailing separator.
        String appPath = AppContext.getInstance().getDataDir();
        appPath += File.separator;
        SdkLogger.d("data dir:" + appPath);
        mSohuMediaPlayer.setAppFilesPath(appPath);
        mSohuMediaPlayer.setPlayListener(mSohuMediaPlayerListener);

        // The new DisplayMetrics is replaced by the context's; the native player is initialised
        // with the screen size in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        Context context = AppContext.getContext();
        dm = context.getResources().getDisplayMetrics();
        mSohuMediaPlayer.init(dm.widthPixels, dm.heightPixels);
    }

    public static boolean isSupported() {
        return SohuMediaPlayer.getInstance().isSupportSohuPlayer();
    }

    public void setDebugInfo(boolean debugInfo) {
        SdkLogger.d("setDebugInfo:"+debugInfo);
    }

    @Override
	public void setDataSource(String path, int startPos, int videoType, int decodeType, int isDRM) {
        SdkLogger.d("setDataSource, path:" + path + ", startPos:" + startPos + ", videoType:" + videoType);
        if (null != mSohuMediaPlayer) {
            SohuMediaPlayerItem item = new SohuMediaPlayerItem();
            item.path = path;
            item.startPos = startPos;
            item.defType = videoType;
            item.decodeType = decodeType;
            item.isDRM = isDRM;

            mSohuMediaPlayer.setDataSource(item);
        }
    }

    @Override
    public void setDisplay(final SurfaceHolder sh) {
        SdkLogger.d("setDisplay");
        mSurfaceHolder = sh;
        if (mSohuMediaPlayer != null) {
            mSohuMediaPlayer.setDisplay(mVideoView);
        }

        updateSurfaceScreenOn();
    }


    @Override
    public void prepare(int start) {
        SdkLogger.d("prepare, sec:" + start);
        if (null != mSohuMediaPlayer) {
            // PREPARING is set before the native call. Only MSG_PREPARED moves the state on, which
            // applies to both prepare variants.
            setPlayState(STATE_PREPARING);
            mSohuMediaPlayer.prepare(start);
        }
    }


    @Override
    public void prepareAsync(int start) {
        SdkLogger.d("prepareAsync, sec"+ start);
        if (null != mSohuMediaPlayer) {
            setPlayState(STATE_PREPARING);
            mSohuMediaPlayer.prepareAsync(start);
        }
    }

    @Override
    public void start() {
        SdkLogger.d("start()");
        // Repeat calls while playing do nothing. The awake flags are set before play(), and a
        // failed play() leaves the state unchanged.
        if (isPlaying()) {
            return;
        }

        stayAwake(true);
        if (null != mSohuMediaPlayer) {
            if (mSohuMediaPlayer.play()) {
                setPlayState(STATE_PLAYING);
            }
        }
    }

    @Override
    public void stop() {
        SdkLogger.d("stop()");
        // The awake flags are cleared even if the native stop() fails.
        stayAwake(false);
        if (null != mSohuMediaPlayer) {
            if (mSohuMediaPlayer.stop()) {
                setPlayState(STATE_STOPPED);
                    }
                }
    }

    @Override
    public void pause() {
        SdkLogger.d("pause()");
        // Only a playing player pauses; other states return without touching the wake flags.
        if (!isPlaying()) {
            return;
        }
        stayAwake(false);
        if (null != mSohuMediaPlayer) {
            if (mSohuMediaPlayer.pause()) {
                SdkLogger.d("mSohuMediaPlayer.pause()");
                setPlayState(STATE_PAUSED);
                    }
                }
    }

    private void stayAwake(boolean awake) {
        SdkLogger.d("stayAwake, awake:" + awake);
        // The held state is checked first, so the lock is never acquired or released twice.
        // mStayAwake is updated regardless of the lock and feeds keep-screen-on.
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        SdkLogger.d("setScreenOnWhilePlaying, screenOn:" + screenOn);
        // Acts only on a change. Turning it on without a holder is stored but only logged, and
        // takes effect once setDisplay supplies a holder.
        if (mScreenOnWhilePlaying != screenOn) {
            if (screenOn && mSurfaceHolder == null) {
                SdkLogger.w("setScreenOnWhilePlaying(true) is "
                        + "ineffective without a SurfaceHolder");
            }
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    private void updateSurfaceScreenOn() {
        SdkLogger.d("updateSurfaceScreenOn");
        if (mSurfaceHolder != null) {
            // Keep-screen-on requires both flags: for example, after pause() clears mStayAwake,
            // the screen may sleep even though mScreenOnWhilePlaying is true.
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    @Override
    public int getVideoWidth() {
        int width = 0;
        if (null != mSohuMediaPlayer) {
            width = mSohuMediaPlayer.getVideoWidth();
            }

        SdkLogger.d("getVideoWidth:" + width);
        return width;
    }

    @Override
    public int getVideoHeight() {
        int height = 0;
        if (null != mSohuMediaPlayer) {
            height = mSohuMediaPlayer.getVideoHeight();
            }

        SdkLogger.d("getVideoHeight:" + height);
        return height;
    }

    @Override
    public int getVolume() {
        return 0;

    }

    @Override
    public void setVolume(Float leftGain, Float rightGain) {
    }

    @Override
    public void seekTo(int msec) {
        SdkLogger.d("seekTo, msec:" + msec);
        if (null != mSohuMediaPlayer){

            // seeks past the start of the last segment land just after that start
            if (segmentList.size()>0)
            {
                int segmentEnd = segmentList.get(segmentList.size()-1).getStart();
                if (msec > segmentEnd)
                {
                    msec = segmentEnd + 1000;
                    if (msec > getDuration()) {
                        msec = segmentEnd + 100;
                    }
            }

            }

            mSohuMediaPlayer.seekTo(msec);
        }
    }

    @Override
    public int getCurrentPosition() {
        int pos = 0;
        // Negative positions from the player are reported as 0; getDuration below does the same.
        if (null != mSohuMediaPlayer)
            pos = mSohuMediaPlayer.getPlayPostion();

        if (pos < 0)
            pos = 0;

        return pos;
    }

    @Override
    public int getDuration() {
        int duration = 0;

        if (null != mSohuMediaPlayer)
            duration = mSohuMediaPlayer.getDuration();

        if (duration < 0)
            duration = 0;

        return duration;
    }

    @Override
    public void release() {
        SdkLogger.d("release");
        // The wake state and listeners are cleared before the native release, so no listener is
        // called during teardown. Holder and lock references are dropped afterwards.
        stayAwake(false);
        updateSurfaceScreenOn();
        unRegisterListeners();
        if (null != mSohuMediaPlayer) {
            mSohuMediaPlayer.release();
            mSohuMediaPlayer = null;
            }
        mSurfaceHolder = null;
        mWakeLock = null;
        setPlayState(STATE_STOPPED, false);
    }

    @Override
    public void reset() {
        SdkLogger.d("reset()");
        // Removes all queued messages so that a prepared or error message from the previous
        // session cannot fire after new playback starts, and autoplay is re-enabled.
        setAutoPlay(true);
        mListenerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void selectAudioTrack(int track) {
    }

    /**
     * Order matters: init re-registers the listener, reset drops stale messages, and the source
     * and display must be set before preparing. In video mode, play() must create mVideoView
     * first. The exceptions are rethrown unchanged.
     */
    void startPlay() {
        init();
        reset();
        try {
            setDataSource(mUri, mStart, mVideoType, mDecodeType, isDRM);
            if (mMode == MODE_VIDEO) {
                setDisplay(mVideoView.getHolder());
            }
            setAudioStreamType(AudioManager.STREAM_MUSIC);
            setScreenOnWhilePlaying(true);

            SdkLogger.d("************isAsync:" + isAsync);
            if (isAsync) {
                prepareAsync(mStart);
            } else {
                prepare(mStart);
            }

            SdkLogger.d("************after prepare:" + isAsync);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (IllegalStateException e) {
            throw e;
        }

    }

    @Override
    public void play(String uri, int sec, int videoType, boolean isAsync, int decode_type, int isDRM) throws IllegalArgumentException,
            IllegalStateException, IOException {
        // After release this does nothing. Outside video mode the parameters are stored but
        // playback does not start.
        if (mSohuMediaPlayer == null)
            return;

        mUri = uri;
        mStart = sec;
        mVideoType = videoType;
        mDecodeType = decode_type;
        this.isAsync = isAsync;
        needStart = true;
        this.isDRM = isDRM;

        if (mMode == MODE_VIDEO) {
            mVideoView = new ValsaRoView(AppContext.getContext());
            if (mOnVideoViewBuildListener != null)
                mOnVideoViewBuildListener.onBuild(mVideoView);

            startPlay();
        }
    }

    @Override
    public int setPlayRate(float rate) {
        if (null != mSohuMediaPlayer) {
            mSohuMediaPlayer.SetPlaybackRate(rate);
        }

        return 0;
    }

    @Override
    public int getCurrentSpeed() {
        if (null != mSohuMediaPlayer) {
            return mSohuMediaPlayer.GetCurrentSpeed();
        }
        return 0;
    }

    /**
     * Returns the number of seconds to add to reach the start of the next segment, rounded up to a
     * whole second. It returns -1 when there are no segments, when the position is at or past the
     * last segment's start, or when the search misses.
     */
    public int getFastForwardIncrementInSec(int currentPosInSec)
    {

        SdkLogger.i( "ff seekStart:" + currentPosInSec);
        int seeksec = currentPosInSec;
        if (segmentList.size() == 0)
        {
            return -1;
        }

        // Compares whole seconds, with the segment start truncated: a start of 600700 ms counts as
        // 600.
        if (currentPosInSec >= segmentList.get(segmentList.size() - 1).getStart() / 1000)
        {
            return -1;
        }

        int seekStart = currentPosInSec;
        // The key is in milliseconds, so the result depends on how Segment compares itself with an
        // integer millisecond position; a negative result means no match.
        int index = Collections.binarySearch(segmentList, seekStart * 1000);

        if (index < 0){
            return -1;
        }

        SdkLogger.i( "ff seekStart in segment " +  index);
        // round the next segment's start up to whole seconds
        seekStart = segmentList.get(index + 1).getStart();
        // Rounds up. For example, at 65 s with the next start at 70500 ms, 70500 / 1000 is 70,
        // incremented to 71, so the result is 6.
        if (seekStart % 1000 == 0)
        {
            seekStart /= 1000;
        }
        else
        {
            seekStart /= 1000;
            seekStart++;
        }

        seeksec = seekStart - currentPosInSec;

        return seeksec;
    }

    /**
     * Returns the number of seconds to subtract to jump back to a segment start. It returns 0
     * inside the first segment and -1 with no segments or a search miss.
     */
    public int getRewindDecrementInSec(int currentPosInSec){
        int seeksec = currentPosInSec;

        if (segmentList.size() == 0)
            return -1;

        SdkLogger.i( "rewind seekStart:" + currentPosInSec);

        if (currentPosInSec <= segmentList.get(0).getEnd() / 1000)
            return 0;
        int seekStart = currentPosInSec;

        int index = Collections.binarySearch(segmentList, seekStart * 1000);

        if (index < 0)
        {
            return -1;
        }

        SdkLogger.i( "rewind seekStart find in segment:" + index);

        // Unless the position sits exactly on the matched segment's end second, the step goes back
        // one segment. For example, if 25000 matches index 2 ending at 30000, index becomes 1; if
        // that segment starts at 10000, the result is 15.
        if (seekStart != segmentList.get(index).getEnd() / 1000)
        {
            index--;
        }

        seekStart = segmentList.get(index).getStart() / 1000;

        seeksec = currentPosInSec - seekStart;

        // too close to this segment's start, go back one more segment
        if (seeksec <= 5) {
            if (index > 0) {
                index--;
                seekStart = segmentList.get(index).getStart() / 1000;
                seeksec = currentPosInSec - seekStart;
            }
        }

        // Division truncated a fractional start downward, so one is subtracted. For example, a
        // start of 10500 gives 10; at 25 s the result is 14, which lands at 11 s, not before 10.5
        // s.
        if (segmentList.get(index).getStart() % 1000 != 0)
            seeksec--;

        return seeksec;
    }
}
