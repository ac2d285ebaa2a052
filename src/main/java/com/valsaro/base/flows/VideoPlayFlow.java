/*
 * Tracks one video playback session at a time and turns player lifecycle events into statistics
 * records sent through Logger. The single shared instance opens a session in onLogVV, keyed by the
 * parameter's unique tag. After that, onLoad, onStart, onPause, onBackGround and onStop move a
 * small state machine, and one tagged timer accumulates elapsed time across them. The playCount,
 * videoStart, end, breakoff and periodic caltime records reuse or rebuild the play record, and can
 * also notify a callback and a QA listener. A nested reporter folds stall reports into
 * play-quality records, and destory clears the session so the next onLogVV starts fresh.
 */
package com.valsaro.base.flows;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.valsaro.base.log.SdkLogger;
import com.valsaro.base.logsystem.Logger;
import com.valsaro.base.logsystem.bean.PlayQualityLogItem;
import com.valsaro.base.logsystem.bean.VideoPlayLogItem;
import com.valsaro.base.manager.MediaResource;
import com.valsaro.base.manager.datasource.PlayItem;
import com.valsaro.base.utils.StringUtil;
import com.valsaro.base.utils.TimerUtil;
import com.valsaro.partner.ActionLogItem;

import java.net.URLEncoder;

/**
 * 视频播放业务流发送各种行为统计记录
 */
public class VideoPlayFlow {

    /**
     * Error kinds passed to onStop. A network or player error makes the end-of-play quality record
     * carry an error code; any other value is logged as a normal end.
     */
    public static final int PLAY_ERROR_NETWORK = 0;
    public static final int PLAY_ERROR_PLAYER = 1;
    public static final int PLAY_ERROR_OTHER = 2;

    /**
     * These values go into the "other" field of the end-of-play quality record, so a network
     * failure can be told apart from a player failure.
     */
    private static final String SOHU_VIDEO_PREPARE_ERROR = "10087";
    private static final String SOHU_VIDEO_NETWORK_ERROR = "10088";

    /**
     * Decides which records a session sends: everything, everything except the periodic caltime
     * heartbeat, or nothing. needLog turns a mode into a yes or no.
     */
    public static class LogMode {
        public static final int ALL = 0; //全部发送
        public static final int NO_HEARTBEAT = 1; //不发送心跳
        public static final int NONE = 2;  //不发送
    }

    /**
     * The most recently built play record. Heartbeats, breakoff and the definition and screen
     * setters reuse it, so it is null before the first VV and after destory.
     */
    private VideoPlayLogItem mLogItem;
    private PlayItem mPlayItem;
    /**
     * Read when a stall report arrives, so each report remembers whether buffering was in progress
     * at that moment.
     */
    private boolean isInProcessOfBuffering;

    @Deprecated
    private int mVid = -1;
    /**
     * Holds the tag of the session in progress. A non-empty tag is what lets the lifecycle
     * callbacks act at all.
     */
    private Signature mSignature = new Signature();

    /**
     * Ties all records of one session together. When the parameter gives none, onLogVV falls back
     * to the current time in milliseconds.
     */
    private String mPlayId = "";
    /**
     * Seconds from loading to the first onStart, or -1 until that start. It is subtracted from the
     * timer total so that reported play time excludes loading.
     */
    private long mLoadingTime = -1;
    private long mPlayTime = 0;
    /**
     * Set when the app goes to the background during loading, playing or pause.
     * checkIfPausedAndReset reads it and clears it.
     */
    private boolean mBackGroundWhenPlay = false;

    private static final int STATE_IDLE = 0; //空闲状态
    private static final int STATE_LOAD = 1; //加载状态
    private static final int STATE_PLAY = 2; //播放状态
    private static final int STATE_INACTIVE = 3; //未活动状态(暂停或者后台)
    private static final int STATE_END = 4; //播放完结状态(播完或者关闭播放)

    private int mState = STATE_IDLE;
    /**
     * The state to restore when playback resumes after a pause or a move to the background.
     * STATE_IDLE means nothing is stored.
     */
    private int mStateBeforePause = STATE_IDLE;
    /**
     * Becomes true at the first start after loading, so the loading time and videoStart are fixed
     * only once per session. The end and breakoff records also require it.
     */
    private boolean mHasStart = false;
    private int mLogMode = LogMode.ALL;
    private HeartBeatHandler mHandler = new HeartBeatHandler();
    /**
     * Created at the first VV and dropped in logCatonOnEnd. While it is null, stall reports and
     * buffer logging are ignored.
     */
    private CatonReporter mCatonReporter;

