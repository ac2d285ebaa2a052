/*
 * Coordinates one shared playback session on Android. A DataSource callback delivers the item
 * through onStart and the play info through onPlayInfo. That either launches an advert flow or
 * goes to startPlay, which picks a Result for the current definition, obtains a BasePlayer from
 * it, wires this class's listeners and starts playback. Player callbacks become PlayEvent and
 * DisplayEvent notifications and VideoPlayFlow statistics. User commands for item, definition and
 * play rate are queued on an internal Handler and throttled, and _stop saves or resets the resume
 * state. While AdPlayerManager holds an ad player proxy, most callbacks and commands defer to it.
 */
package com.valsaro.base.manager;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sohu.ott.ad.AdParams;
import com.sohu.ott.ad.AdPlayerManager;
import com.sohu.ott.ad.Advert;
import com.sohu.ott.ad.AdvertView;
import com.sohu.ott.ad.TrackingVideoView;
import com.sohu.ott.ads.sdk.exception.SdkException;
import com.sohu.ott.ads.sdk.model.AdCommon;
import com.valsaro.base.api.RequestParam;
import com.valsaro.base.api.SohuPlayerClient;
import com.valsaro.base.api.exception.SohuParseException;
import com.valsaro.base.api.exception.SohuPlayerException;
import com.valsaro.base.api.exception.SohuSecurityException;
import com.valsaro.base.config.PlayerSettings;
import com.valsaro.base.flows.VideoPlayFlow;
import com.valsaro.base.flows.VideoPlayParam;
import com.valsaro.base.log.SdkLogger;
import com.valsaro.base.manager.datasource.DataSource;
import com.valsaro.base.manager.datasource.MkeyListener;
import com.valsaro.base.manager.datasource.PartnerItem;
import com.valsaro.base.manager.datasource.PlayItem;
import com.valsaro.base.manager.strategy.Result;
import com.valsaro.base.player.BasePlayer;
import com.valsaro.base.player.SohuPlayer;
import com.valsaro.base.utils.AppContext;
import com.valsaro.base.utils.ConvertUtil;
import com.valsaro.base.utils.StringUtil;
import com.valsaro.base.utils.TimerUtil;
import com.valsaro.base.widget.VideoView;
import com.valsaro.partner.DeviceConstant;
import com.valsaro.partner.SettingConstants;
import com.valsaro.partner.SouthMediaCheckResult;
import com.valsaro.sdk.ResultCode;
import com.valsaro.sdk.ValsaRoPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Responsible with
 * <ol>
 * <li>communications with data fetcher,its implementation should be
 * {@link DataSource}</li>
 * <li>track player status,notify player events to clients,i.e.
 * {@link PlayEvent}</li>
 * <li>visit player {@link BasePlayer}</li>
 * </ol>
 */
public class PlayerManager implements PlayerControl, DataSource.CallBack {
	private static final String TAG = "PlayerManager";
	/**
	 * Created lazily by getInstance; the private constructor means every caller shares this one
	 * manager and its player state.
	 */
	private static PlayerManager mInstance;
	private DataSource mDataSource = null;
	private BasePlayer mPlayer = null;
	/**
	 * Current info and item; while an advert plays these may describe the advert, with the main
	 * content kept in the reserve fields below.
	 */
	private PlayInfo mPlayInfo;
	private PlayItem mPlayItem;
	
	/**
	 * Written only when the received PlayInfo's type is not 2; the advert callback's playContent
	 * copies these back into mPlayInfo and mPlayItem before starting the main content.
	 */
	private PlayInfo mReservePlayInfo;//保存从服务器获取的正片播放信息
	private PlayItem mReservePlayItem;//保存从服务器获取的正片实体信息
	
	/**
	 * On a fresh start it comes from PlayInfo.mStartPlayTime; on a resumable stop it comes from
	 * the player position divided by 1000. It is multiplied by 1000 again when passed to play.
	 */
	private int mStartPosition; // start position(second) for every start
	/**
	 * Holds a PlayEvent PE_DEFINITION_* value; lookups convert it with convertFromPEDefinition,
	 * and onRegularInited overwrites it with the definition that was actually found.
	 */
	private int mCurrentDefinition = PlayerSettings.getPreferDefinition(); // current definition
	/**
	 * Holds a PlayEvent PE_PLAYRATE_* value; the EventHandler maps it to a float speed only when
	 * the rate is applied.
	 */
	private int mCurrentPlayRate = PlayerSettings.getPreferPlayRate();

	private List<Integer> mSupportDefinitions; // support definitions
	private List<Integer> mSupportPlayRates;
	/**
	 * True after a resumable stop or once the player leaves the stopped state. It makes
	 * onRegularInited keep the saved position and definition, and it makes refresh requests carry
	 * "refresh"=false.
	 */
	private boolean needContinue = false;

        /**
         * Assigned in playOadAll; its playContent callback is what starts the main content after
         * the advert.
         */
        public AdvertView.IAdvertViewCallback iAdvertViewCallback;
	private boolean advertCompeleted = false;

	/**
	 * Put into its stopped state right after main playback starts in onRegularStart.
	 */
	private TrackingVideoView trackingView; //追踪试图
	/**
	 * When true, the player comes from getPlayer(true), gets an explicit stop() before release,
	 * and header skipping, tail skipping and play-rate changes are bypassed.
	 */
	private boolean selectLocalPlayer;
	private int isDRM;

	/**
	 * Passed to the player's setMode before each play; reset to 0 by a non-resumable stop.
	 */
	private int mMode = 0;
	private int mBufferingProgress; // buffering progress
	/**
	 * Last BasePlayer state accepted by onStateChanged, used to drop repeated state notifications.
	 */
	private int mLastState = 0;// the latest state
	private int mDecodeType = DECODER_TYPE_HARDWARE;

	/**
	 * REMOTE switches result selection to DLNA results and turns player errors into
	 * PE_TYPE_DLNA_ERROR.
	 */
	private PlayerControl.PlayerMode mPlayerMode = PlayerMode.NORMAL;

    /**
     * Set from the chosen Result in onRegularInited; onRegularStart may append the fkey query
     * before playing it.
     */
    private String mUri;
    private int mVideoType;
    /**
     * Refreshed from the live player's type before each statistics call and set back to its
     * initial value after a stop is logged.
     */
    private int mPlayerType = 2;

    private DisplayEvent.OnEventListener mDEListener;
    private PlayEvent.OnEventListener mPEListener;
    private PlayEvent.OnVideoViewBuildListener mOVVBListener;
	private MkeyListener mKeyInternal;

	/**
	 * The listener is called from onStart with the partner item's uid, key, aid and vid whenever a
	 * PartnerItem arrives.
	 */
	@Override
	public void setMkeyListener(MkeyListener listener){
		mKeyInternal = listener;
	}

    /**
     * Dropped while an ad proxy exists or when the data is empty; otherwise forwarded to
     * VideoPlayFlow with the current position in seconds.
     */
    BasePlayer.OnCatonAnalysisListener mOnCatonAnalysisListener = new BasePlayer.OnCatonAnalysisListener() {
        @Override
        public void onReportCatonInfo(String data) {
            if (AdPlayerManager.getInstance().getAdPlayerProxy() != null)
                return;

            SdkLogger.d("onReportCantonInfo, info:" + data);
            if (TextUtils.isEmpty(data))
                return;

            onCatonInfoReported(data);
        }
    };

    BasePlayer.OnRenderVideoFrameLisener mOnRenderVideoFrameLisener = new BasePlayer.OnRenderVideoFrameLisener() {

        @Override
        public void onRenderVideoFrame(Bitmap bitmap, Rect bitmpRect) {
            if (null != mDEListener) {
                mDEListener.onRenderVideoFrame(bitmap, bitmpRect);
            }
        }

    };

    /**
     * At 100 percent the player starts if auto-play is set and pauses otherwise; lower values log
     * a pause. The start/pause and buffering statistics run on every callback, but the listener
     * sees only changed values. For example, 40 then 40 notifies once, while 0 then 0 notifies
     * twice because 0 is never suppressed. With an ad proxy, the player is simply started on any
     * progress.
     */
    BasePlayer.OnBufferedListener mOnBufferingUpdateListener = new BasePlayer.OnBufferedListener() {

        @Override
        public void onBuffered(BasePlayer player, int percent) {
            SdkLogger.d("OnBufferingUpdate, percent:" + percent + ", auto play?"
                    + player.isAutoPlay());
            if (AdPlayerManager.getInstance().getAdPlayerProxy() != null){
                player.start();
                return;
            }
            if (percent == 100) {
                if (player.isAutoPlay()) {
                    player.start();
                    logStart();
                } else
                    player.pause();
            } else {
                logPause();
            }
            setBufferingState(percent == 100);

            if (mBufferingProgress == percent && percent != 0)
                return;
            mBufferingProgress = percent;

            if (mPEListener != null)
                mPEListener.onBuffering(percent);
        }
    };

