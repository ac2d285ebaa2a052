/*
 * Adapts a SofaMediaPlayer to the BasePlayer contract and reports its callbacks back through
 * BasePlayer's listener fields. play() stores the request in fields, and startPlay() subscribes to
 * init(), which stops and releases any earlier players, builds new ones and a SofaVideoView. When
 * that view's surface is created, the consumer resets, sets the data source and prepares. Each
 * player's PlayerEventListener turns engine callbacks into Handler messages, and ListenerHandler
 * replays them to listeners and drives the state machine. For example, MSG_PREPARED leads to the
 * optional seek and start. The shared state is mPlayerList[mCurPlayerIndex], mStart and
 * isSurfaceDestroyed; most public calls quietly do nothing while checkPlayer() fails.
 */
package com.valsaro.base.player;

import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.sohu.sofa.sofaplayer.event.OnShowGifDialogEvent;
import com.sohu.sofa.sofaplayer.event.OnShowScreenshotDialogEvent;
import com.sohu.sofa.sofaplayer.listener.IPlayerEventListener;
import com.sohu.sofa.sofaplayer.util.SettingUtils;
import com.sohu.sofa.sofaplayer_java.IMediaPlayer;
import com.sohu.sofa.sofaplayer_java.SofaDataSource;
import com.sohu.sofa.sofaplayer_java.SofaMediaPlayer;
import com.sohu.sofa.sofaplayer_java.SofaMediaPlayerMonitor;
import com.valsaro.base.config.PlayerSettings;
import com.valsaro.base.entity.Segment;
import com.valsaro.base.log.SdkLogger;
import com.valsaro.base.manager.PlayEvent;
import com.valsaro.base.utils.AppContext;
import com.valsaro.base.widget.SofaVideoView;
import com.valsaro.partner.SettingConstants;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SofaPlayer extends BasePlayer {
    private final static String TAG = "SofaPlayer";
    /**
     * Message codes used as Message.what between PlayerEventListener, startPlay's error path and
     * ListenerHandler; only their distinctness matters to the switch.
     */
    private static final int MSG_SEEK_COMPLETE = 0x00FF00A0;
    private static final int MSG_BUFFERING_UPDATE = 0x00FF0001;
    private static final int MSG_ERROR_REPORT = 0x00FF0003;
    private static final int MSG_COMPLETE = 0x00FF0004;
    private static final int MSG_VIDEO_SIZE_CHANGED = 0x00FF0005;
    private static final int MSG_PREPARED = 0x00FF0002;
    private static final int MSG_RENDER_VIDEO_FRAME = 0x00FF0006;
    private static final int MSG_CATON_ANALYSIS = 0x00FF0007;
    private static final int MSG_DECODE_TYPE_CHANGE = 0x00FF0008;
    private static final int MSG_UPFATE_SEGMENT = 0x00FF0009;

    private static final int MSG_ON_INFO = 0x00FF00A1;
    private static final int MSG_FIRST_VIDEO_FRAME_RENDERED = 0x00FF00A2;
    private static final int MSG_FIRST_AUDIO_FRAME_RENDERED = 0x00FF00A3;

    private boolean mWaitPlay;

    /**
     * Players built by init(); release() sets this to null, which checkPlayer() and init() both
     * handle.
     */
    private ArrayList<SofaMediaPlayer> mPlayerList = new ArrayList<>();
    /**
     * Number of players init() creates on each run.
     */
    private int mPlayerListSize = 1;
    /**
     * Index of the player every public method talks to; the shown code only ever sets it to 0, so
     * a non-empty list is enough for get() to succeed.
     */
    private int mCurPlayerIndex;
    private SofaVideoView mVideoView;
    /**
     * Kept so the keep-screen-on flag can be reapplied to the current surface; cleared by
     * release().
     */
    private SurfaceHolder mSurfaceHolder;

    private PowerManager.WakeLock mWakeLock = null;
    private boolean mStayAwake;
    private boolean mScreenOnWhilePlaying;
    /**
     * Replaced wholesale by setSegmentList, so the initial capacity only matters until the first
     * update.
     */
    private ArrayList<Segment> segmentList = new ArrayList<>(200);

    /**
     * The request fields below are written by play() and read later by startPlay's consumer,
     * because the data source can only be set once a surface exists; mStart is also overwritten
     * with the playback position when the surface goes away.
     */
    private String mUri;
    private int mStart;
    private int mVideoType;
    private int mDecodeType;
    private boolean isAsync;
    private Disposable mPlayDisposable;

    /**
     * Passed through to setDataSource, where only the value 1 turns DRM on.
     */
    private int isDRM;

    public ArrayList<Segment> getSegmentList() {
        return segmentList;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show up here.
     */
    public void setSegmentList(ArrayList<Segment> segmentList) {
        this.segmentList = segmentList;
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs SofaPlayer and all listener calls run there.
     */
    private final Handler mListenerHandler = new ListenerHandler(this);

    /**
     * Static and holding only a weak reference, so messages still queued after the player is
     * dropped do not keep it alive; once it has been collected they are logged and ignored.
     */
    private static class ListenerHandler extends Handler {
        private final WeakReference<SofaPlayer> mWeakSofaPlayer;

        public ListenerHandler(SofaPlayer player) {
            mWeakSofaPlayer = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {

            SdkLogger.i("mListenerHandler,msg:" + msg.what);
            final SofaPlayer sofaPlayer = mWeakSofaPlayer.get();
            if (sofaPlayer == null) {
                SdkLogger.e("sofaPlayer from WeakReference is null");
                return;
            }

            switch (msg.what) {
                case MSG_BUFFERING_UPDATE:
                    // -1/-1 marks buffering start, -2/-2 buffering end, otherwise arg1 is the buffered percent
                    if (msg.arg1 == -1 && msg.arg2 == -1) {
                        if (sofaPlayer.mOnInfoListener != null) {
                            sofaPlayer.mOnInfoListener.onInfo(sofaPlayer, INFO_BUFFERING_START, 0);
                        }
                    } else if (msg.arg1 == -2 && msg.arg2 == -2) {
                        if (sofaPlayer.mOnInfoListener != null) {
                            sofaPlayer.mOnInfoListener.onInfo(sofaPlayer, INFO_BUFFERING_END, 0);
                        }
                    } else {
                        // The progress info is nested inside the buffered-listener check, so with
                        // no OnBufferedListener no INFO_BUFFERING_PROGRESS is sent. Example: a
                        // percent of 40 arrives as arg1=40, arg2=0 and gives onBuffered(40) and
                        // onInfo(INFO_BUFFERING_PROGRESS, 40).
                        if (sofaPlayer.mOnBufferedListener != null) {
                            sofaPlayer.mOnBufferedListener.onBuffered(sofaPlayer, msg.arg1);
                            if (sofaPlayer.mOnInfoListener != null) {
                                sofaPlayer.mOnInfoListener.onInfo(sofaPlayer, INFO_BUFFERING_PROGRESS, msg.arg1);
                            }
                        }
                    }
                    break;
                case MSG_SEEK_COMPLETE:
                    if (sofaPlayer.mOnSeekCompleteListener != null) {
                        sofaPlayer.mOnSeekCompleteListener.onSeekComplete(sofaPlayer);
                    }
                    break;
                case MSG_ERROR_REPORT:
                    // Stops the current player before notifying, so the error listener already
                    // sees STATE_STOPPED.
                    if (sofaPlayer != null)
                        sofaPlayer.stop();
                    if (sofaPlayer.mOnErrorListener != null) {
                        sofaPlayer.mOnErrorListener.onError(sofaPlayer, msg.arg1, msg.arg2);
                    }
                    break;
                case MSG_UPFATE_SEGMENT:
                    // Expects msg.obj to be an ArrayList<Segment>, unchecked; it swaps the
                    // reference rather than copying entries.
                    sofaPlayer.setSegmentList((ArrayList<Segment>) msg.obj);
                    SdkLogger.i("segmentList update：" + sofaPlayer.getSegmentList().size());
                    break;
                case MSG_PREPARED:
                    // The state becomes PREPARED before the listener runs, and the listener runs
                    // before any auto start, so it can still call setAutoPlay(false) to keep the
                    // stream paused.
                    sofaPlayer.setPlayState(STATE_PREPARED);
                    if (sofaPlayer.mOnPreparedListener != null) {
                        sofaPlayer.mOnPreparedListener.onPrepared(sofaPlayer);
                    }
                    SdkLogger.i("MSG_PREPARED, mAutoPlay:" + sofaPlayer.isAutoPlay());
                    if (sofaPlayer.isAutoPlay()) {
                        // Resumes at the stored start. Example: after a surface loss at 30000,
                        // seekTo(30000) runs and then start(). A start of 0 skips the seek.
                        if (sofaPlayer.mStart > 0) {
                            sofaPlayer.seekTo(sofaPlayer.mStart);
                        }
                        sofaPlayer.start();
                    } else {
                        sofaPlayer.setPlayState(STATE_PAUSED);
                    }
                    break;
                case MSG_COMPLETE:
                    // The completion listener fires before the state changes, so it still sees the
                    // previous play state.
                    if (sofaPlayer.mOnCompletionListener != null) {
                        sofaPlayer.mOnCompletionListener.onCompletion(sofaPlayer);
                    }
                    sofaPlayer.setPlayState(STATE_COMPLETED);
                    break;
                case MSG_VIDEO_SIZE_CHANGED:
                    SdkLogger.d("MSG_VIDEO_SIZE_CHANGED");
                    // The view hears of the new size before the external listener, so its layout
                    // can adapt first.
                    if (sofaPlayer.mVideoView != null) {
                        sofaPlayer.mVideoView.onVideoSizeChanged(sofaPlayer, msg.arg1, msg.arg2);
                    }
                    if (sofaPlayer.mOnVideoSizeChangedListener != null) {
                        sofaPlayer.mOnVideoSizeChangedListener.onVideoSizeChanged(sofaPlayer, msg.arg1, msg.arg2);
                    }
                    break;
                case MSG_CATON_ANALYSIS:
                    if (sofaPlayer.mOnCatonAnalysisListener != null) {
                        sofaPlayer.mOnCatonAnalysisListener.onReportCatonInfo((String) msg.obj);
                    }
                    break;

                case MSG_ON_INFO:
                    break;
                case MSG_FIRST_VIDEO_FRAME_RENDERED:
                    if (sofaPlayer.mOnInfoListener != null) {
                        sofaPlayer.mOnInfoListener.onInfo(sofaPlayer, INFO_FIRST_VIDEO_FRAME_RENDERED, 0);
                    }
                    break;
                case MSG_FIRST_AUDIO_FRAME_RENDERED:
                    if (sofaPlayer.mOnInfoListener != null) {
                        sofaPlayer.mOnInfoListener.onInfo(sofaPlayer, INFO_FIRST_AUDIO_FRAME_RENDERED, 0);
                    }
            }
        }
    }

    /**
     * Tags this player with TYPE_SOFA so BasePlayer users can tell the engine apart.
     */
    public SofaPlayer() {
        super();
        setType(TYPE_SOFA);
    }

    private boolean needStart = false;
    private boolean isSurfaceDestroyed = false;

    /**
     * Cold Observable: nothing is built until startPlay subscribes, and with no scheduler the body
     * runs on the subscribing thread. It emits 1 each time this view's surface is created and
     * never completes, so each emission triggers a fresh reset and prepare in startPlay's
     * consumer.
     */
    private io.reactivex.Observable<Integer> init() {
        return io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final io.reactivex.ObservableEmitter<Integer> observableEmitter) {

                SdkLogger.i("init...");
                // 重新开始时释放旧的播放器, 否则 mCurPlayerIndex=0 仍指向旧的
                if (mPlayerList != null) {
                    for (SofaMediaPlayer old : mPlayerList) {
                        old.stop();
                        old.release();
                    }
                    mPlayerList.clear();
                }
                // One PlayerEventListener per player, registered for every callback type, so all
                // engine events end up in mListenerHandler.
                for (int i = 0; i < mPlayerListSize; i++) {
                    SofaMediaPlayer player = new SofaMediaPlayer(AppContext.getContext().getApplicationContext());
                    SdkLogger.i("new player " + i + ": " + player.hashCode());
                    PlayerEventListener listener = new PlayerEventListener();
                    player.setOnStoppedListener(listener);
                    player.setOnPreparedListener(listener);
                    player.setOnCompletionListener(listener);
                    player.setOnBufferingUpdateListener(listener);
                    player.setOnPlayableDurationUpdateListener(listener);
                    player.setOnSeekCompleteListener(listener);
                    player.setOnVideoSizeChangedListener(listener);
                    player.setOnErrorListener(listener);
                    player.setOnInfoListener(listener);
                    player.setOnPlayerStateChangedListener(listener);
                    player.setOnFirstVideoFrameRenderedListener(listener);
                    player.setOnFirstAudioFrameRenderedListener(listener);
                    player.setOnVideoCodecCreatedListener(listener);
                    player.setOnAudioCodecCreatedListener(listener);
                    player.setOnMediaRecoveryListener(listener);
                    player.setOnDidNetworkListener(listener);
                    player.setOnRecordListener(listener);
                    player.setOnScreenshotListener(listener);
                    player.setOnLoopOnceCompletionListener(listener);
                    // Applies the saved speed preference when the player is built; see
                    // changeRateValue for the mapping.
                    player.setPlayRate(changeRateValue(PlayerSettings.getPreferPlayRate()));
                    if (mPlayerList == null) {
                        mPlayerList = new ArrayList<>();
                    }
                    mPlayerList.add(player);
                }
                // Reset to the first new player, since the old instances were released above.
                mCurPlayerIndex = 0;
                // A new view is built on every run; the shown code never attaches it to a window
                // itself, so the build listener or whoever takes the view must add it, or
                // surfaceCreated never fires and nothing is prepared.
                SofaVideoView view = new SofaVideoView(AppContext.getContext());
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                view.setZOrderOnTop(false);
                view.getHolder().setFormat(PixelFormat.OPAQUE);
                view.getHolder().addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        // Clears the flag that start() checks, then attaches the surface before
                        // emitting, so the player has a display when prepare runs.
                        isSurfaceDestroyed = false;
                        SdkLogger.i("surfaceCreated");
                        setDisplay(holder);
                        observableEmitter.onNext(1);

                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                        SdkLogger.i("surfaceChanged: width=" + width + ", height=" + height);
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        // Saves the current position into mStart so that a later start() calling
                        // startPlay() resumes from there through both setDataSource and
                        // MSG_PREPARED.
                        isSurfaceDestroyed = true;
                        if (SofaPlayer.this.checkPlayer()) mStart = (int) mPlayerList.get(mCurPlayerIndex).getCurrentPosition();
                        SdkLogger.i("surfaceDestroyed");
                        // Removing the callback means this view's emitter gets no more emissions,
                        // even if the same holder later gets a new surface.
                        holder.removeCallback(this);
                    }
                });
                mVideoView = view;
                // Hands the new view out; this is the only place the view leaves this class during
                // setup.
                if (mOnVideoViewBuildListener != null) {
                    mOnVideoViewBuildListener.onBuild(mVideoView);
                }

            }
        });

    }


    void startPlay() {
        // Disposing the previous subscription means a late surfaceCreated from an older view no
        // longer triggers prepare.
        if (mPlayDisposable != null && !mPlayDisposable.isDisposed()) {
            mPlayDisposable.dispose();
        }
        mPlayDisposable = init().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // reset() drops queued messages from the previous source and turns auto play back
                // on before the new source is set.
                reset();
                try {
                    setDataSource(mUri, mStart, mVideoType, mDecodeType, isDRM);
                    setAudioStreamType(AudioManager.STREAM_MUSIC);
                    setScreenOnWhilePlaying(true);
                    SdkLogger.i("************isAsync:" + isAsync);
                    prepare(mStart);
                    SdkLogger.i("************after prepare:" + isAsync);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_ERROR_REPORT, IMediaPlayer.ERROR_INVALID_DATASOURCE, 0));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_ERROR_REPORT, IMediaPlayer.ERROR_FAILED, 0));
                } catch (IOException e) {
                    e.printStackTrace();
                    mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_ERROR_REPORT, IMediaPlayer.ERROR_OPEN_INPUT, 0));
                }
            }
        });
    }

    /**
     * The declared exceptions come from the interface; actual setup runs later inside startPlay's
     * consumer, which catches them and reports them as errors.
     */
    @Override
    public void play(String uri, int start, int videoType, boolean waitPlay, int decodeType, int isDRM) throws
            IllegalArgumentException, IllegalStateException, IOException {
        SdkLogger.d("play");
        mUri = uri;
        mStart = start;
        mVideoType = videoType;
        mDecodeType = decodeType;
        isAsync = waitPlay;
        needStart = true;
        this.isDRM = isDRM;
        startPlay();
    }

    /**
     * Attaches the surface to the current player if there is one, and always records the holder
     * and reapplies the keep-screen-on flag.
     */
    @Override
    public void setDisplay(SurfaceHolder sh) {
        SdkLogger.i("setDisplay");
        mSurfaceHolder = sh;
        if (checkPlayer()) {
            mPlayerList.get(mCurPlayerIndex).setDisplay(sh);
        }
        updateSurfaceScreenOn();
    }

    /**
     * The start argument is only logged here; the start position reaches the engine through
     * setDataSource's startPos.
     */
    @Override
    public void prepare(int start) throws IOException, IllegalStateException {
        SdkLogger.i("prepare, sec:" + start);
        if (!checkPlayer())
            return;
        if (mPlayerList.get(mCurPlayerIndex).isAvailable()) {
            // PREPARING is set before the engine's prepare call, so the MSG_PREPARED that follows
            // moves the state on from PREPARING.
            setPlayState(STATE_PREPARING);
            mPlayerList.get(mCurPlayerIndex).prepare();
        }
    }

    @Override
    public void prepareAsync(int start) throws IllegalStateException {
        SdkLogger.i("prepareAsync, sec" + start);
    }

    @Override
    public int getCurrentSpeed() {
        return 0;
    }

    @Override
    public int getVolume() {
        return 0;
    }

    /**
     * If the surface was destroyed, the whole pipeline is rebuilt from mStart instead of resuming
     * the old player.
     */
    @Override
    public void start() throws IllegalStateException {
        if (isSurfaceDestroyed) {
            startPlay();
            return;
        }
        SdkLogger.i("start()");
        // Returns early when isPlaying() already reports playback, so the engine is not started
        // twice.
        if (isPlaying()) {
            return;
        }

        if (checkPlayer()) {
            mPlayerList.get(mCurPlayerIndex).start();
            setPlayState(STATE_PLAYING);
        }
    }

    /**
     * Stops only the current player and does not release it, so play() or startPlay() can reuse
     * the list through init().
     */
    @Override
    public void stop() throws IllegalStateException {
        SdkLogger.i("stop()");
        if (!checkPlayer())
            return;

        mPlayerList.get(mCurPlayerIndex).stop();
        setPlayState(STATE_STOPPED);
    }

    @Override
    public void selectAudioTrack(int audiotrackIndex) {
    }

    /**
     * Pauses only from a playing state; in any other state the call is ignored and the state is
     * left unchanged.
     */
    @Override
    public void pause() throws IllegalStateException {
        SdkLogger.i("pause()");
        if (!isPlaying()) {
            return;
        }
        if (!checkPlayer())
            return;
        mPlayerList.get(mCurPlayerIndex).pause();
        setPlayState(STATE_PAUSED);
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    /**
     * The wake lock is updated on every call, but the surface flag is written only when the value
     * changes. For example, a second setScreenOnWhilePlaying(true) only calls stayAwake.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        SdkLogger.i("setScreenOnWhilePlaying, screenOn:" + screenOn);
        stayAwake(screenOn);

        if (mScreenOnWhilePlaying != screenOn) {
            if (screenOn && mSurfaceHolder == null) {
                SdkLogger.w("setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    /**
     * Returns 0 while there is no player, so callers cannot tell an unknown size from a zero size.
     */
    @Override
    public int getVideoWidth() {
        int w = 0;
        if (checkPlayer())
            w = mPlayerList.get(mCurPlayerIndex).getVideoWidth();
        SdkLogger.i("getVideoWidth:" + w);
        return w;
    }

    @Override
    public int getVideoHeight() {
        int h = 0;
        if (checkPlayer())
            h = mPlayerList.get(mCurPlayerIndex).getVideoHeight();
        SdkLogger.i("getVideoHeight:" + h);
        return h;
    }

    /**
     * Does not change the play state; completion comes back through MSG_SEEK_COMPLETE.
     */
    @Override
    public void seekTo(int msec) throws IllegalStateException {
        SdkLogger.i("seekTo, msec:" + msec);

        if (!checkPlayer())
            return;
        mPlayerList.get(mCurPlayerIndex).seekTo(msec);
    }

    @Override
    public int getCurrentPosition() {
        int position = 0;
        if (checkPlayer()) {
            // The engine's long position is cast to int and negative values are clamped. For
            // example, -1 becomes 0.
            position = (int) mPlayerList.get(mCurPlayerIndex).getCurrentPosition();
            position = position >= 0 ? position : 0;
        }
        return position;
    }

    @Override
    public int getDuration() {
        int duration = 0;
        if (checkPlayer()) {
            // Same handling as getCurrentPosition: a cast to int, with negatives such as an
            // unknown duration reported as 0.
            duration = (int) mPlayerList.get(mCurPlayerIndex).getDuration();
            duration = duration >= 0 ? duration : 0;
        }
        return duration;
    }

    @Override
    public void setVolume(Float left, Float right) {
    }

    /**
     * Returns at once on a second call, because the first one sets mPlayerList to null.
     */
    @Override
    public void release() {
        SdkLogger.i("release");
        if (mPlayerList == null)
            return;
        updateSurfaceScreenOn();
        unRegisterListeners();
        for (SofaMediaPlayer player : mPlayerList) {
            if (player == null)
                continue;
            SdkLogger.i("release, player: " + player.hashCode());
            // Replaces the PlayerEventListener's onStopped, so each player is released from its
            // own stopped callback only after stop() completes.
            player.setOnStoppedListener(new IMediaPlayer.OnStoppedListener() {
                @Override
                public void onStopped(IMediaPlayer iMediaPlayer) {
                    SdkLogger.i("release, onStopped, release: " + player);
                    player.release();
                }
            });
            player.stop();
        }
        // After this, checkPlayer() fails, so most public calls become no-ops until play() runs
        // init() again.
        mPlayerList.clear();
        mPlayerList = null;
        mSurfaceHolder = null;
        mWakeLock = null;
        mVideoView = null;
        setPlayState(STATE_STOPPED, false);
    }

    /**
     * Turns auto play back on for every new source; callers that want to stay paused must call
     * setAutoPlay(false) after this.
     */
    @Override
    public void reset() {
        SdkLogger.i("reset()");
        setAutoPlay(true);
        // Removing every pending message stops a late prepared, error or buffering event from the
        // previous source reaching listeners.
        mListenerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setDataSource(String path, int startPos, int videoType, int decodeType, int isDRM) throws IOException,
            IllegalArgumentException, IllegalStateException {
        if (SettingConstants.DEBUG) {
            //测试或灰度环境下，将线上地址换转为测试灰度地址
            path = path.replace("live.cdn.example", "test.cdn.example");
        }
        SdkLogger.i("setDataSource, path:" + path + ", startPos:" + startPos + ", videoType:" + videoType);
        if (checkPlayer() && mPlayerList.get(mCurPlayerIndex).isAvailable()) {
            SofaDataSource source = new SofaDataSource();
            // Rewrites the player parameter. For example, a path holding "player=2" becomes
            // "player=2.0"; every occurrence is replaced.
            if (path.contains("player=2")) {
                path = path.replace("player=2", "player=2.0");
            }
            source.setPath(path);
            // DRM is on only when isDRM is exactly 1; disk caching is off and a cache prefix is
            // not set for every source.
            source.setDRM(isDRM == 1);
            source.setCachePathPrefix(null);
            source.setStartPos(startPos);
            source.setOpenDiskCache(false);
            source.setUseDiskCache(false);
            // decodeType 1 turns on setMediacodecAllVideos; any other value leaves it off.
            // Engine-side recovery from playback errors is enabled.
            mPlayerList.get(mCurPlayerIndex).setDataSourceWithOptions(source, SettingUtils.getMediaPlayerOptions()
                    .setMediacodecAllVideos(decodeType == 1).setAutoTryRecoverPlayError(true).setEnableHttpPersistent(false));

        }

    }

    /**
     * Runs on the engine's callback thread and only forwards events as messages, so listener code
     * always runs on mListenerHandler's looper; hashCode() in the logs is this listener's, not the
     * player's.
     */
    private class PlayerEventListener implements IPlayerEventListener {

        @Override
        public void onStopped(IMediaPlayer iMediaPlayer) {
            SdkLogger.i("playState: onStopped, hash: " + hashCode());
        }

        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            SdkLogger.i("playState: onPrepared, hash: " + hashCode());
            mListenerHandler.sendEmptyMessage(MSG_PREPARED);

        }

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            SdkLogger.i("playState: onCompletion, hash: " + hashCode());
            mListenerHandler.sendEmptyMessage(MSG_COMPLETE);
        }

        @Override
        public void onBufferingStart(IMediaPlayer iMediaPlayer, int type, long bytesPerSec) {
            SdkLogger.i("playState: onBufferingStart, type:" + type + ",bytesPerSec:" + bytesPerSec + ",hash:" + hashCode());
            // Buffering start and end use the sentinel pairs -1/-1 and -2/-2 that ListenerHandler
            // decodes; progress always sends 0 as arg2.
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_BUFFERING_UPDATE, -1, -1));
        }

        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent, long bytesPerSec) {
            SdkLogger.i("playState: onBufferingUpdate, percent: " + percent + ", bytesPerSec: " + bytesPerSec);
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_BUFFERING_UPDATE, percent, 0));
        }

        @Override
        public void onBufferingEnd(IMediaPlayer iMediaPlayer) {
            SdkLogger.i("playState: onBufferingEnd, hash: " + hashCode());
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_BUFFERING_UPDATE, -2, -2));
        }

        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            SdkLogger.i("playState: onSeekComplete, hash: " + hashCode());
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_SEEK_COMPLETE));
        }

        @Override
        public void onSeekRealComplete(IMediaPlayer iMediaPlayer) {
            SdkLogger.i("playState: onSeekRealComplete, hash: " + hashCode());
        }

        @Override
        public void onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            SdkLogger.i("playState: onError, hash: " + hashCode() + "what: " + what + ", extra: " + extra);
            // what and extra are passed on unchanged in arg1 and arg2, and ListenerHandler hands
            // them to onError.
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_ERROR_REPORT, what, extra));
        }

        @Override
        public void onInfo(IMediaPlayer iMediaPlayer, int extra1, int extra2, String extra3) {
            SdkLogger.i("playState: onInfo, hash: " + hashCode() + ", extra1: " + extra1 + ", extra2: " + extra2 + ", info: " + (extra3 ==
                    null ? "null" : extra3));
        }

        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int w, int h, int sarNum, int sarden, float display_aspect_ratio, int
                checkRotate) {
            SdkLogger.i("playState: onVideoSizeChanged, w: " + w + ", h: " + h + ", sanum: " + sarNum + ", sarden: " + sarden + ", " +
                    "display_aspect_ratio: " + display_aspect_ratio + ", checkRotate: " + checkRotate);
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_VIDEO_SIZE_CHANGED, w, h));
        }

        @Override
        public void onPlayerStateChanged(IMediaPlayer iMediaPlayer, int oldStatus, int newStatus) {
            SdkLogger.i("onPlayerStateChanged, old: " + oldStatus + ", new: " + newStatus);
        }

        @Override
        public void onPlayableDurationUpdate(IMediaPlayer iMediaPlayer, long playableDuration) {
            SdkLogger.i("onPlayableDurationUpdate, playableDuration: " + playableDuration);
        }

        @Override
        public void onFirstVideoFrameRendered(IMediaPlayer iMediaPlayer) {
            SdkLogger.i("onFirstVideoFrameRendered");
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_FIRST_VIDEO_FRAME_RENDERED));
        }

        @Override
        public void onFirstAudioFrameRendered(IMediaPlayer iMediaPlayer) {
            SdkLogger.i("onFirstAudioFrameRendered");
            mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_FIRST_AUDIO_FRAME_RENDERED));
        }

        @Override
        public void onDidNetwork(IMediaPlayer iMediaPlayer, SofaMediaPlayerMonitor sofaMediaPlayerMonitor) {
            SdkLogger.i("onDidNetwork: " + sofaMediaPlayerMonitor.getNetworkInfo());
        }

        @Override
        public void onRecordStart(IMediaPlayer iMediaPlayer) {
            SdkLogger.i("onRecordStart");
        }

        @Override
        public void onRecordCancel(IMediaPlayer iMediaPlayer) {
            SdkLogger.i("onRecordCancel");
        }

        @Override
        public void onRecordComplete(IMediaPlayer iMediaPlayer) {
            // After a recording finishes, a GIF dialog event is posted and playback pauses, but
            // only if it is currently playing.
            SdkLogger.i("onRecordComplete");
            EventBus.getDefault().post(new OnShowGifDialogEvent());
            pause();
        }

        @Override
        public void onLoopOnceCompletion(IMediaPlayer iMediaPlayer) {

        }

        @Override
        public void onRecordError(IMediaPlayer iMediaPlayer, int i) {
            SdkLogger.i("onRecordError:" + i);
        }


        @Override
        public void onVideoCodecCreated(IMediaPlayer iMediaPlayer) {
            SdkLogger.i("onVideoCodecCreated : " + iMediaPlayer.syncMonitor().getVideoCodecInfo());
        }

        @Override
        public void onAudioCodecCreated(IMediaPlayer iMediaPlayer) {
            SdkLogger.i("onAudioCodecCreated");
        }

        @Override
        public void onMediaRecoveryStart(IMediaPlayer iMediaPlayer, int i) {
            SdkLogger.i("onMediaRecoveryStart recoverySize:" + i);
        }

        @Override
        public void onMediaRecoveryEnd(IMediaPlayer iMediaPlayer) {
            SdkLogger.i("onMediaRecoveryEnd");
        }

        @Override
        public void onScreenshotComplete(IMediaPlayer iMediaPlayer, String s) {
            SdkLogger.i("on Screenshot Complete " + s);
            // Posts the dialog event only on success; errors are just logged.
            EventBus.getDefault().post(new OnShowScreenshotDialogEvent());
        }

        @Override
        public void onScreenshotError(IMediaPlayer iMediaPlayer, String s, int i) {
            SdkLogger.i("on Screenshot Error " + i);
        }
    }

    /**
     * Applies the rate to the current player only, and returns 0 whether or not a player exists.
     */
    @Override
    public int setPlayRate(float v) {
        if (checkPlayer()) {
            mPlayerList.get(mCurPlayerIndex).setPlayRate(v);
        }
        return 0;
    }

    /**
     * The isHeld checks keep acquire and release balanced, so repeated calls with the same value
     * do nothing; with no wake lock, only mStayAwake is updated.
     */
    private void stayAwake(boolean awake) {
        SdkLogger.i("stayAwake, awake:" + awake);
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
    }

    /**
     * Applies the current flag to the stored holder; without a holder nothing happens until
     * setDisplay supplies one.
     */
    private void updateSurfaceScreenOn() {
        SdkLogger.i("updateSurfaceScreenOn");
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying);
        }
    }

    /**
     * True only when the list exists, is non-empty and holds a non-null player at mCurPlayerIndex;
     * nearly every public method guards on this.
     */
    private boolean checkPlayer() {
        boolean result = mPlayerList != null && mPlayerList.size() > 0 && mPlayerList.get(mCurPlayerIndex) != null;
        SdkLogger.d("result: " + result);
        return result;
    }

    // Maps the stored play-rate preference code to the actual speed factor
    private float changeRateValue(int preRate) {
        switch (preRate) {
            case PlayEvent.PE_PLAYRATE_HALF:
                return 0.5f;
            case PlayEvent.PE_PLAYRATE_LOW:
                return 0.8f;
            case PlayEvent.PE_PLAYRATE_NORMAL:
                return 1f;
            case PlayEvent.PE_PLAYRATE_HIGH:
                return 1.25f;
            case PlayEvent.PE_PLAYRATE_ONEHALF:
                return 1.5f;
            case PlayEvent.PE_PLAYRATE_TWO:
                return 2f;
        }
        // Any code outside the six known constants falls back to normal speed. For example, an
        // unrecognised preference gives a rate of 1.
        return 1;
    }


}