    /**
     * Clock time recorded by recBufferBegin, or 0 when no buffering interval is being measured.
     */
    private long mBufferBeginTime = 0;

    private LogPointCallback mLogPointCallback;

    /**
     * Each method mirrors a record that was actually logged: playCount, videoStart with loading
     * seconds, caltime with played seconds, and vclose or videoends together with whether the user
     * closed playback.
     */
    public static interface LogPointCallback {
        void onVV(PlayItem playItem);

        void onRealVV(PlayItem playItem, int loadingTime);

        void onHeartBeat(PlayItem playItem, int playTime);

        void onEnd(PlayItem playItem, int playTime, boolean closed);
    }

    private static VideoPlayFlow _instance;

    /**
     * Creates the shared instance lazily and checks again inside the class lock, so two racing
     * callers do not each build one.
     */
    public static VideoPlayFlow getInstance() {
        if (_instance == null) {
            synchronized (VideoPlayFlow.class) {
                if (_instance == null) {
                    _instance = new VideoPlayFlow();
                }
            }
        }
        return _instance;
    }

    /**
     * Drops the shared reference, so the next getInstance builds a new object with fresh state.
     */
    public void release() {
        _instance = null;
    }

    private VideoPlayFlow() {
    }

    /**
     * A session is in progress while the signature holds a non-empty tag. onLogVV sets that tag
     * and destory clears it.
     */
    private boolean isProcessing() {
        return mSignature.isValid();
    }

    /**
     * Opens a session. A repeat call with the same tag, compared ignoring case, is ignored. A
     * different parameter clears the previous session's fields without sending any end record and
     * starts over.
     */
    public void onLogVV(VideoPlayParam param, int logMode) {
        if (logMode == LogMode.NONE || param == null) return;
        if (isProcessing()) {
            if (mSignature.equalsTo(param)) return;
        }

        // destory also empties the signature, so it must run before setup stores the new tag.
        destory();

        mState = STATE_IDLE;
        mSignature.setup(param);

        mVid = param.vid;
        SdkLogger.d("uri:" + param.uri);

        mPlayItem = param.getPlayItem();

        mLogMode = logMode;
        mPlayId = param.playId;
        if (TextUtils.isEmpty(mPlayId)) {
            mPlayId = String.valueOf(System.currentTimeMillis());
        }

        // A reporter is made only when none exists, so one created here lasts until onStop hands
        // it to logCatonOnEnd.
        if (mCatonReporter == null) {
            mCatonReporter = new CatonReporter();
            mCatonReporter.begin();
        }
        // Mode NONE has already returned above, so this sends in both ALL and NO_HEARTBEAT.
        if (needLog(mLogMode, false)) {
            mLogItem = param.toVideoPlayLogItem();
            // 发送请求
            mLogItem.setPlayId(mPlayId);
            mLogItem.setPlayTime("0");
            mLogItem.setMsg("playCount");
            mLogItem.setStartTime(StringUtil.toString(System.currentTimeMillis()));
            Logger.log(mLogItem);

            if (mLogPointCallback != null) mLogPointCallback.onVV(mPlayItem);

            SdkLogger.d("send VV, vid:" + param.vid + ", msg:" + mLogItem.getMsg());

            if (mLogMode == LogMode.ALL) {
                logPlayQualityWhenSendVV();
            }
        }
        SdkLogger.d("onLogVV, vid:" + mVid + ",mode:" + mLogMode);
    }

    /**
     * If a state was saved by a pause or background, or playback already started, that state is
     * restored and the timer continues. Otherwise this is a fresh load and the timer restarts from
     * zero, so loading time counts from here. Example: pausing during PLAY saves STATE_PLAY, and
     * onLoad then returns to PLAY with the accumulated time kept.
     */
    public void onLoad(VideoPlayParam param) {
        if (!isProcessing()) return;

        SdkLogger.d("onLoad start, state:" + mState + ", mStateBeforePause:" + mStateBeforePause);

        if (mStateBeforePause == STATE_LOAD || mStateBeforePause == STATE_PLAY || mHasStart) {
            mState = mStateBeforePause; //恢复暂停前的状态
            getTimer().start();
        } else {
            mState = STATE_LOAD;
            getTimer().restart();
        }

        // The saved state is cleared so that a later pause records whatever the current state is
        // then.
        mStateBeforePause = STATE_IDLE;

        startHeartBeat();
        SdkLogger.d("onLoad start, end:" + mState);
    }