    /**
     * When the current info is type 2 and an ad proxy exists, completion belongs to the proxy.
     * Otherwise, unless mIgnoreComplete is set, completion feeds the auto-next decision.
     */
    BasePlayer.OnCompletionListener mOnCompletionListener = new BasePlayer.OnCompletionListener() {

        @Override
        public void onCompletion(BasePlayer player) {
            SdkLogger.d("onCompletion");
            VideoPlayFlow.getInstance().onLogAction("sdk_play", "sdk_play_playfinish");

            // 如果是全局播放流程，则交由AdPlayerProxy处理
            if( mPlayInfo != null && mPlayInfo.type == 2 && AdPlayerManager.getInstance().getAdPlayerProxy() != null){
                AdPlayerManager.getInstance().getAdPlayerProxy().onCompletion();
                return;
            }

            if (mIgnoreComplete)
                return;
            autoNextIfNeed(AutoNextWhen.COMPLETE);
        }
    };
    /**
     * Cleared at the start of every startPlay.
     */
    private boolean mIgnoreComplete = false;
	private boolean mIsNewPlay = true;

    /**
     * Returning false leaves the error to the player's retry handling, and true means it was
     * consumed here. With an ad proxy present, every error is consumed silently.
     */
    BasePlayer.OnErrorListener mOnErrorListener = new BasePlayer.OnErrorListener() {
        /**
         * error return: true when the error is handled, false when it is retried
         */
        @Override
        public boolean onError(BasePlayer player, int what, int extra) {
            if (AdPlayerManager.getInstance().getAdPlayerProxy() != null){
                return true;
            }
            SdkLogger.e("onError, what:" + what + ", extra:" + extra);
            mLastState = PlayEvent.PE_STATE_STOPED;

            if (needRetry(player, what, extra))
                return false;

            // Trace of the mapping: a TYPE_SYSTEM player reports (ERROR_TYPE_SYSTEM, original
            // extra), and a TYPE_SOFA player reports (ERROR_TYPE_PLAYER, original what). Any other
            // type reports (ERROR_TYPE_UNKNOWN, ERROR_PARAM_UNKNOWN). Remote mode then replaces
            // the type with PE_TYPE_DLNA_ERROR.
            int notifyCode = PlayEvent.ERROR_TYPE_UNKNOWN;
            if (player.getType() == BasePlayer.TYPE_SYSTEM) {
                notifyCode = PlayEvent.ERROR_TYPE_SYSTEM;
            } else {
                extra = PlayEvent.ERROR_PARAM_UNKNOWN;
            }
            if (player.getType() == BasePlayer.TYPE_SOFA) {
                notifyCode = PlayEvent.ERROR_TYPE_PLAYER;
            } else {
                what = extra;
            }
            if (isRemoteMode()) {
                notifyCode = PlayEvent.PE_TYPE_DLNA_ERROR;
            }
            // The session is torn down non-resumably, so info and item are cleared before the
            // error reaches the listener.
            _stop(false, true, notifyCode == PlayEvent.ERROR_TYPE_NETWORK ? CauseStop.ERROR_NETWORK : CauseStop.ERROR_PLAYER);
            sendErrorEvent(notifyCode, what);
            return true;
        }

        private boolean needRetry(BasePlayer player, int what, int extra) {
            return false;
        }

        private String getNormalUrl() {
            if (mPlayInfo == null || mPlayInfo.mResultList == null)
                return null;
            ResultList resultList = mPlayInfo.mResultList;
            Result result = resultList
                    .getResultByDefinition(convertFromPEDefinition(mCurrentDefinition));
            if (result == null || result.mMediaResource == null)
                return null;
            String url = result.mMediaResource.mUri;
            if (TextUtils.isEmpty(url))
                return null;
            return url;
        }
    };

    /**
     * Only announces readiness; whether playback actually begins is decided by the buffering
     * listener's auto-play check.
     */
    BasePlayer.OnPreparedListener mOnPreparedListener = new BasePlayer.OnPreparedListener() {

        @Override
        public void onPrepared(BasePlayer mp) {
            SdkLogger.d("onPrepared");
            sendNotifyEvent(PlayEvent.PE_MSG_PREPARED, 0);
        }
    };

    BasePlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new BasePlayer.OnVideoSizeChangedListener() {

        @Override
        public void onVideoSizeChanged(BasePlayer mp, int width, int height) {
            SdkLogger.d("onVideoSizeChangedListener, width:" + width
                    + ", height:" + height);
            if (null != mDEListener) {
                mDEListener.onVideoSizeChanged(mp, width, height);
            }
        }
    };
    /**
     * With an ad proxy, only the transition into prepared is forwarded, so the content layer
     * learns the ad player is ready without seeing its other states.
     */
    BasePlayer.OnStateChangedListener mOnStateChangedListener = new BasePlayer.OnStateChangedListener() {

        @Override
        public void onStateChanged(BasePlayer player, int newState) {
            if (AdPlayerManager.getInstance().getAdPlayerProxy() != null) {
                int adaptState = getAdaptedState(player);
                if (newState == BasePlayer.STATE_PREPARED && adaptState == PlayEvent.PE_STATE_PREPARED) {
                    sendNotifyEvent(PlayEvent.PE_MSG_STATE_CHANGED, adaptState);
                }
                return;
            }
            SdkLogger.d("onStateChanged, state:" + newState);
            // Skips a repeat of the last state, and also skips a stopped player's report after a
            // completed or stopped state was already handled.
            if (mLastState == newState
                    || (player.isStopped() && (mLastState == BasePlayer.STATE_COMPLETED || mLastState == BasePlayer.STATE_STOPPED)))
                return;
            mLastState = newState;
            handleVideoPlayStatExceptStop(player);
            if (!player.isStopped())
                needContinue = true;

            // Couples the one-second progress loop to the playing state, so pausing or stopping
            // stops position updates.
            if (player.isPlaying()) {
                mUpdateProgressHandler.start();
            } else {
                mUpdateProgressHandler.stop();
            }
            int adaptedState = getAdaptedState(player);
            sendNotifyEvent(PlayEvent.PE_MSG_STATE_CHANGED, adaptedState);
            // Reaching playing also tells the listener to refresh definition info, since
            // onRegularInited may have picked a different definition than requested.
            if (adaptedState == PlayEvent.PE_STATE_PLAYING) {
                sendNotifyEvent(PlayEvent.PE_MSG_DEFINITION_INFO, 0);
                SdkLogger.d("onStateChanged, after curDefinition:" + mCurrentDefinition);
            }
        }
    };

    /**
     * A decoder reported by the player that differs from mDecodeType is recorded with the
     * not-supported source; the player is rebuilt only if playback is under way.
     */
    BasePlayer.OnDecodeTypeChangeListener mOnDecodeTypeChangeListener = new BasePlayer.OnDecodeTypeChangeListener() {

        @Override
        public void onDecodeTypeChange(int decodeType) {
            if (mDecodeType != decodeType) {
                if (setHardware(decodeType == DECODER_TYPE_HARDWARE, DECODECHANGE_ACTION_NOT_SUPPORT))
                    switchDecoder();
            }
        }
    };

    BasePlayer.OnVideoViewBuildListener mOnVideoViewBuildListener = new BasePlayer.OnVideoViewBuildListener() {

        @Override
        public void onBuild(VideoView videoView) {
            SdkLogger.d("onBuild");
            if (mOVVBListener != null) {
                mOVVBListener.onBuild(videoView);
            }
        }
    };

    boolean check = false;
    /**
     * Passed to each new player in setListeners; stays null until setOnInfoListener is called.
     */
    BasePlayer.OnInfoListener mOnInfoListener;

    /**
     * Must be set through setValsaRoPlayer before onPlayInfo takes the advert path, because
     * playOadAll and onPlayInfo dereference it without a null check.
     */
    private ValsaRoPlayer valsaRoPlayer;

    private boolean isHardware() {
        return mDecodeType == DECODER_TYPE_HARDWARE;
    }

    /**
     * True only when a player exists and is neither preparing nor stopped, meaning a decoder
     * switch can restart it at a known position.
     */
    private boolean isPlayingbackState() {
        return (mPlayer != null && !mPlayer.isPreparing() && !mPlayer.isStopped());
    }

    /**
     * Returns whether the caller should rebuild the player. Example: current hardware, request
     * software while playing gives DECODE_SWITCHING and true. The same request while preparing
     * gives DECODE_REJECT_FOR_PREPARE and false, yet mDecodeType is still updated, so the next
     * startPlay uses software. An unchanged request reports DECODE_IS_CURRENT. An unknown
     * mDecodeType counts as software here.
     */
    private boolean setHardware(boolean isHardware, int source) {
        int decodeType = isHardware() ? DECODER_TYPE_HARDWARE : DECODER_TYPE_NORMAL;
        boolean trigger = false;
        int typeConfirmed = DECODE_IS_CURRENT;
        if (decodeType != (isHardware ? DECODER_TYPE_HARDWARE : DECODER_TYPE_NORMAL)) {
            if (isPlayingbackState()) {
                trigger = true;
                typeConfirmed = DECODE_SWITCHING;
            } else
                typeConfirmed = DECODE_REJECT_FOR_PREPARE;
        }
        mDecodeType = isHardware ? DECODER_TYPE_HARDWARE : DECODER_TYPE_NORMAL;
        if (mPEListener != null) {
            mPEListener.onDecodeTypeChanged(isHardware, source, typeConfirmed);
        }
        return trigger;
    }

    @Override
    public int getDecodeType(){
        return mDecodeType;
    }

	/**
	 * These handlers use the no-argument Handler constructor, so they bind to the Looper of
	 * whichever thread first calls getInstance.
	 */
	private UpdateProgressHandler mUpdateProgressHandler = new UpdateProgressHandler();
	private SouthMediaCheckHandler mMediaCheckHandler = new SouthMediaCheckHandler();