    /**
     * Only the first move from LOAD or INACTIVE fixes the loading time and sends videoStart. For
     * example, a timer reading of 3500 ms gives a loading time of 3 s. Later calls only resume the
     * heartbeat and the timer.
     */
    public void onStart(VideoPlayParam param, boolean isStart) {
        if (!isProcessing()) return;

        int state = mState;
        SdkLogger.d("onStart, state:" + state + ", mHasStart:" + mHasStart);

        mState = STATE_PLAY;

        // Starting straight from IDLE, with no onLoad first, leaves mHasStart false. That means no
        // videoStart now and no end or breakoff record later.
        if ((state == STATE_LOAD || state == STATE_INACTIVE) && !mHasStart) {
            //固定下来真正的加载时间
            mHasStart = true;
            mLoadingTime = millisToSeconds(getTimer().getDuration());
            if (needLog(mLogMode, false)) {
                mLogItem = param.toVideoPlayLogItem();
                // 发送videoStart
                mLogItem.setPlayId(mPlayId);
                mLogItem.setMsg("videoStart");
                mLogItem.setPlayTime(StringUtil.toString(mLoadingTime));
                mLogItem.setStartTime(StringUtil.toString(System.currentTimeMillis()));
                Logger.log(mLogItem);

                if (mLogPointCallback != null)
                    mLogPointCallback.onRealVV(mPlayItem, (int) mLoadingTime);

                SdkLogger.d("send realVV, vid:" + param.vid + ", msg:" + mLogItem.getMsg());

                if (mLogMode == LogMode.ALL) {
                    // The quality record carries the loading seconds as its duration.
                    logCatonOnBegin(mLoadingTime);
                }
            }
        }

        //这里需要处理从暂停到播放的状态，只在暂停时做整体暂停
        mStateBeforePause = STATE_IDLE;

        startHeartBeat();
        getTimer().start();
    }

    /**
     * Only LOAD or PLAY are affected. Pausing again while inactive keeps the first saved state,
     * and pausing the timer keeps paused time out of play time.
     */
    public void onPause(VideoPlayParam param, boolean isFromUser, int state) {
        if (!isProcessing()) return;
        int curState = mState;
        SdkLogger.d("onPause, state:" + curState);
        if (curState == STATE_LOAD || curState == STATE_PLAY) {
            mStateBeforePause = mState; //记录当前状态
            mState = STATE_INACTIVE;
            stopHeartBeat();
            getTimer().pause();
        }
    }

    /**
     * Ends the session: it stops the heartbeat and timer, works out played seconds without
     * loading, sends the quality and end records, then calls destory. Example: a timer of 125000
     * ms with 5 s of loading gives a play time of 120.
     */
    public void onStop(VideoPlayParam param, boolean isFromUser, int errType) {

        if (!isProcessing()) return;

        SdkLogger.d("onStop, state:" + mState);

        mState = STATE_END;

        stopHeartBeat();
        long duration = getTimer().stop();

        if (mLoadingTime != -1) {
            mPlayTime = millisToSeconds(duration) - mLoadingTime;
        } else {
            mPlayTime = millisToSeconds(duration);
        }

        // A stop by the user is reported as vclose; any other stop is reported as videoends.
        String what = isFromUser ? "vclose" : "videoends";

        // In ALL mode this runs even if playback never started. It also nulls the reporter, so the
        // next VV creates a new one.
        if (mLogMode == LogMode.ALL) {
            logCatonOnEnd(mPlayTime, errType);
        }
        // 发送vclose或videoends
        if (needLog(mLogMode, false) && mHasStart) {
            mLogItem = param.toVideoPlayLogItem();

            mLogItem.setPlayId(mPlayId);
            mLogItem.setMsg(what);
            mLogItem.setPlayTime(StringUtil.toString(mPlayTime));
            mLogItem.setStartTime(StringUtil.toString(System.currentTimeMillis()));
            Logger.log(mLogItem);

            if (mLogPointCallback != null)
                mLogPointCallback.onEnd(mPlayItem, (int) mPlayTime, isFromUser);

            SdkLogger.d("send play end, vid:" + param.vid + ", msg:" + mLogItem.getMsg());
        }

        notifyInfoForQA(what, (int) mPlayTime);

        // Clearing the signature makes any further callbacks return early until the next onLogVV.
        destory();
    }

    /**
     * Sends breakoff with the seconds played so far, reusing the last record, without stopping the
     * timer or ending the session. The play time is 0 until the loading time is fixed.
     */
    public void logBreakOff() {
        if (mLogItem != null && needLog(mLogMode, false) && mHasStart) {
            mLogItem.setPlayId(mPlayId);
            mLogItem.setVideoId(StringUtil.toString(mVid));
            mLogItem.setMsg("breakoff");
            long lastTime = 0;
            if (mLoadingTime != -1) {
                long t = getTimer().getDuration();
                lastTime = millisToSeconds(t) - mLoadingTime;
            }
            mLogItem.setPlayTime(StringUtil.toString(lastTime));
            mLogItem.setStartTime(StringUtil.toString(System.currentTimeMillis()));
            Logger.log(mLogItem);
            SdkLogger.d("send breakoff, msg:" + mLogItem.getMsg());
        }
    }

    /**
     * Handles LOAD, PLAY or INACTIVE. When already inactive, the state saved by onPause is kept;
     * otherwise LOAD or PLAY is saved. It then pauses like onPause and raises the background flag.
     */
    public void onBackGround() {
        SdkLogger.d("onBackGround");
        if (!isProcessing()) return;

        int curState = mState;
        if (curState == STATE_PLAY || curState == STATE_LOAD || curState == STATE_INACTIVE) {

            if (curState != STATE_INACTIVE) //暂停时已记录暂停前的状态
                mStateBeforePause = (mState == STATE_LOAD ? STATE_LOAD : STATE_PLAY);
            mState = STATE_INACTIVE;
            stopHeartBeat();
            getTimer().pause();

            setBackGroundWhenPlay(true);
        }
    }

    /**
     * Reports the background flag and clears it, so each move to the background yields true only
     * once.
     */
    public boolean checkIfPausedAndReset() {
        boolean r = mBackGroundWhenPlay;
        if (mBackGroundWhenPlay) {
            setBackGroundWhenPlay(false);
        }
        return r;
    }

    public void setBackGroundWhenPlay(boolean b) {
        mBackGroundWhenPlay = b;
    }

    /**
     * Resets the session fields and empties the signature. mState, the reporter, the buffer begin
     * time and the heartbeat are left untouched; the next onLogVV sets mState back to IDLE.
     */
    public void destory() {
        SdkLogger.d("destory");

        mVid = -1;
        mLoadingTime = -1;
        mPlayTime = 0;
        mLogItem = null;
        mPlayItem = null;
        mPlayId = "";
        mLogMode = LogMode.ALL;
        mHasStart = false;
        mStateBeforePause = STATE_IDLE;
        setBackGroundWhenPlay(false);

        mSignature.destroy();
    }

    /**
     * Every method reads the same timer, fetched by its fixed tag, so loading, play and heartbeat
     * durations all come from one accumulated count.
     */
    private TimerUtil.Timer getTimer() {
        return TimerUtil.getTimerByTag("com.sohu.app.tag.video_play");
    }

    /**
     * Integer division truncates, so 1999 ms becomes 1 s.
     */
    private long millisToSeconds(long t) {
        return t / 1000;
    }

    private void startHeartBeat() {
        mHandler.start();
    }

    private void stopHeartBeat() {
        mHandler.stop();
    }

    /**
     * Runs the heartbeat on the Looper of the thread that created it. While active, each message
     * queues the next one a second later and checks whether a caltime record is due.
     */
    class HeartBeatHandler extends Handler {

        public static final int HEART_BEAT_INTEVAL = 120;

        private static final int MSG_HEART_BEAT = 0;
        private static final int ONE_SECOND = 1000;