	private EventHandler mEventHandler = new EventHandler();

	/**
	 * False when no data source is attached.
	 */
	private boolean hasNext() {
		return mDataSource != null ? mDataSource.isNextExist() : false;
	}

    /**
     * Sent as the extra of PE_MSG_OVER or PE_MSG_COMPLETE so listeners know whether playback ended
     * naturally or by tail skipping.
     */
    private static final class AutoNextWhen {
        public static final int COMPLETE = 0;
        public static final int SKIP_TAIL = 1;
    }

    /**
     * Passed to _stop as the reason. It decides whether info and item are cleared, which stop
     * statistic is logged, and whether a remote device stays connected.
     */
    private static final class CauseStop {
        public static final int DUMP = 0;
        public static final int ERROR_NETWORK = 1;
        public static final int ERROR_PLAYER = 2;
        public static final int SWITCH = 3;
        public static final int CHANGE_DEFINITION = 4;
        public static final int AD_COMPLETE = 5;
        public static final int UNDISCONNECT = 6;
        public static final int AD_ERROR = 7;
    }

    /**
     * Runs the media check request on a new thread. Each listed exception is only logged, leaving
     * the result null and the check without effect. Any return code other than "000" stops a
     * running player and reports ERROR_SOUTH_MEDIA_CHECK_FAILED, with the listener called on this
     * worker thread.
     */
    private void getSouthMediaCheckStatus() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParam<SouthMediaCheckResult> requestParam = SohuPlayerClient.getSnmMediaCheckRequest();
                SouthMediaCheckResult snmMediaCheckResult = null;
                try {
                    snmMediaCheckResult = AppContext.getInstance().getPlayerClient()
                            .request(requestParam);
                } catch (SohuParseException e) {
                    SdkLogger.e(e.getMessage(), e);
                } catch (SohuSecurityException e) {
                    SdkLogger.e(e.getMessage(), e);
                } catch (SohuPlayerException e) {
                    SdkLogger.e(e.getMessage(), e);
                } catch (IOException e) {
                    SdkLogger.e(e.getMessage(), e);
                }
                if (snmMediaCheckResult != null) {
                    if (!TextUtils.equals(snmMediaCheckResult.getReturncode(), "000")) {
                        SdkLogger.i("vid=" + SettingConstants.getInstance().getVid() + "云视听播控平台鉴权失败:" + snmMediaCheckResult.getReturncode());
                        if (mPlayer != null && !mPlayer.isStopped()) {
                            mPlayer.stop();
                            if (mPEListener != null) {
                                mPEListener.onError(PlayEvent.ERROR_SOUTH_MEDIA_CHECK_FAILED, ResultCode.ERROR_PLAYER_SOUTH_MEDIA_CHECK_FAILED);
                            }
                        }
                    } else {
                        SdkLogger.i("vid=" + SettingConstants.getInstance().getVid() + "云视听播控平台鉴权成功");
                    }
                }
            }
        }).start();
    }

	/**
	 * Drives a once-per-second loop that reports position while playing. The loop is started and
	 * stopped by onStateChanged.
	 */
	private class UpdateProgressHandler extends Handler {
		private boolean isRunning = false;

		private static final int MSG_UPDATE_PROGRESS_LOOP = 0;

		public UpdateProgressHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after stop() or after the player has gone are dropped without
			// rescheduling, which ends the loop.
			if (isRunning) {
				if (mPlayer == null || mPlayer.isStopped())
					return;

				handleRegularProgress();
			}
		}

		/**
		 * Idempotent, so repeated playing-state callbacks cannot start a second chain of messages.
		 */
		private synchronized void start() {
			if (isRunning)
				return;
			isRunning = true;
			sendEmptyMessage(MSG_UPDATE_PROGRESS_LOOP);
		}

		private void stop() {
			isRunning = false;
			// Removing pending messages breaks the self-rescheduling chain immediately instead of
			// waiting for the next tick.
			removeCallbacksAndMessages(null);
		}

		/**
		 * Sends the position in milliseconds and, in remote mode, the volume. The next tick is
		 * queued before the tail check, so an auto-next triggered here is followed by one more
		 * tick, which exits once the player is gone or stopped.
		 */
		private void handleRegularProgress() {
            sendNotifyEvent(PlayEvent.PE_MSG_UPDATE_PROGRESS,
                    mPlayer.getCurrentPosition());
			if (isRemoteMode()) {
				sendNotifyEvent(PlayEvent.PE_MSG_UPDATE_VOLUME_PROGRESS,
						mPlayer.getVolume());
			}
			sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS_LOOP, 1000);
			if (skipTailIfNeed())
				autoNextIfNeed(AutoNextWhen.SKIP_TAIL);
		}
	}

	/**
	 * Triggered by the delayed message that onPlayInfo posts; each message starts one background
	 * check.
	 */
	private class SouthMediaCheckHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            getSouthMediaCheckStatus();
		}
	}

	/**
	 * Executes queued user commands one at a time on its Looper. Index, definition, play-rate,
	 * next and prev commands are throttled by needIgnore, while advert completion and DLNA errors
	 * always run.
	 */
	private class EventHandler extends Handler {
		private long mLastChangedMediaTime = -1;
		private static final int CHANGE_MEDIA_TIME_SPAN = 1000;

		public EventHandler() {

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PlayEvent.PE_MSG_INDEX: // play index
				// arg1 = index
				// arg2 = listtype
				if (needIgnore())
					return;
				// Stops the current item non-resumably before asking the data source for the
				// chosen index; the new item then arrives through onStart and onPlayInfo.
				_stop(false, true, CauseStop.SWITCH);

				Bundle bundle = new Bundle();
				bundle.putInt("index", msg.arg1);
				bundle.putInt("listtype", msg.arg2);
				bundle.putBoolean("is_auto", false);
				request(3, PlayerManager.this, bundle);
				break;
			case PlayEvent.PE_MSG_CHANGE_DEFINITION: // change definition
				// arg1 = definition
				SdkLogger.d("handleMessage PE_MSG_CHANGE_DEFINITION");
				if (needIgnore()) {
					SdkLogger.d("handleMessage PE_MSG_CHANGE_DEFINITION break");
					return;
				}
                // Decode type is reset to hardware and the definition stored as the preference
                // before restarting. If the data source reports the URLs as expired, it is asked
                // to refresh without resetting; otherwise a resumable stop keeps the position and
                // startPlay reopens the new definition.
                mCurrentDefinition = msg.arg1;
				resetDecodeType();
                PlayerSettings.setPreferDefinition(mCurrentDefinition);
				if (isExpired()) {
					SdkLogger.d("handleMessage PE_MSG_CHANGE_DEFINITION isExpired");
					Bundle bd = new Bundle();
					bd.putBoolean("refresh", false);
					request(0, PlayerManager.this, bd);
				} else {
					SdkLogger.d("handleMessage PE_MSG_CHANGE_DEFINITION _stop");
					_stop(true, true, CauseStop.SWITCH);
					SdkLogger.d("handleMessage PE_MSG_CHANGE_DEFINITION play");
					startPlay();
				}
				break;
			case -1080:
			// Because startPlay also posts this message, a restart within the throttle window of
			// another command leaves the player at its default speed. mCurrentPlayRate changes
			// even when the speed is not applied.
			case PlayEvent.PE_MSG_CHANGE_PLAYRATE: // change play speed
				if (needIgnore()) {
					break;
				}
				mCurrentPlayRate = msg.arg1;
				if(!selectLocalPlayer&&mPlayer != null) {
                    float speed = 1.0f;
                    switch (mCurrentPlayRate) {
                        case PlayEvent.PE_PLAYRATE_HALF:
                            speed = 0.5f;
                            break;
                        case PlayEvent.PE_PLAYRATE_LOW:
                            speed = 0.8f;
                            break;
                        case PlayEvent.PE_PLAYRATE_HIGH:
                            speed = 1.25f;
                            break;
                        case PlayEvent.PE_PLAYRATE_ONEHALF:
                            speed = 1.5f;
                            break;
                        case PlayEvent.PE_PLAYRATE_TWO:
                            speed = 2.0f;
                            break;
                        default:
                            speed = 1.0f;
                            break;
                    }
                    mPlayer.setPlayRate(speed);
                    PlayerSettings.setPreferPlayRate(mCurrentPlayRate);
                }
                break;
			case PlayEvent.PE_MSG_NEXT: // play next
				if (needIgnore())
					return;
				// arg1 0 marks an automatic advance, which is logged as not user-initiated.
				boolean isAuto = (msg.arg1 == 0);
				_stop(false, !isAuto, CauseStop.SWITCH);
				Bundle bd = new Bundle();
				bd.putBoolean("is_auto", isAuto);
				request(1, PlayerManager.this, bd);
				break;
			case PlayEvent.PE_MSG_PREV: // play prev
				if (needIgnore())
					return;
				_stop(false, true, CauseStop.SWITCH);
				Bundle bundle2 = new Bundle();
				bundle2.putBoolean("is_auto", false);
				request(2, PlayerManager.this, bundle2);
				break;
			case PlayEvent.PE_MSG_AD_COMPLETE:
			case PlayEvent.PE_MSG_AD_ERROR:
				// AD_COMPLETE is non-resumable but keeps mPlayInfo and mPlayItem, so the main
				// content can be started or refreshed right after the advert ends.
				_stop(false, false, CauseStop.AD_COMPLETE);
				if (isExpired()) {
					SdkLogger.d("isExpired? true");
					Bundle bd1 = null;
					if (needContinue) {
						bd1 = new Bundle();
						bd1.putBoolean("refresh", false);
					}
					request(0, PlayerManager.this, bd1);
				} else {
					SdkLogger.d("isExpired? false");
					startPlay();
				}
				break;
			case PlayEvent.PE_TYPE_DLNA_ERROR: // exit DLNA mode
				// Converts the remote position to seconds so local playback resumes where the
				// device left off after the resumable stop.
				if (mPlayer != null)
					mStartPosition = mPlayer.getCurrentPosition() / 1000;
				setPlayerMode(PlayerMode.NORMAL);
				sendNotifyEvent(PlayEvent.PE_TYPE_DLNA_ERROR, 0);
				_stop(true, false, CauseStop.ERROR_NETWORK);
				Toast.makeText(AppContext.getContext(), "DLNA设备已断开 ", Toast.LENGTH_SHORT).show();
				startPlay();
				break;
			default:
				break;
			}
		}

		/**
		 * The first call is always accepted. A later call within CHANGE_MEDIA_TIME_SPAN of the
		 * last accepted one is rejected without moving the timestamp, so a burst of commands is
		 * refused until the span has passed since the last accepted command.
		 */
		private boolean needIgnore() {
			if (mLastChangedMediaTime < 0) {
				mLastChangedMediaTime = TimerUtil.getCurrentTime();
				return false;
			}
			if (TimerUtil.getCurrentTime() - mLastChangedMediaTime <= CHANGE_MEDIA_TIME_SPAN)
				return true;
			mLastChangedMediaTime = TimerUtil.getCurrentTime();
			return false;
		}
	}

	private PlayerManager() {
		// Registering replaces any earlier listener, so PlayerMessageCenter receives events until
		// a client registers its own listener.
		registerPlayEventListener(PlayerMessageCenter.getInstance());
		registerDisplayEventListener(PlayerMessageCenter.getInstance());
	}

	/**
	 * Double-checked creation under the class lock keeps concurrent first calls from building two
	 * managers.
	 */
	public static PlayerManager getInstance() {
		if (mInstance == null) {
			synchronized (PlayerManager.class) {
				if (mInstance == null) {
					SdkLogger.d("PlayerManager: new instance");
					mInstance = new PlayerManager();
				}
			}
		}
		return mInstance;
	}

	@Override
	public PlayInfo getCurrentPlayInfo() {
		return mPlayInfo;
	}

	@Override
	public void playOrPause() {
		SdkLogger.d("func: playOrPause()");
		// Ignored whenever an ad proxy exists, not only while the advert is actually playing.
		if (AdPlayerManager.getInstance().getAdPlayerProxy() != null)
			return;
		// When info is missing or expired, ready2Play asks the data source for it and the call
		// ends; playback then starts from onPlayInfo.
		if (!ready2Play())
			return;
		if (mPlayer == null) {
			startPlay();
		} else if (mPlayer.isPreparing()) {
			return;
		} else if (mPlayer.isPaused()) {
			mPlayer.start();
		} else if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			startPlay();
		}
	}

	@Override
	public void setAutoPlay(Boolean isPlay) {
		if (mPlayer != null) {
			mPlayer.setAutoPlay(isPlay);
		}
	}

	@Override
	public void play() {
		SdkLogger.d("func: play()");
		if (!ready2Play())
			return;
		if (mPlayer == null) {
			startPlay();
			VideoPlayFlow.getInstance().onLogAction("sdk_play", "sdk_play_play");
		} else if (mPlayer.isPaused()) {
			mPlayer.start();
			VideoPlayFlow.getInstance().onLogAction("sdk_play", "sdk_play_play");
		} else if (mPlayer.isPreparing()) {
			// A preparing player cannot start yet, so auto-play is set and the buffering listener
			// starts it at 100 percent.
			mPlayer.setAutoPlay(true);
		} else if (mPlayer.isStopped()) {
			startPlay();
		}

    }

    @Override
    public void pause() {
        SdkLogger.d("pause");
		if (needIgnoreWhileAdPlaying())
			return;
        if (mPlayer == null) {
            SdkLogger.d("player is null");
            return;
        }
        if (mPlayer.isPlaying()) {
            SdkLogger.d("player isPlaying");
            mPlayer.pause();
            VideoPlayFlow.getInstance().onLogAction("sdk_play", "sdk_play_pause");
        } else if (mPlayer.isPreparing()) {
            SdkLogger.d("player isPreparing");
            // Clearing auto-play makes the buffering listener pause instead of start once
            // preparation reaches 100 percent.
            mPlayer.setAutoPlay(false);
        } else {
            SdkLogger.w("player do nothing with pause");
        }
        
        
    }

	@Override
	public void next(boolean isAuto) {
		if (needIgnoreWhileAdPlaying())
			return;
		Message msg = mEventHandler.obtainMessage();
		msg.what = PlayEvent.PE_MSG_NEXT;
		// Encodes the flag for EventHandler: 0 means automatic, 1 means user-requested.
		msg.arg1 = isAuto ? 0 : 1;
		msg.sendToTarget();
	}

	@Override
	public void prev() {
		Message msg = mEventHandler.obtainMessage();
		msg.what = PlayEvent.PE_MSG_PREV;
		msg.sendToTarget();
	}

	@Override
	public void stop(boolean isContinue,boolean isDisConnect) {
		SdkLogger.d("stop, resumable:" + isContinue);
		// DUMP is used when disconnect is requested; UNDISCONNECT skips stopping the player in
		// remote mode so the device keeps playing.
		_stop(isContinue, true, isDisConnect?CauseStop.DUMP:CauseStop.UNDISCONNECT);
	}

	private void _stop(boolean needContinue, boolean isFromUser, int extra) {
		SdkLogger.d("_stop, resumable:"
				+ needContinue + ", fromUser:" + isFromUser + ", extra:"
				+ extra);
                
        //清除所有的事件操作
        mEventHandler.removeCallbacksAndMessages(null);
		// Pending commands are cleared first so a queued switch cannot run against the released
		// player. onSaveState must run before release because it reads the player's position.
		this.needContinue = needContinue;
		onSaveState(extra);
		handleVideoPlayStatOfStop(needContinue, isFromUser, extra);
		if (mPlayer != null) {
			// A started player is explicitly stopped only for the local player; otherwise release
			// alone ends it, and the remote-undisconnect case leaves the device running.
			if (!mPlayer.isStopped()) {
				if (isRemoteMode()&&extra==CauseStop.UNDISCONNECT)
					SdkLogger.d("It's remote mode and don't need disconnect remote device");
				else if(selectLocalPlayer)
					mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
		// Only a non-resumable stop that is not an advert completion forgets the current info and
		// item; a resumable stop keeps them for startPlay.
		if (!needContinue) {
			if (extra != CauseStop.AD_COMPLETE) {
				mPlayInfo = null;
				mPlayItem = null;
				
			} 
		}
	}

	/**
	 * A resumable stop saves the position in whole seconds, e.g. 125400 ms becomes 125, but only
	 * if the player is playing or paused. A non-resumable stop resets position, URI, mode and
	 * definition preference.
	 */
	private void onSaveState(int extra) {
		if (needContinue) {
			if (mPlayer != null
					&& (mPlayer.isPlaying() || mPlayer.isPaused())) {
				mStartPosition = mPlayer.getCurrentPosition() / 1000;

				SdkLogger.d("mStartPosition=" + mStartPosition);
			}
		} else {
			SdkLogger.d("reset mStartPosition=0");
			mStartPosition = 0;
			mUri = null;
			mMode = 0;
			mCurrentDefinition = PlayerSettings.getPreferDefinition();
		}
	}

	@Override
	public void changeDefinition(int definition) {
		SdkLogger.d("changeDefinition definition is "
				+ definition);
		if (needIgnoreWhileAdPlaying()) {
			SdkLogger.d("changeDefinition return for ad playing");
			return;
		}
		// Posted rather than applied directly, so the change goes through the EventHandler
		// throttle and runs on its thread.
		Message msg = mEventHandler.obtainMessage();
		msg.what = PlayEvent.PE_MSG_CHANGE_DEFINITION;
		msg.arg1 = definition;
		msg.sendToTarget();
	}

	@Override
	public void changePlayRate(int rate) {
		if (needIgnoreWhileAdPlaying())
			return;
		Message msg = mEventHandler.obtainMessage();
		msg.what = PlayEvent.PE_MSG_CHANGE_PLAYRATE;
		msg.arg1 = rate;
		msg.sendToTarget();
	}

	@Override
	public void playIndex(int listType, int index) {
		if (needIgnoreWhileAdPlaying())
			return;
		Message msg = mEventHandler.obtainMessage();
		msg.what = PlayEvent.PE_MSG_INDEX;
		msg.arg1 = index;
		msg.arg2 = listType;
		msg.sendToTarget();
	}

    @Override
    public boolean seekTo(int msec) {
        if (needIgnoreWhileAdPlaying())
            return false;
        SdkLogger.d("seekTo:" + msec);
        if (mPlayer != null) {
            // A target equal to the current position is logged as a rewind. The return value only
            // says a player existed, not that the seek succeeded.
            if (msec > getCurrentPosition()) {
                VideoPlayFlow.getInstance().onLogAction("sdk_play", "sdk_play_fast");
            } else {
                VideoPlayFlow.getInstance().onLogAction("sdk_play", "sdk_play_rewind");
            }

            mPlayer.seekTo(msec);
			return true;
        }
		return false;
    }

	@Override
	public boolean fastForward(int incr) {
		if (needIgnoreWhileAdPlaying())
			return false;
		if (mPlayer == null)
			return false;
		// incr is in seconds. Example: position 30000 ms, incr 10 gives 40000, accepted only if
		// strictly between 0 and the duration; reaching or passing the end returns false.
		int curPos = mPlayer.getCurrentPosition();
		int msec = incr * 1000 + curPos;
		int duration = mPlayer.getDuration();
		if (msec > 0 && msec < duration) {
			return seekTo(msec);
		}
		return false;
	}

	@Override
	public boolean fastBackward(int incr) {
		if (needIgnoreWhileAdPlaying())
			return false;
		if (mPlayer == null)
			return false;
		int curPos = mPlayer.getCurrentPosition();
		// Example: position 5000 ms, incr 10 gives -5000, which is rejected. An exact 0 is also
		// rejected, so this never seeks to the very start.
		int msec = curPos - incr * 1000;
		if (msec > 0) {
			return seekTo(msec);
		}
		return false;
	}

	@Override
	public int getCurrentPosition() {
		return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return mPlayer == null ? 0 : mPlayer.getDuration();
	}

	@Override
	public int getBufferPercentage() {
		return mBufferingProgress;
	}

	@Override
	public void setMode(int mode) {
		mMode = mode;
	}

	@Override
	public void setDataSource(DataSource dataSource) {
		mDataSource = dataSource;
		if (mDataSource != null) {
			SdkLogger.d("setDataSource:" + mDataSource);
			mDataSource.setPlayerCallback(this);
		}
	}

	/**
	 * Returns true only when info with a result list exists and is not expired. Otherwise it asks
	 * the data source for info (request code 0), and playback resumes later through onPlayInfo.
	 */
	private boolean ready2Play() {
		SdkLogger.d("mPlayer:" + mPlayer
				+ ", needContinue:" + needContinue);
		if (mPlayInfo == null || mPlayInfo.mResultList == null) {
			request(0, PlayerManager.this, null);
			return false;
		}
		if (isExpired()) {
			Bundle bd = null;
			if (needContinue) {
				bd = new Bundle();
				bd.putBoolean("refresh", false);
			}
			request(0, PlayerManager.this, bd);
			return false;
		}
		return true;
	}

	private void request(int when, DataSource.CallBack cb, Bundle bd) {
		SdkLogger.d("request, type:" + when);
		// Without a data source the request is dropped silently.
		if (mDataSource != null) {
			SdkLogger.d("mDataSource:" + mDataSource + ",playmanager:"
					+ this);
			mDataSource.request(when, bd);
		}
	}

	private boolean isExpired() {
		// The data source judges expiry from the current position in seconds, or 0 when there is
		// no player.
		return mDataSource != null ? mDataSource
				.isExpired(mPlayer != null ? mPlayer.getCurrentPosition() / 1000
						: 0)
				: false;
	}

	/**
	 * Order matters: the decode type is announced and the play-rate change queued before the old
	 * player is released and a new one built. The posted rate change reaches whichever player
	 * exists when the EventHandler processes it.
	 */
	private void startPlay() {
		mIgnoreComplete = false;
	    SdkLogger.d("func: startPlay");
		ensureDecodeType();
		changePlayRate(mCurrentPlayRate);
		
		if (mPlayer != null) {
			if (!mPlayer.isStopped()&&selectLocalPlayer) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
	    if (onRegularInited()) {
			onRegularStart();
		}
	}

	/**
	 * Returns true only when a Result, and so a new mPlayer, was obtained. A fresh start takes
	 * position and definition from the info and preferences, while a resume keeps the saved ones.
	 */
	private boolean onRegularInited() {
		if (mPlayInfo == null || mPlayInfo.mResultList == null) {
			SdkLogger.d(
					"onRegularInited, PlayInfo or ResultList is null");
			return false;
		}
		if (!needContinue) {
			mStartPosition = mPlayInfo.mStartPlayTime;
			SdkLogger.d("init mStartPosition="
					+ mStartPosition);
			mCurrentDefinition = PlayerSettings.getPreferDefinition();
		}
		SdkLogger.d("onRegularInited, before curDefinition:" + mCurrentDefinition);

		Result result = null;
		if (isRemoteMode()) {
			result = createDlnaResult(convertFromPEDefinition(mCurrentDefinition));
			// With no DLNA result, ready2Play may trigger a data request; even when it returns
			// true the null result still makes this method return false.
			if (result == null) {
				if (!ready2Play()) {
					return false;
				}
			}
			mSupportDefinitions = getSupportDefinitions(mPlayInfo.mResultList
					.getDlnaSupportDefinitions());
		} else {
			result = mPlayInfo.mResultList
					.getResultByDefinition(convertFromPEDefinition(mCurrentDefinition));
			List<MediaResource.Definition> list = mPlayInfo.mResultList
					.getSupportDefinitions();
			mSupportDefinitions = getSupportDefinitions(list);
            mSupportPlayRates = getSupportPlayRates(mPlayInfo.mResultList.getSupportPlayRates());
		}
		// mCurrentDefinition is replaced by the Result's own definition, which may differ from the
		// one requested.
		if (result != null) {
			mCurrentDefinition = convertFromMediaResourceDefinition(result.mMediaResource.mDefinition);
			VideoPlayFlow.getInstance().setCurrentDefinitionTypeToLogItem(
					result.mMediaResource.mDefinition);
			mUri = result.mMediaResource.mUri;
			if(selectLocalPlayer)
				mPlayer = result.getPlayer(true);
			else
				mPlayer = result.getPlayer();
			mVideoType = parseVideoType();
		}
    
		return result != null ? true : false;
	}

	private String appendFkeyForUrl(String fkey, String url) {
		SdkLogger.d("appendFkeyForUrl before url : " + url);
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(url);
		if (url.contains("?")) {
			buffer.append("&");
		} else {
			buffer.append("?");
		}
		buffer.append("fkey=");
		buffer.append(fkey);
		buffer.append("&plat=");
		buffer.append("6");
		SdkLogger.d("appendFkeyForUrl after url : " + buffer.toString());
		return buffer.toString();
	}

	/**
	 * The start time is worked out in seconds and converted once at the play call. Example: saved
	 * 10 s with header skip 90 s gives 90 s, sent as 90000 ms. A live file type always forces 0.
	 */
	private void onRegularStart() {
		boolean ret = true;
		// 播放已启动后的异常不再上报错误
		boolean played = false;
		// played is set only after play returns, so an exception raised before that sends
		// ERROR_TYPE_PLAYER, while one raised later is only logged.
		try {
			int start = mStartPosition;
			int videoType = mVideoType;

			String permissionKey = mPlayInfo.getStringFromKey("permission_key");
			if (!TextUtils.isEmpty(permissionKey)) {
				mUri = appendFkeyForUrl(permissionKey, mUri);
			}

			String path = mUri;
			int mode = mMode;
			
			if (!selectLocalPlayer && PlayerSettings.getNeedSkipHeader()
					&& mPlayInfo.mSkipHeaderTime > start) {
				start = mPlayInfo.mSkipHeaderTime;
				sendNotifyEvent(PlayEvent.PE_MSG_SKIP_HEADER, 0);
			}
			// Listeners are attached before play so early callbacks such as prepared and buffering
			// reach this manager.
			setListeners();
			mPlayer.setMode(mode);
			SdkLogger.d("path:" + path + ", start:"
					+ start + ", videoType:" + videoType + " , mDecodeType : " + mDecodeType);
			int isdrm = 0;
			if(mPlayInfo!=null){
				isdrm = mPlayInfo.getIsDRM();
			}
			// 直播从头开始播放
			if (mPlayInfo != null
					&& mPlayInfo.mResultList != null
					&& mPlayInfo.mResultList.getCurResult() != null
					&& mPlayInfo.mResultList.getCurResult().mMediaResource != null
					&& mPlayInfo.mResultList.getCurResult().mMediaResource.mFileType == MediaResource.FileType.LIVE) {
				start = 0;
			}
			mPlayer.play(path, start * 1000, videoType, true, mDecodeType, isdrm);
			played = true;
			VideoPlayFlow.getInstance().onLogAction("sdk_playt_status", "sdk_playt_status_succes");
			if (trackingView != null) {
				trackingView.setStoppedState();
			}
		} catch (IllegalArgumentException e) {
			SdkLogger.e(e.toString(), e);
			ret = played;
		} catch (IllegalStateException e) {
			SdkLogger.e(e.toString(), e);
			ret = played;
		} catch (IOException e) {
			SdkLogger.e(e.toString(), e);
			ret = played;
		} catch (Exception e) {
			SdkLogger.e(e.toString(), e);
			ret = played;
		}
		if (!ret) {
			sendErrorEvent(PlayEvent.ERROR_TYPE_PLAYER, PlayEvent.ERROR_PARAM_UNKNOWN);
		}
	}

	/**
	 * Unset seek-complete and info listeners are passed as null, and the stored fields are only
	 * read here. A later setter takes effect on the next player built by startPlay.
	 */
	private void setListeners() {
		mPlayer.setOnBufferedListener(mOnBufferingUpdateListener);
		mPlayer.setOnCatonAnalysisListener(mOnCatonAnalysisListener);
		mPlayer.setOnCompletionListener(mOnCompletionListener);
		mPlayer.setOnErrorListener(mOnErrorListener);
		mPlayer.setOnPreparedListener(mOnPreparedListener);
		mPlayer.setOnRenderVideoFrameLisener(mOnRenderVideoFrameLisener);
		mPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
		mPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
		mPlayer.setOnStateChangedListener(mOnStateChangedListener);
		mPlayer.setOnVideoViewBuildListener(mOnVideoViewBuildListener);
		mPlayer.setOnDecodeTypeChangeListener(mOnDecodeTypeChangeListener);
		mPlayer.setOnInfoListener(mOnInfoListener);
		
	}

	/**
	 * With an ad proxy present, completion is routed only to the proxy and the listener never sees
	 * it; other codes go to the listener as usual.
	 */
	private void sendNotifyEvent(int code, int extra) {
		// 广告播放代理存在时，播放完成事件交由代理处理
		if (AdPlayerManager.getInstance().getAdPlayerProxy() != null && code == PlayEvent.PE_MSG_COMPLETE) {
			AdPlayerManager.getInstance().getAdPlayerProxy()
					.onCompletion();
			return;
		}

		if (mPEListener != null)
			mPEListener.onNotify(code, extra);
	}

	/**
	 * Unlike notifications, errors reach both the ad proxy and the listener.
	 */
	private void sendErrorEvent(int event, int extra) {
		// 广告播放代理存在时，同时通知代理
		if (AdPlayerManager.getInstance().getAdPlayerProxy() != null) {
			AdPlayerManager.getInstance().getAdPlayerProxy().onError();
		}
		if (mPEListener != null)
			mPEListener.onError(event, extra);
	}

	/**
	 * With auto-next enabled and a next item present, listeners get PE_MSG_OVER and a posted
	 * next(true), which is ignored while an advert plays. Otherwise playback is stopped
	 * non-resumably before PE_MSG_COMPLETE is sent, so info and item are already cleared when
	 * listeners react.
	 */
	private void autoNextIfNeed(int when) {
		boolean canAutoNext = PlayerSettings.getNeedAutoNext();
		SdkLogger.d("autoNextIfNeed :: canAutoNext : " + canAutoNext);
		if (canAutoNext && hasNext()) {
			SdkLogger.d("autoNextIfNeed next");
			sendNotifyEvent(PlayEvent.PE_MSG_OVER, when);
			next(true);
		} else {
            _stop(false, false, CauseStop.SWITCH);// 表示正片播放完毕
			SdkLogger.d("autoNextIfNeed PE_MSG_COMPLETE");
			sendNotifyEvent(PlayEvent.PE_MSG_COMPLETE, when);
		}
	}

	BasePlayer.OnSeekCompleteListener mOnSeekCompleteListener;

	@Override
	public void setSeekCompleteListener(BasePlayer.OnSeekCompleteListener seekCompleteListener) {
		mOnSeekCompleteListener = seekCompleteListener;
	}

	@Override
	public void setOnInfoListener(BasePlayer.OnInfoListener onInfoListener){
		mOnInfoListener = onInfoListener;
	}

	/**
	 * Replaces the internal forwarder itself, so after this call size changes from newly built
	 * players go to the given listener instead of the display listener.
	 */
	@Override
	public void setOnVideoSizeChangedListener(BasePlayer.OnVideoSizeChangedListener onVideoSizeChangedListener){
		mOnVideoSizeChangedListener = onVideoSizeChangedListener;
	}

	/**
	 * Maps the player's state to one statistic: preparing logs load, paused logs pause, playing or
	 * prepared logs start, and other states log nothing.
	 */
	private void handleVideoPlayStatExceptStop(BasePlayer player) {
		if (player.isPreparing()) {
			logLoad();
		} else if (player.isPaused()) {
			logPause();
		} else if (player.isPlaying() || player.isPrepared()) {
			logStart();
		}
	}

	/**
	 * Resumable stops log a pause for definition changes and a background event otherwise.
	 * Non-resumable stops log a full stop unless an advert has just completed.
	 */
	private void handleVideoPlayStatOfStop(boolean isContinue, boolean isFromUser, int extra) {
		// 如果是广告正在播放，不把广告组件内状态进行上传，
		if (AdPlayerManager.getInstance().getAdPlayerProxy() != null) {
			return;
		}

		if (isContinue) {
			if (extra == CauseStop.CHANGE_DEFINITION) {
				logPause();
			} else {
				logBackground();
			}
		} else {
			if (extra == CauseStop.AD_COMPLETE) { // 广告播放完毕之后，不进行正片视频播放状态上传
				return;
			}
			logStop(isFromUser, extra);
		}
	}

	@Override
	public synchronized int getState() {
		return getAdaptedState(mPlayer);
	}

	/**
	 * States are tested in a fixed order, and a null or stopped player maps to PE_STATE_STOPED.
	 */
	private int getAdaptedState(BasePlayer player) {
		if (player != null && !player.isStopped()) {
			if (player.isPreparing())
				return PlayEvent.PE_STATE_PREPARING;
			if (player.isPrepared())
				return PlayEvent.PE_STATE_PREPARED;
			if (player.isPlaying())
				return PlayEvent.PE_STATE_PLAYING;
			if (player.isPaused())
				return PlayEvent.PE_STATE_PAUSED;
		}
		return PlayEvent.PE_STATE_STOPED;
	}

	@Override
	public int getCurrentDefinition() {
		return mCurrentDefinition;
	}

	@Override
    public int getCurrentPlayRate() {
        return mCurrentPlayRate;
    }

    @Override
	public List<Integer> getSupportDefinitions() {
		return mSupportDefinitions;
	}

    @Override
    public List<Integer> getSupportPlayRates() {
        return mSupportPlayRates;
    }

    @Override
    public int adjustVolumn(boolean isIncreased) {
        return 0;
    }

	@Override
	public boolean isAdvertInPlayback() {
		return needIgnoreWhileAdPlaying();
	}

	/**
	 * A PartnerItem becomes both current and reserve item, triggers the key listener, and has its
	 * view statistic posted to the EventHandler so it runs after this callback. Any other item
	 * moves the current item into the reserve and clears the current one.
	 */
	@Override
	public void onStart(PlayItem item, int extra) {
		if (item instanceof PartnerItem) {
			SdkLogger.d("onStart. PartnerItem");
			mPlayItem = item;
			mReservePlayItem = item;
			if(null!=item&&null!=mKeyInternal){
				PartnerItem partnerItem=(PartnerItem)item;
				mKeyInternal.onMkeyChanged(partnerItem.getUid(),partnerItem.getmKey(),partnerItem.getAid(),item.getVid());
			}
			mEventHandler.post(new Runnable() {
				@Override
				public void run() {
					logVV(extra);
				}
			});
		} else {
			SdkLogger.d("onStart. Other Item. " + (mPlayItem != null));
			if (mPlayItem != null) {
				mReservePlayItem = mPlayItem;
				mPlayItem = null;
			}
		}
	}

	@Override
	public boolean canPause(){
		return true;
	}

	@Override
	public boolean canSeekBackward(){
		return true;
	}

	@Override
	public boolean canSeekForward(){
		return true;
	}

	@Override
	public void onPlayInfo(PlayInfo info) {
		SdkLogger.d("onPlayInfo");
		mPlayInfo = info;
		// Info of type 2 becomes current but never replaces the reserved main-content info.
		if(mPlayInfo.type != 2){
			mReservePlayInfo = mPlayInfo;
		}

		if( mPlayInfo.mOadAdvertUrl != null){
			SdkLogger.d("onPlayInfo mOadAdvertUrl " + mPlayInfo.mOadAdvertUrl);
		}

		// A fee type or fee flag of "1" skips the advert flow entirely.
		boolean isFeeType = "1".equals(SettingConstants.getInstance().getFeeType());
		boolean isFee = "1".equals(SettingConstants.getInstance().getIsFee());

		boolean isNeedHideAd = false;
		isNeedHideAd = isFeeType || isFee;

		// 特定合作方需要延时向播控平台鉴权
		if (SettingConstants.getInstance().getPartnerNo().equals("1018036589")) {
			SdkLogger.d("post mMediaCheckHandler");
			// Removing message 0 before posting keeps only one delayed check pending when info
			// arrives repeatedly within the 3000 ms delay.
			mMediaCheckHandler.removeMessages(0);
			mMediaCheckHandler.sendMessageDelayed(new Message(), 3000);
		}
		// The advert path starts nothing itself; the main content starts from the advert
		// callback's playContent or from the SdkException fallback.
		if(mPlayInfo.type != 2 && !isNeedHideAd){
			advertCompeleted = false;
			// 获取广告数据并播放
			AdParams adParams = new AdParams();

            adParams.site = "1";
            adParams.du = SettingConstants.getInstance().getAddu();
			adParams.ar = SettingConstants.getInstance().getAdar();
			adParams.qt = SettingConstants.getInstance().getAdqt();
			adParams.al = SettingConstants.getInstance().getAdal();
			adParams.vc = SettingConstants.getInstance().getAdvc();
            adParams.vid = (int) SettingConstants.getInstance().getVid();
            adParams.gid = DeviceConstant.getInstance().getGID();

			valsaRoPlayer.getAdvertView().setVisibility(View.VISIBLE);
			valsaRoPlayer.getAdvertView().getTrackingView().setVisibility(View.VISIBLE);

			playOadAll(adParams);
		}
        else{
			if (mPlayInfo.type != 2) {
				// Clearing the reserve item here allows logStop to record stops, since it returns
				// early while a reserve item exists.
				mReservePlayItem = null;
			}
            startPlay();
        }
    }

    /**
     * Converts and de-duplicates while keeping first-seen order; two Definitions that convert to
     * the same value appear once.
     */
    private List<Integer> getSupportDefinitions(
            List<MediaResource.Definition> list) {
        List<Integer> definitionList = new ArrayList<>();
        for (MediaResource.Definition definition : list) {
            int def = ConvertUtil.getDefinition(definition);
            if (!definitionList.contains(def))
                definitionList.add(def);
        }
        return definitionList;
    }

    private List<Integer> getSupportPlayRates(
            List<MediaResource.PlayRate> list) {
        List<Integer> rateList = new ArrayList<>();
        for (MediaResource.PlayRate rate : list) {
            int playRate = ConvertUtil.getPlayRate(rate);
            if (!rateList.contains(playRate))
                rateList.add(playRate);
        }
        return rateList;
    }

    /**
     * Values without a matching case fall back to UNCERTAINTY.
     */
    private MediaResource.Definition convertFromPEDefinition(int definition) {
		MediaResource.Definition df = MediaResource.Definition.UNCERTAINTY;
		switch (definition) {
		case PlayEvent.PE_DEFINITION_FLUENCY:
			df = MediaResource.Definition.FLUENCY;
			break;
		case PlayEvent.PE_DEFINITION_HIGH:
			df = MediaResource.Definition.HIGH;
			break;
		case PlayEvent.PE_DEFINITION_SUPER:
			df = MediaResource.Definition.SUPER;
			break;
		case PlayEvent.PE_DEFINITION_ORIGINAL:
			df = MediaResource.Definition.ORIGINAL;
			break;
		case PlayEvent.PE_DEFINITION_BLUERAY:
			df = MediaResource.Definition.BLUERAY;
			break;
		case PlayEvent.PE_DEFINITION_FOURK:
			df = MediaResource.Definition.FOURK;
			break;
		case PlayEvent.PE_DEFINITION_FLUENCY265:
			df = MediaResource.Definition.FLUENCY265;
			break;
		case PlayEvent.PE_DEFINITION_HIGH265:
			df = MediaResource.Definition.HIGH265;
			break;
		case PlayEvent.PE_DEFINITION_SUPER265:
			df = MediaResource.Definition.SUPER265;
			break;
		case PlayEvent.PE_DEFINITION_ORIGINAL265:
			df = MediaResource.Definition.ORIGINAL265;
			break;
		case PlayEvent.PE_DEFINITION_BLUERAY265:
			df = MediaResource.Definition.BLUERAY265;
			break;
		case PlayEvent.PE_DEFINITION_FOURK265:
			df = MediaResource.Definition.FOURK265;
			break;

		default:
			break;
		}
		return df;
	}

    /**
     * Inverse of convertFromPEDefinition; an unmatched or null definition gives
     * PE_DEFINITION_UNDEFINED.
     */
    private int convertFromMediaResourceDefinition(
            MediaResource.Definition definition) {
        if (definition == MediaResource.Definition.FLUENCY)
            return PlayEvent.PE_DEFINITION_FLUENCY;
        if (definition == MediaResource.Definition.HIGH)
            return PlayEvent.PE_DEFINITION_HIGH;
        if (definition == MediaResource.Definition.SUPER)
            return PlayEvent.PE_DEFINITION_SUPER;
        if (definition == MediaResource.Definition.ORIGINAL)
            return PlayEvent.PE_DEFINITION_ORIGINAL;
        if (definition == MediaResource.Definition.BLUERAY)
            return PlayEvent.PE_DEFINITION_BLUERAY;
        if (definition == MediaResource.Definition.FOURK)
            return PlayEvent.PE_DEFINITION_FOURK;
        if (definition == MediaResource.Definition.FLUENCY265)
            return PlayEvent.PE_DEFINITION_FLUENCY265;
        if (definition == MediaResource.Definition.HIGH265)
            return PlayEvent.PE_DEFINITION_HIGH265;
        if (definition == MediaResource.Definition.SUPER265)
            return PlayEvent.PE_DEFINITION_SUPER265;
        if (definition == MediaResource.Definition.ORIGINAL265)
            return PlayEvent.PE_DEFINITION_ORIGINAL265;
        if (definition == MediaResource.Definition.BLUERAY265)
            return PlayEvent.PE_DEFINITION_BLUERAY265;
        if (definition == MediaResource.Definition.FOURK265)
            return PlayEvent.PE_DEFINITION_FOURK265;
        return PlayEvent.PE_DEFINITION_UNDEFINED;
    }

	@Override
	public void registerPlayEventListener(PlayEvent.OnEventListener peListener) {
		mPEListener = peListener;
	}

	@Override
	public void registerDisplayEventListener(DisplayEvent.OnEventListener deListener) {
		mDEListener = deListener;

	}

	@Override
	public void setOnVideoViewBuildListener(PlayEvent.OnVideoViewBuildListener ovvbl) {
		mOVVBListener = ovvbl;
	}

	/**
	 * The tail time is in seconds and the position in milliseconds. Example: a tail of 1320 s
	 * triggers once the position reaches 1320000 ms. It is checked on every progress tick and
	 * bypassed for the local player.
	 */
	private boolean skipTailIfNeed() {
		if (!PlayerSettings.getNeedSkipTail())
			return false;
		if (mPlayInfo != null && mPlayInfo.mSkipTailTime > 0 && !selectLocalPlayer) {
			if (mPlayer.getCurrentPosition() >= mPlayInfo.mSkipTailTime * 1000) {
				sendNotifyEvent(PlayEvent.PE_MSG_SKIP_TAIL, 0);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null when there is no current item; a missing PlayInfo is replaced by an empty one
	 * so statistics still get an object.
	 */
	private VideoPlayParam buildVPP() {
        PlayInfo playInfo = (mPlayInfo == null) ? new PlayInfo() : mPlayInfo;
        if (mPlayItem == null)
            return null;
        return new VideoPlayParam(mPlayItem, playInfo, mPlayerType);
    }

    private VideoPlayParam buildVPP(PlayItem mPlayItem) {
        PlayInfo playInfo = (mPlayInfo == null) ? new PlayInfo() : mPlayInfo;
        return new VideoPlayParam(mPlayItem, playInfo, mPlayerType);
    }

    /**
     * Only URIPlayItem items are reported. The clone serves the debug log, while the statistic is
     * built from mPlayItem.
     */
    private void logVV(int extra) {
        if (mPlayItem == null) {
            SdkLogger.d("logVV.PlayItem is null");
            return;
        }
        if (mPlayItem instanceof PlayItem.URIPlayItem) {
            PlayItem item = ((PlayItem.URIPlayItem) mPlayItem).clone();

            SdkLogger.d("logVV, vid:" + item.getVid() + ", sid:" + item.getSid()
                    + ", cid:" + item.getCid() + ", catecode:"
                    + item.getCatecode() + ", channeled:" + item.getChanneled()
                    + ", duration:" + item.getDuration() + ", uri:"
                    + item.getUri());
            VideoPlayFlow.getInstance().onLogVV(buildVPP(), extra);
        } else {
            SdkLogger.d("logVV.PlayItem is not URIPlayItem");
        }
    }

    private int parseVideoType() {
        return 0;
    }

    private void logLoad() {
        SdkLogger.d("func: logLoad");
        if (mPlayInfo != null && mPlayItem != null) {
            if (mPlayer != null)
				mPlayerType = mPlayer.getType();
            VideoPlayFlow.getInstance().onLoad(buildVPP());
        }
    }

    private void logStart() {
        if (mPlayInfo != null && mPlayItem != null) {
            if( mPlayer != null )
				mPlayerType = mPlayer.getType();
            VideoPlayFlow.getInstance().onStart(buildVPP(), false);
        }
    }

    private void logPause() {
        if (mPlayInfo != null && mPlayItem != null) {
            if( mPlayer != null )
				mPlayerType = mPlayer.getType();
            VideoPlayFlow.getInstance().onPause(buildVPP(), false, 0);
        }
    }

    /**
     * Nothing is logged without info and item, for type 2 info, or while a reserve item exists.
     * The cause maps as ERROR_NETWORK to network, ERROR_PLAYER to player, and every other cause to
     * other.
     */
    private void logStop(boolean isByUser, int extra) {
        if (mPlayInfo == null || mPlayItem == null) {
            return;
        } else if (mPlayInfo.type == 2) {
            // AD视频的LogStop在AdPlayerManager中有处理
            return;
        } else if (mReservePlayItem != null) {
            // 现阶段目的为当广告播放结束时，不进行广告视频的logStop打印
            return;
        }
        int stopType = VideoPlayFlow.PLAY_ERROR_PLAYER;
        if (extra == CauseStop.ERROR_NETWORK) {
            stopType = VideoPlayFlow.PLAY_ERROR_NETWORK;
        } else if (extra != CauseStop.ERROR_PLAYER) {
            stopType = VideoPlayFlow.PLAY_ERROR_OTHER;
        }
		VideoPlayFlow.getInstance().onStop(buildVPP(), isByUser, stopType);
		mPlayerType = 2;
	}

    private void logBackground() {
        SdkLogger.d("func: logBackground");
        VideoPlayFlow.getInstance().onBackGround();
    }

    /**
     * The position is sent as whole seconds in a string, or an empty string when there is no
     * player.
     */
    private void onCatonInfoReported(String json) {
        String sec = "";
        if (mPlayer != null)
            sec = StringUtil.toString(mPlayer.getCurrentPosition() / 1000);
        VideoPlayFlow.getInstance().onCatonReported(json, sec);
    }

    /**
     * Acts only on a change of the stored flag; a change to false logs the collected buffer info,
     * and a change to true records a buffering start.
     */
    private void setBufferingState(boolean isFinised) {
        if (VideoPlayFlow.getInstance().isInProcessOfBuffering() == isFinised)
            return;
        VideoPlayFlow.getInstance().setInProcessOfBuffering(isFinised);
        if (!isFinised)
            VideoPlayFlow.getInstance().logBufferInfo();
        else
            VideoPlayFlow.getInstance().recBufferBegin();
    }

    @Override
    public void setDecodeType(int decodeType) {
        // The player is rebuilt only when setHardware reports an actual switch during playback;
        // otherwise the choice is stored for the next start.
        if (setHardware(decodeType == DECODER_TYPE_HARDWARE, DECODERCHANGE_ACTION_USER_OPERATE))
            switchDecoder();
    }

    private void switchDecoder() {
        // now only trigger when is playing, so use startPlay is ok
        _stop(true, true, CauseStop.ERROR_PLAYER);
        startPlay();
    }

    /**
     * An unknown decode type is settled to software; a known one is re-announced to the listener
     * as current before each start.
     */
    private void ensureDecodeType() {
		if (mDecodeType == DECODER_TYPE_UNKNOWN) {
			setHardware(false, DECODECHANGE_ACTION_NOT_SUPPORT);
		} else if (mPEListener != null) {
			mPEListener.onDecodeTypeChanged(isHardware(), DECODERCHANGE_ACTION_DEFAULT, DECODE_IS_CURRENT);
		}

	}

    /**
     * Each definition change starts again from hardware decoding.
     */
    private void resetDecodeType() {
        mDecodeType = DECODER_TYPE_HARDWARE;
    }

    /**
     * An existing DLNA result is reused. Otherwise one is built from a DLNA-capable resource with
     * the item's title and server duration, e.g. "2712.48" is cut to 2712 and stored as 2712000
     * ms, or 0 if it cannot be parsed. Adding it to the list lets the next lookup find it
     * directly.
     */
    private Result createDlnaResult(MediaResource.Definition definition) {
        if (mPlayInfo == null || mPlayInfo.mResultList == null)
            return null;
        Result result = mPlayInfo.mResultList.getResultByDefinitionAndType(
                definition, BasePlayer.TYPE_DLNA);
        if (result != null)
            return result;
        result = mPlayInfo.mResultList.getResultForDlnaByDefinition(definition);
        if (result == null)
            return null;
        result = new Result(BasePlayer.TYPE_DLNA, result.mMediaResource);
        MediaResource mediaResource = result.mMediaResource;
        mediaResource.mTitle = mPlayItem.title;
        String duration = mPlayInfo
                .getStringFromKey("server_duration");
        int index = duration.indexOf(".");
        if (index > -1) {
            duration = duration.substring(0, index);
        }
        int parseInt = 0;
        try {
            parseInt = Integer.parseInt(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaResource.mDuration = parseInt * 1000;
        mPlayInfo.mResultList.add(result);
        return result;
    }

    @Override
    public void setPlayerMode(PlayerControl.PlayerMode playerMode) {
        mPlayerMode = playerMode;
    }

    @Override
    public boolean isRemoteMode() {
        return mPlayerMode == PlayerControl.PlayerMode.REMOTE;
    }

	@Override
	public int getVideoWidth() {
		return mPlayer != null ? mPlayer.getVideoWidth() : 0;
	}

	@Override
	public int getVideoHeight() {
		return mPlayer != null ? mPlayer.getVideoHeight() : 0;
	}

    @Override
    public void setVolume(Float leftVolume, Float rightVolume) {
        if (mPlayer != null) {
            mPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void selectAudioTrack(int audioChannel) {
        if (mPlayer != null) {
            mPlayer.selectAudioTrack(audioChannel);
        }
    }

    @Override
    public int getCurrentSpeed() {
        return mPlayer != null ? mPlayer.getCurrentSpeed() : 0;
    }

    @Override
    public boolean needIgnoreWhileAdPlaying() {
        // 如果是用户操作行为，则在广告播放时不相应操作
        if (AdPlayerManager.getInstance().getAdPlayerProxy() != null) {
            boolean isAdPlaying = AdPlayerManager.getInstance().getAdPlayerProxy().isAdPlaying();
            if (isAdPlaying)
                SdkLogger.d("While playing advert, cannot respond to any operation for user");
            return isAdPlaying;
        }
        return false;
    }

	@Override
	public boolean isPlaying() {
		return (null!=mPlayer)?mPlayer.isPlaying():false;
	}

	@Override
	public boolean isPause() {
		return (null!=mPlayer)?mPlayer.isPaused():false;
	}

	@Override
	public void setKeepScreenOn(boolean keepScreenOn) {
		if (mPlayer != null) {
			mPlayer.setScreenOnWhilePlaying(keepScreenOn);
		}
	}

	@Override
	public void setTrackingView(TrackingVideoView trackingVideoView) {
		trackingView = trackingVideoView;

	}

	@Override
	public void setSelectLocalPlayer(boolean selectLocalPlayer) {
		this.selectLocalPlayer = selectLocalPlayer;

	}

	@Override
	public void setisDRM(int isDrm) {
		this.isDRM = isDrm;

	}

    @Override
	public int getFastForwardIncrementInSec(int increment) {
		// Only the player type checked here reports increments; every other player type gets -1.
		if (mPlayer instanceof SohuPlayer) {
			return ((SohuPlayer) mPlayer).getFastForwardIncrementInSec(increment);
		} else {
			SdkLogger.w("getFastForwardIncrement is only supported by SohuPlayer");
			return -1;
		}
	}

	@Override
	public int getRewindIncrementInSec(int increment) {
		if (mPlayer instanceof SohuPlayer) {
			return ((SohuPlayer) mPlayer).getRewindDecrementInSec(increment);
		} else {
			SdkLogger.w("getRewindIncrement is only supported by SohuPlayer");
			return -1;
		}
	}

	/**
	 * Initialises the advert view and registers the callback before asking the advert SDK to play,
	 * so playContent can restore the reserved main content and start it. An SdkException hides the
	 * tracking view and starts the main content directly, clearing the reserve item so its stop is
	 * logged.
	 */
	private void playOadAll(AdParams adParams) {
        try {
            Advert.getInstance().init(valsaRoPlayer.getAdvertView());

            // 设置广告播放完成后的回调，在其中播放正片内容
            iAdvertViewCallback = new AdvertView.IAdvertViewCallback() {
                @Override
                public void onAdStartPlayAdContent() {
                }

                @Override
                public void onAdStartLoading() {
                }

                @Override
                public void onSuccess(AdCommon adResponse) {
                }

                @Override
                public void playContent() {
                    SdkLogger.d("AD playContent.");
                    mPlayInfo = mReservePlayInfo;//playInfo为正片PlayInfo
					mPlayItem = mReservePlayItem;
					mReservePlayItem = null;
					advertCompeleted = true;
                    startPlay();
                }

                @Override
                public String getAdvertText() {
                    return null;
                }
            };
            valsaRoPlayer.getAdvertView().setAdvertViewCallback(iAdvertViewCallback);

            // 广告播放代理类，用于播放流程之间的交互
			AdPlayerManager.getInstance().initPlayer(valsaRoPlayer,
					valsaRoPlayer.getAdvertView().getTrackingView(), null);
			// 播放广告
            Advert.getInstance().playAdAll(adParams);
        } catch (SdkException e) {
            e.printStackTrace();
            // 广告不能播放，直接播放正片
            valsaRoPlayer.getAdvertView().getTrackingView().setVisibility(View.GONE);
            mReservePlayItem = null;
            startPlay();
        }
	}

	@Override
	public void setValsaRoPlayer(ValsaRoPlayer valsaRoPlayer) {
		this.valsaRoPlayer = valsaRoPlayer;
	}

	/**
	 * The header time is in seconds; the seek happens only when it lies ahead of the current
	 * position, so this never jumps backwards. It does nothing for the local player.
	 */
	@Override
	public void skipHeaderNow() {
		SdkLogger.d("skipHeaderNow");
		if (mPlayInfo == null) {
			return;
		}
		if (selectLocalPlayer){
			return;
		}
		int start = mPlayInfo.mSkipHeaderTime * 1000;
		int end = getCurrentPosition();
		SdkLogger.d("start: " + start + "current: " + end);
		if (start > end) {
			seekTo(start);
		}
	}
}