        /**
         * Read and written only through the synchronized accessors below.
         */
        private boolean isActive = false;

        private synchronized void setActive(boolean active) {
            isActive = active;
        }

        private synchronized boolean isActive() {
            return isActive;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When stop came after a message was already queued, this drops whatever remains and
            // ends the loop.
            if (!isActive()) {
                removeCallbacksAndMessages(null);
                return;
            }
            // The next tick is queued before the check, so the spacing stays one second regardless
            // of how long the check takes.
            sendEmptyMessageDelayed(MSG_HEART_BEAT, ONE_SECOND);
            checkIfHeartBeat();
        }

        private void start() {
            // A repeated start is ignored, so only one chain of messages ever runs.
            if (isActive()) return;
            setActive(true);
            SdkLogger.d("startHeart");
            sendEmptyMessage(MSG_HEART_BEAT);
        }

        private void stop() {
            setActive(false);
            removeCallbacksAndMessages(null);
        }

        /**
         * Computes the seconds played since loading ended and sends caltime when that is a
         * non-zero multiple of 120. Example: a timer of 245000 ms with 5 s of loading gives 240,
         * so count is 2, mod is 0, and a record is sent. Before the first start the base is 0, so
         * time counts from the load restart.
         */
        private void checkIfHeartBeat() {

            long base = mLoadingTime;
            if (mLoadingTime == -1) base = 0;
            int duration = (int) (millisToSeconds(getTimer().getDuration()) - base);
            int count = duration / HEART_BEAT_INTEVAL;
            int mod = duration % HEART_BEAT_INTEVAL;
            boolean isLog = false;
            if (count > 0 && mod == 0) {
                SdkLogger.d("It's a heartbeating, duration:" + duration);
                // Mode NO_HEARTBEAT suppresses this record, and it is sent only while playing, not
                // while loading.
                if (mLogItem != null && needLog(mLogMode, true) && mState == STATE_PLAY) {
                    mLogItem.setMsg("caltime");
                    mLogItem.setPlayTime(StringUtil.toString(duration));
                    mLogItem.setStartTime(StringUtil.toString(System.currentTimeMillis()));
                    Logger.log(mLogItem);
                    isLog = true;
                    if (mLogPointCallback != null) mLogPointCallback.onHeartBeat(mPlayItem, duration);
                    SdkLogger.d("send caltime, msg:" + mLogItem.getMsg());
                }
            } else {
                SdkLogger.d("It's a heartbeat, duration:" + duration);
            }

            // The QA listener gets caltime when a record went out this tick, or a label for the
            // current state otherwise.
            String state = mState == STATE_LOAD ? "开始加载..." : "videoStart";
            String action = !isLog ? state : "caltime";
            notifyInfoForQA(action, duration);
        }

    }

    /**
     * Returns the value of the first "error" key in a pipe-separated list of key=value pairs, or
     * an empty string when there is none. For example, "code=4|error=x" gives "x".
     */
    private String parseError(String errorInfo) {
        String err = "";
        if (!TextUtils.isEmpty(errorInfo)) {
            String[] arr = errorInfo.split("\\|");
            if (arr != null) {
                for (String str : arr) {
                    String[] tmp = toKeyValuePair(str);
                    if ("error".equals(tmp[0])) {
                        err = tmp[1];
                        break;
                    }
                }
            }
        }
        return err;
    }

    /**
     * Copies the session fields from the last play record, then fills the known keys from
     * errorInfo. Unknown keys are ignored and a repeated key overwrites the earlier one. The
     * duFile and cdnFile values are URL-encoded, and an empty duration becomes "0".
     */
    private PlayQualityLogItem buildPlayQualityLogItem(String errorInfo, String duration, int bufferNum, String extraError) {
        PlayQualityLogItem item = new PlayQualityLogItem();
        item.setDuration(TextUtils.isEmpty(duration) ? "0" : duration);
        item.setBufferNum(bufferNum);

        if (mLogItem != null) {
            item.setPlayerType(mLogItem.getPlayerType());
            item.setAlbumId(mLogItem.getAlbumId());
            item.setVideoId(mLogItem.getVideoId());
            item.setAlbumId(mLogItem.getAlbumId());
            item.setLivePlayType(mLogItem.getLivePlayType());
            item.setVideoDefinition(mLogItem.getVideoDefinition());
            item.setGlobleCategoryCode(mLogItem.getGlobleCategoryCode());
            item.setVtype(mLogItem.getVtype());
        }

        if (!TextUtils.isEmpty(errorInfo)) {
            String[] arr = errorInfo.split("\\|");
            if (arr != null) {
                for (String str : arr) {
                    String[] tmp = toKeyValuePair(str);

                    if ("code".equals(tmp[0])) {
                        item.setCode(tmp[1]);
                    } else if ("error".equals(tmp[0])) {
                        item.setError(tmp[1]);
                    } else if ("cdnid".equals(tmp[0])) {
                        item.setCdnId(tmp[1]);
                    } else if ("cdnip".equals(tmp[0])) {
                        item.setCdnIp(tmp[1]);
                    } else if ("clientip".equals(tmp[0])) {
                        item.setClientIp(tmp[1]);
                    } else if ("duFile".equals(tmp[0])) {
                        item.setDuFile(URLEncoder.encode(tmp[1]));
                    } else if ("cdnFile".equals(tmp[0])) {
                        item.setCdnFile(URLEncoder.encode(tmp[1]));
                    } else if ("httpcode".equals(tmp[0])) {
                        item.setHttpCode(tmp[1]);
                    }
                }
            }
        }
        item.setPlayId(mPlayId);
        return item;
    }


    private void logPlayQualityWhenSendVV() {
        PlayQualityLogItem item = buildPlayQualityLogItem(null, "", 0, "0");
        item.setCode("10");
        item.setCatonTime("0");
        Logger.log(item);
    }

    private void logCatonOnBegin(long loadTime) {
        PlayQualityLogItem item = buildPlayQualityLogItem(null, StringUtil.toString(loadTime), 0, "0");
        item.setCode("5"); //开始播放
        item.setCatonTime("0");
        Logger.log(item);
    }

    /**
     * Flushes any pending stall report through end(). If there was one, the stall count read
     * beforehand is raised by one, so two logged stalls plus a pending one give 3. The error text
     * is parsed before end(), because end() clears the pending info. A network or player error
     * switches the code and adds the error text and the matching constant.
     */
    private void logCatonOnEnd(long lastTime, int errType) {
        if (mCatonReporter == null) return;
        String error = "";
        CatonInfo catonInfo = mCatonReporter.mCatonInfo;
        if (catonInfo != null) {
            error = parseError(catonInfo.mInfo);
        }
        int catonTime = mCatonReporter.mCatonTime;
        if (mCatonReporter.end()) {
            catonTime += 1;
        }
        PlayQualityLogItem item = buildPlayQualityLogItem(null, StringUtil.toString(lastTime), 0, "0");
        String code = "7";
        if (errType == PLAY_ERROR_NETWORK || errType == PLAY_ERROR_PLAYER) {
            code = "8";
            item.setError(error);
            item.setOther(errType == PLAY_ERROR_NETWORK ? SOHU_VIDEO_NETWORK_ERROR : SOHU_VIDEO_PREPARE_ERROR);
        }
        item.setCode(code);
        item.setCatonTime(StringUtil.toString(catonTime));
        Logger.log(item);

        mCatonReporter = null;
    }


    /**
     * 通知上报当前卡顿
     */
    public void onCatonReported(String info, String duration) {
        // Reports are dropped when no reporter exists, that is, before the first VV or after a
        // session has ended.
        if (mCatonReporter == null) return;
        mCatonReporter.onReceive(info, duration);
    }

    /**
     * Logs a pending buffering report with the seconds since recBufferBegin, then clears both the
     * report and the begin time. Example: a begin at 10000 ms and now at 13500 ms gives 3 s.
     * Without a recorded begin the value is 0, and a negative gap is clamped to 0.
     */
    public void logBufferInfo() {
        if (mCatonReporter == null) return;
        if (mCatonReporter.mCatonInfo == null) return;
        CatonInfo caton = mCatonReporter.mCatonInfo;
        if (caton == null) return;
        if (caton.isBufferingInfo()) {
            long duration = 0;
            if (mBufferBeginTime != 0) {
                duration = TimerUtil.getCurrentTime() - mBufferBeginTime;
                if (duration < 0) duration = 0;
            }
            duration = millisToSeconds(duration);

            mCatonReporter.log(caton.mInfo, caton.mDuration, StringUtil.toString(duration), true);
            mCatonReporter.mCatonInfo = null;
            mBufferBeginTime = 0;
        }
    }

    public void recBufferBegin() {
        mBufferBeginTime = TimerUtil.getCurrentTime();
    }

    /**
     * 打印播放质量缓冲信息
     */
    private class CatonReporter {

        /**
         * mBufferNum counts repeats of the same report since the last record, starting at 1.
         * mCatonTime counts the buffering records logged.
         */
        public int mBufferNum = 1;
        public int mCatonTime = 0;
        private CatonInfo mCatonInfo;
        private boolean hasStart = false;


        /**
         * Resets the counters and starts accepting reports; onReceive ignores everything until
         * this has run.
         */
        private void begin() {
            mCatonInfo = null;
            mBufferNum = 1;
            mCatonTime = 0;
            hasStart = true;
            setInProcessOfBuffering(false);
        }

        /**
         * Merges consecutive reports. The same info text only raises the repeat count and takes
         * the newer duration. Different text logs the previous report when it is not a buffering
         * one, then replaces it; a pending buffering report is replaced without a record here.
         */
        private void onReceive(String info, String duration) {
            if (!hasStart) return; //没有开始则什么都不处理

            CatonInfo newInfo = new CatonInfo();
            newInfo.mInfo = info;
            newInfo.mDuration = duration;
            newInfo.isBuffering = isInProcessOfBuffering();

            if (mCatonInfo == null) {
                mCatonInfo = newInfo;
            } else {
                if (!mCatonInfo.isSameTo(newInfo)) {
                    if (!mCatonInfo.isBufferingInfo()) {
                        log(mCatonInfo.mInfo, mCatonInfo.mDuration, "0", false);
                    }
                    mCatonInfo = newInfo;
                } else {
                    mBufferNum++;
                    mCatonInfo.mDuration = newInfo.mDuration; //更新时间
                    SdkLogger.d("mBufferNum:" + mBufferNum);
                }
            }
        }

        /**
         * Buffering records are numbered: the first gets code "6" and later ones "4". Other
         * records keep the code parsed from errorInfo and a stall time of 0. Either way the repeat
         * count goes back to 1.
         */
        private void log(String errorInfo, String duration, String extraError, boolean isBuffer) {
            PlayQualityLogItem item = buildPlayQualityLogItem(errorInfo, duration, mBufferNum, extraError);
            int catonTime = 0;
            if (isBuffer) {
                mCatonTime++;
                catonTime = mCatonTime;
                item.setCode(catonTime == 1 ? "6" : "4");
            }
            item.setCatonTime(StringUtil.toString(catonTime));
            Logger.log(item);
            mBufferNum = 1;
        }


        /**
         * Flushes any pending report, resets the counters and stops accepting reports until begin
         * runs again. Returns whether something was pending.
         */
        private boolean end() {
            boolean empty = mCatonInfo == null;
            if (!empty) {
                log(mCatonInfo.mInfo, mCatonInfo.mDuration, "0", mCatonInfo.isBufferingInfo());
            }
            mBufferNum = 1;
            mCatonTime = 0;
            hasStart = false;
            mCatonInfo = null;
            setInProcessOfBuffering(false);
            return !empty;
        }
    }

    /**
     * Splits at the first '=', so "k=v=w" becomes the key "k" and the value "v=w". Without '=' the
     * key is empty and matches none of the keys the callers look up.
     */
    private String[] toKeyValuePair(String substring) {
        int idx = substring.indexOf("=");
        if (idx == -1) {
            idx = 0;
        }
        String[] keyValuePair = new String[2];
        keyValuePair[0] = substring.substring(0, idx);
        String value = substring.substring(idx + 1);
        keyValuePair[1] = value == null ? "" : value;
        return keyValuePair;
    }

    /**
     * A session's identity is the tag from genUniTag. A null or empty tag counts as no session.
     */
    private class Signature {
        private String tag;

        private void setup(VideoPlayParam param) {
            tag = param == null ? null : param.genUniTag();
        }

        private void destroy() {
            tag = null;
        }

        private boolean isValid() {
            return !TextUtils.isEmpty(tag);
        }

        private boolean equalsTo(VideoPlayParam param) {
            if (isValid() && param != null) {
                return tag.equalsIgnoreCase(param.genUniTag());
            }
            return false;
        }
    }

    /**
     * One stall report: its raw info text, its duration, and whether buffering was in progress
     * when it arrived.
     */
    private class CatonInfo {
        String mInfo;
        String mDuration;
        boolean isBuffering;

        /**
         * Two reports count as the same when their info text matches; duration and the buffering
         * flag are not compared.
         */
        boolean isSameTo(CatonInfo other) {
            if (mInfo.equals(other.mInfo)) {
                return true;
            }
            return false;
        }

        /**
         * Looks only at the single character after the first "code=". For example,
         * "code=6|error=x" and "code=41" both count as buffering, while "code=5" does not.
         */
        boolean isBufferingInfo() {
            if (TextUtils.isEmpty(mInfo)) return false;

            int code = mInfo.indexOf("code=");
            if (code == -1) {
                return false;
            }
            String c = mInfo.substring(code + 5, code + 6);

            //4或者6才算当做是卡顿事件
            return c.equals("4") || c.equals("6");
        }

    }

    /**
     * 记录日志
     */
    public void onLogAction(String channelId, String categoryId) {
        // Sends an action record with the channel as its type and the category as its stype,
        // independent of any play session.
        ActionLogItem item = new ActionLogItem();
        item.setType(channelId);
        item.setStype(categoryId);
        Logger.log(item);
    }

    /**
     * Maps the definition to a number on the current play record; any other value leaves it as it
     * is. Later heartbeats, breakoff and quality records reuse this record, while the videoStart
     * and end records rebuild theirs from the parameter.
     */
    public void setCurrentDefinitionTypeToLogItem(MediaResource.Definition def) {
        if (mLogItem == null) return;
        if (def == MediaResource.Definition.FLUENCY) {
            mLogItem.setVideoDefinition(2);
        } else if (def == MediaResource.Definition.HIGH) {
            mLogItem.setVideoDefinition(1);
        } else if (def == MediaResource.Definition.SUPER) {
            mLogItem.setVideoDefinition(21);
        } else if (def == MediaResource.Definition.ORIGINAL) {
            mLogItem.setVideoDefinition(31);
        } else if (def == MediaResource.Definition.BLUERAY) {
            mLogItem.setVideoDefinition(32);
        } else if (def == MediaResource.Definition.FOURK) {
            mLogItem.setVideoDefinition(51);
        }
    }

    /**
     * Full screen is written as 0 and windowed as 1, and only while a play record exists.
     */
    public void setCurrentScreenType(boolean isFull) {
        if (mLogItem == null) return;
        if (isFull) { // 全屏
            mLogItem.setScreenType(0);
        } else { // 对应窗口
            mLogItem.setScreenType(1);
        }
    }

    public boolean isInProcessOfBuffering() {
        return isInProcessOfBuffering;
    }

    public void setInProcessOfBuffering(boolean inProcessOfBuffering) {
        isInProcessOfBuffering = inProcessOfBuffering;
    }

    public void setLogPointCallback(LogPointCallback logPointCallback) {
        mLogPointCallback = logPointCallback;
    }

    public static interface OnNotifyListener {
        public void onNotify(String action, int p_percent);
    }

    /**
     * Forwards to the QA listener only when one is set; isDebug returns true, so every
     * notification goes through.
     */
    private void notifyInfoForQA(String action, int duration) {

        if (mOnNotifyListener != null) {
            if (isDebug()) {
                mOnNotifyListener.onNotify(action, duration);
            }
        }
    }

    private boolean isDebug() {
        return true;
    }

    private OnNotifyListener mOnNotifyListener;

    public void setOnNotifyListener(OnNotifyListener l) {
        mOnNotifyListener = l;
    }

    /**
     * Mode ALL sends everything, NONE sends nothing, and any other value is treated as
     * NO_HEARTBEAT, which blocks only heartbeat records.
     */
    private boolean needLog(int logMode, boolean isHeartBeat) {
        if (logMode == LogMode.ALL) {
            return true;
        } else if (logMode == LogMode.NONE) {
            return false;
        } else { //NO_HEARTBEAT
            return !isHeartBeat;
        }
    }
}
