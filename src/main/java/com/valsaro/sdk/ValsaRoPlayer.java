/*
 * Wraps one PlayerControl and a lazily created DataSource behind a single player API. The object
 * also builds the view tree that callers embed: a FrameLayout holding the video screen view with
 * the advert view on top. Player events arrive through listeners registered with
 * PlayerMessageCenter, and loading, playlist, item and mkey events arrive through listeners
 * attached to the data source. These are translated into calls on the current PlayerMonitor (the
 * ad monitor while an ad player proxy exists) and on the optional VideoStateListener. Callers run
 * the static init(Context) once, construct the player, pass items through a setDataSource
 * overload, drive playback, and finally call release(), which unregisters the listeners and drops
 * the data source and the context.
 */
package com.valsaro.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.sohu.ott.ad.AdPlayerManager;
import com.sohu.ott.ad.AdvertView;
import com.sohu.ott.ad.ISohuAdMonitorCallBack;
import com.sohu.ott.ad.ISohuSDKAdEvent;
import com.valsaro.base.config.PlayerSettings;
import com.valsaro.base.flows.VideoPlayFlow;
import com.valsaro.base.log.SdkLogger;
import com.valsaro.base.logsystem.LogService;
import com.valsaro.base.manager.DisplayEvent;
import com.valsaro.base.manager.PlayEvent;
import com.valsaro.base.manager.PlayerControl;
import com.valsaro.base.manager.PlayerMessageCenter;
import com.valsaro.base.manager.SohuFactory;
import com.valsaro.base.manager.datasource.DataSource;
import com.valsaro.base.manager.datasource.DataSource.LoadingStateListener;
import com.valsaro.base.manager.datasource.DataSource.LoadingStateListener.BizzType;
import com.valsaro.base.manager.datasource.MkeyListener;
import com.valsaro.base.manager.datasource.PlayItem;
import com.valsaro.base.manager.datasource.PlayItemListener;
import com.valsaro.base.manager.datasource.PlayerDataSource;
import com.valsaro.base.manager.datasource.PlaylistListener;
import com.valsaro.base.player.BasePlayer;
import com.valsaro.base.utils.AppContext;
import com.valsaro.base.widget.SohuScreenView;
import com.valsaro.base.widget.SohuScreenViewProxy;
import com.valsaro.base.widget.VideoView;
import com.valsaro.partner.PlayInfoData;
import com.valsaro.partner.SettingConstants;
import com.valsaro.player.utils.Util;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * All instance state is touched without locking, except ensureDatasource, which is synchronized.
 * Callers should therefore drive one instance from a single thread, such as the UI thread that
 * owns its views.
 */
public class ValsaRoPlayer {

    /**
     * Time in milliseconds left before the end of the video. While more than this remains, or
     * while an ad plays, each progress update clears mDownLoadApkHasShowned.
     */
    private static final int APP_DOWNLOAD_TIME = 5 * 1000;// 5秒
    private static final int PARAMTER_KEYWORD_LENGTH = 5;

    /**
     * 底层的播放控制器
     */
    protected PlayerControl mPlayerControl;

    /**
     * 播放视图
     */
    private SohuScreenView mSohuScreenView;

    /**
     * 播放视图代理
     */
    private SohuScreenViewProxy mSohuScreenProxy;

    /**
     * 播放事件监听器
     */
    private PlayerMonitor mPlayerMonitor;

    /**
     * 广告事件监听
     */
    private PlayerMonitor mAdPlayerMonitor;

    /**
     * 播放数据资源管理
     */
    protected DataSource mDataSource;

    /**
     * 播放数据更新监听器
     */
    private PlayItemListener mPlayItemListener;

    /**
     * 上下文环境
     */
    private Context mContext;

    /**
     * Tri-state choice. Null means the caller never called setSelectLocalPlayer, so the
     * single-item setDataSource derives the mode from the saved play parameter instead.
     */
    private Boolean isLocalPlayerSelected;

    /**
     * Static, so one value is shared by every instance and passed as the first argument of each
     * VideoStateListener callback.
     */
    private static String mCurrentAppKey;

    /**
     * Remembers the last value given to setForceFullScreen; the view layout itself is only changed
     * inside that method.
     */
    private boolean mForceFullScreen = true;

    /**
     * Optional listener told about play, pause, stop, complete, over and error, each with the
     * current item of mDataSource.
     */
    private VideoStateListener mVideoStateListener = null;

    /**
     * Receives the play statistics relayed from VideoPlayFlow; set to statCallback in init and to
     * null in release.
     */
    private PlayStatCallback mPlayStatCallback;

    /**
     * Container returned by getPlayerView; it holds the screen view and the advert view, both
     * filling it. It is set to null in release.
     */
    private FrameLayout mVideoContainerView;

    /**
     * Created once in init; ensureDatasource refuses to create a data source while this is null.
     */
    private AdvertView advertView;

    /**
     * 默认播放统计回调
     */
    private final PlayStatCallback statCallback = new PlayStatAdapter();

    /**
     * 显示事件监听
     */
    private final DisplayEvent.OnEventListener mOnDisplayListener = new DisplayEvent.OnEventListener() {
        @Override
        public void onRenderVideoFrame(Bitmap bitmap, Rect cropRect) {
        }

        @Override
        public void onVideoSizeChanged(BasePlayer mediaPlayer, int width, int height) {
        }
    };

    /**
     * In this class the flag is only ever cleared: on progress updates far enough from the end,
     * and on every play item change.
     */
    private boolean mDownLoadApkHasShowned = false;// 是否展示应用下载提示

    /**
     * 播放内部事件监听
     */
    private final PlayEvent.OnEventListener mOnEventListener = new PlayEvent.OnEventListener() {
        @Override
        public void onNotify(int what, int param) {
            // On completion the monitor hears onComplete, and the state listener hears
            // onListPlayOver for the item still current in the data source.
            if (what == PlayEvent.PE_MSG_COMPLETE) {
                // 播放完成
                if (getCurPlayerMonitor() != null) {
                    SdkLogger.d("mOnEventListener onComplete");
                    getCurPlayerMonitor().onComplete();
                }
                if (mVideoStateListener != null) {
                    mVideoStateListener.onListPlayOver(mCurrentAppKey, mDataSource.getCurrentItem());
                }
            } else if (what == PlayEvent.PE_MSG_STATE_CHANGED) {
                // 播放状态变化
                switch (mPlayerControl.getState()) {
                    case PlayEvent.PE_STATE_PREPARING:
                        if (getCurPlayerMonitor() != null) {
                            getCurPlayerMonitor().onPreparing();
                        }
                        break;
                    case PlayEvent.PE_STATE_PREPARED:
                        if (getCurPlayerMonitor() != null) {
                            getCurPlayerMonitor().onPrepared();
                        }
                        break;
                    case PlayEvent.PE_STATE_PLAYING:
                        if (getCurPlayerMonitor() != null) {
                            getCurPlayerMonitor().onPlay();
                        }
                        if (mVideoStateListener != null) {
                            mVideoStateListener.onPlay(mCurrentAppKey, mDataSource.getCurrentItem());
                        }
                        break;
                    case PlayEvent.PE_STATE_PAUSED:
                        if (getCurPlayerMonitor() != null) {
                            getCurPlayerMonitor().onPause();
                        }
                        if (mVideoStateListener != null) {
                            mVideoStateListener.onPause(mCurrentAppKey, mDataSource.getCurrentItem());
                        }
                        break;
                    case PlayEvent.PE_STATE_STOPED:
                        if (getCurPlayerMonitor() != null) {
                            getCurPlayerMonitor().onStop();
                        }
                        if (mVideoStateListener != null) {
                            mVideoStateListener.onStop(mCurrentAppKey, mDataSource.getCurrentItem());
                        }
                        break;
                    default: break;
                }
            } else if (what == PlayEvent.PE_MSG_AD_COUNT_DOWN || what == PlayEvent.PE_MSG_AD_COMPLETE) {
                // 以下消息不回调给外面
            }
            // Checked separately from the chain above, so an OVER message is handled here even
            // though it matched none of the earlier branches.
            if (what == PlayEvent.PE_MSG_OVER) {
                // 播放结束
                if (getCurPlayerMonitor() != null) {
                    // The monitor gets the current item converted through PlayItemUtil.valueOf,
                    // while the state listener gets the raw PlayItem.
                    getCurPlayerMonitor().onPlayOver(PlayItem.PlayItemUtil.valueOf(mDataSource.getCurrentItem()));
                }
                if (mVideoStateListener != null) {
                    mVideoStateListener.onOver(mCurrentAppKey, mDataSource.getCurrentItem());
                }
            }
            if (what == PlayEvent.PE_MSG_UPDATE_PROGRESS) {
                // 播放进度更新
                int duration = mPlayerControl.getDuration();
                // Unknown or zero duration ends the handling of this progress message, so no
                // progress update is reported before the length is known.
                if (duration <= 0) {
                    return;
                }

                int currentPos = mPlayerControl.getCurrentPosition();

                if (getCurPlayerMonitor() != null) {
                    getCurPlayerMonitor().onProgressUpdated(currentPos, duration);
                }

                // Example with duration 60000: at position 50000, 10000 ms remain, which is above
                // 5000, so the flag is cleared. At position 56000 only 4000 ms remain, so the flag
                // is kept unless an advert is playing.
                if (isAdvertInPlayback() || duration - currentPos > APP_DOWNLOAD_TIME) {
                    if (mDownLoadApkHasShowned) {
                        mDownLoadApkHasShowned = false;// 复位，允许重新展示提示
                    }
                }
            } else if (what == PlayEvent.PE_MSG_SKIP_HEADER) {
                // 片头跳过
                if (getCurPlayerMonitor() != null) {
                    getCurPlayerMonitor().onSkipHeader();
                }
            } else if (what == PlayEvent.PE_MSG_SKIP_TAIL) {
                // 片尾跳过
                if (getCurPlayerMonitor() != null) {
                    getCurPlayerMonitor().onSkipTail();
                }
            } else if (what == PlayEvent.PE_MSG_DEFINITION_INFO) {
                // 清晰度切换完成
                if (getCurPlayerMonitor() != null) {
                    getCurPlayerMonitor().onDefinitionChanged();
                }
            }
        }

        @Override
        public void onError(int what, int extra) {
            if (getCurPlayerMonitor() != null) {
                // Defaults cover unmatched error types: the result code stays ERROR_PLAYER_UNKNOWN
                // and the enum stays UNKNOWN.
                int sofaCode = ResultCode.ERROR_PLAYER_UNKNOWN;
                PlayerError errenumcode = PlayerError.UNKNOWN;
                switch (what) {
                    case PlayEvent.ERROR_TYPE_UNKNOWN:
                        errenumcode = PlayerError.UNKNOWN;
                        break;
                    case PlayEvent.ERROR_TYPE_PLAYER:
                        errenumcode = PlayerError.INTERNAL;
                        // For internal player errors the extra code carries the detailed player
                        // error, so it is mapped through findSofaCode. Any unlisted extra becomes
                        // ERROR_PLAYER_INTERNAL.
                        sofaCode = findSofaCode(extra);
                        break;
                    case PlayEvent.ERROR_TYPE_NETWORK:
                        errenumcode = PlayerError.NETWORK;
                        sofaCode = ResultCode.ERROR_PLAYER_NETWORK;
                        break;
                    case PlayEvent.ERROR_TYPE_FILESYSTEM:
                        errenumcode = PlayerError.FILESYSTEM;
                        sofaCode = ResultCode.ERROR_PLAYER_FILESYSTEM;
                        break;
                    // This case sets only the result code; the enum keeps its UNKNOWN default.
                    case PlayEvent.ERROR_SOUTH_MEDIA_CHECK_FAILED:
                        sofaCode = ResultCode.ERROR_PLAYER_SOUTH_MEDIA_CHECK_FAILED;
                        break;
                    case PlayEvent.ERROR_TYPE_SYSTEM:
                        errenumcode = PlayerError.SYSTEMPLAYERERROR;
                        sofaCode = ResultCode.ERROR_PLAYER_SYSTEMPLAYERERROR;
                        break;
                    default: break;
                }
                // For this one partner number the monitor receives the fixed code 707 as the error
                // and the mapped result code as the extra. Every other partner receives the mapped
                // code with the raw extra.
                if (SettingConstants.getInstance().getPartnerNo().equals("PARTNER_NO_PLACEHOLDER")) {
                    getCurPlayerMonitor().onError(707, sofaCode);
                } else {
                    getCurPlayerMonitor().onError(sofaCode, extra);
                }
            }
            // The state listener is told about the error even when no monitor is set, which is why
            // this sits outside the monitor check.
            if (mVideoStateListener != null) {
                mVideoStateListener.onError(mCurrentAppKey, mDataSource.getCurrentItem());
            }
        }

        @Override
        public void onDecodeTypeChanged(boolean isHardware, int action, int what) {
            if (getCurPlayerMonitor() != null) {
                getCurPlayerMonitor().onDecodeChanged(isHardware, action, what);
            }
        }

        @Override
        public void onBuffering(int percent) {
            if (getCurPlayerMonitor() != null) {
                getCurPlayerMonitor().onBuffering(percent);
            }
        }

    };

    /**
     * 播放数据获得监听器
     */
    private final LoadingStateListener mLoadingStateListener = new LoadingStateListener() {

        // Only play-info, next/previous, mkey-status and TV-mkey-failure loads are surfaced to the
        // monitor. Other business types are silently dropped, as are all types while no monitor is
        // set.
        private boolean needNotify(BizzType type) {
            return (type == BizzType.PLAYINFO || type == BizzType.NEXTPREVIOUS 
            		|| type == BizzType.GETMKEYSTATUS || type == BizzType.TVMKEYFAILED)
                    && getCurPlayerMonitor() != null;
        }

        @Override
        public void onStartLoading(BizzType type) {
            if (needNotify(type) && getCurPlayerMonitor() != null) {
                getCurPlayerMonitor().onStartLoading();
            }
        }

        @Override 
        public void onLoadingComplete(BizzType type, Object obj) {
            if (needNotify(type)) {
            	// A TV mkey failure counts as a successful load here: playback is stopped with the
            	// same flags that setDataSource uses, and the monitor hears onComplete instead of
            	// onLoadSuccess.
            	if (type == BizzType.TVMKEYFAILED) {
            		if (mPlayerControl != null) {
	                    mPlayerControl.stop(false, true);
	                }
                    if (getCurPlayerMonitor() != null) {
                        getCurPlayerMonitor().onComplete();
                    }
              } else if (getCurPlayerMonitor() != null){
                getCurPlayerMonitor().onLoadSuccess();
              }
            }
        }

        @Override
        public void onLoadingFailed(BizzType type, int errorCode, String errorMessage, Object failReason) {
        	SdkLogger.d("onLoadingFailed, errorCode:" + errorCode + ", errorMessage:" + errorMessage);
        	// Logging happens for every failure; only the notifiable types are mapped and
        	// reported.
        	if (needNotify(type)) {
        		LoadFailure reason = LoadFailure.OTHER;
        		int resultCode = ResultCode.OTHER;
        		// Server error codes are translated case by case into ResultCode values. Several
        		// codes share UNREACHED, and an unlisted code such as 12345 stays
        		// ResultCode.OTHER.
        		switch (errorCode) {
        		case 50000:
        			reason = LoadFailure.ERROR_GETMKEY_FAILED;
        			resultCode = ResultCode.ERROR_GETMKEY_FAILED;
        			break;
        		case 40067:
        			reason = LoadFailure.ERROR_GETMKEY_VID_EMPTY;
        			resultCode = ResultCode.ERROR_GETMKEY_VID_EMPTY;
        			break;
        		case 41109:
        			reason = LoadFailure.ERROR_GETMKEY_INVALIDPHONE;
        			resultCode = ResultCode.ERROR_GETMKEY_INVALIDPHONE;
        			break;
        		case 40061:
        			reason = LoadFailure.ERROR_GETMKEY_INVALIDALBUM;
        			resultCode = ResultCode.ERROR_GETMKEY_INVALIDALBUM;
        			break;
        		case 40012:
        			reason = LoadFailure.ERROR_GETMKEY_INVALIDVOD;
        			resultCode = ResultCode.ERROR_GETMKEY_INVALIDVOD;
        			break;
        		case 43012:
        			reason = LoadFailure.ERROR_GETMKEY_VOD_OFFLINE;
        			resultCode = ResultCode.ERROR_GETMKEY_VOD_OFFLINE;
        			break;
        		case 40077:
        			reason = LoadFailure.ERROR_GETMKEY_INVALIDORDER;
        			resultCode = ResultCode.ERROR_GETMKEY_INVALIDORDER;
        			break;
        		case 41712:
        			reason = LoadFailure.ERROR_GETMKEY_INVALIDTIMESTAMP;
        			resultCode = ResultCode.ERROR_GETMKEY_INVALIDTIMESTAMP;
        			break;
        		case 40022:
        			reason = LoadFailure.ERROR_GETMKEY_INVALIDSIGN;
        			resultCode = ResultCode.ERROR_GETMKEY_INVALIDSIGN;
        			break;
        		case 41716:
        			reason = LoadFailure.ERROR_GETMKEY_INVALIDUID;
        			resultCode = ResultCode.ERROR_GETMKEY_INVALIDUID;
        			break;
        		case 41701:
        			reason = LoadFailure.ERROR_GETMKEY_INVALIDKEY;
        			resultCode = ResultCode.ERROR_GETMKEY_INVALIDKEY;
        			break;
        		case 4001:
        			reason = LoadFailure.APP_PERMISSION;
        			resultCode = ResultCode.ERROR_APP_PERMISSION;
        			break;
        		case 4002:
        		case 4003:
        		case 4006:
        		case 4008:
        		case 4009:
        			reason = LoadFailure.UNREACHED;
        			resultCode = ResultCode.ERROR_APP_UNREACHED;
        			break;
        		case 4004:
        			reason = LoadFailure.IP_LIMIT;
        			resultCode = ResultCode.ERROR_APP_IP;
        			break;
        		case 4005:
        			reason = LoadFailure.MOBILE_LIMIT;
        			resultCode = ResultCode.ERROR_APP_VERSION;
        			break;
        		case 4007:
        			reason = LoadFailure.NEXT_NOT_EXIST;
        			resultCode = ResultCode.NEXT_NOT_EXIST;
        			break;
        		case 4012:
        			reason = LoadFailure.PREVIOUS_NOT_EXIST;
        			resultCode = ResultCode.PREVIOUS_NOT_EXIST;
        			break;
        		default:
        			break;
        		}
        		
                // Only the result code reaches the monitor through onLoadFail.
                if (getCurPlayerMonitor() != null) {
                    getCurPlayerMonitor().onLoadFail(resultCode);
                }
        	}
        }

        @Override
        public void notifyNextPreviousState(boolean hasNext, boolean hasPrevious) {
            // The arguments are swapped on purpose: the data source reports (hasNext,
            // hasPrevious), while the monitor takes (hasPrevious, hasNext).
            if (getCurPlayerMonitor() != null) {
                getCurPlayerMonitor().onPreviousNextStateChange(hasPrevious, hasNext);
            }
        }

    };

    /**
     * 播放列表信息更新回调
     */
    private final PlaylistListener playlistInternal = new PlaylistListener() {
        // Forwards to the caller's playlist listener only when one was set through
        // setPlaylistListener; otherwise updates are dropped.
        @Override
        public void onPlaylistUpdated(ArrayList<SohuPlayitemBuilder> builders, int currentIndex, boolean hasPrevious, boolean hasNext) {
            if (playlistListener != null) {
                playlistListener.onPlaylistUpdated(builders, currentIndex, hasPrevious, hasNext);
            }
        }
        @Override
        public void onLoadPlaylistFailed(int errorCode, int sofaErrorCode, String sofaErrorMsg) {
            if (playlistListener != null) {
                playlistListener.onLoadPlaylistFailed(errorCode, sofaErrorCode, sofaErrorMsg);
            }
        }
    };
    /**
     * Caller's listener, which playlistInternal forwards to; it may stay null.
     */
    private PlaylistListener playlistListener;

    /**
     * 播放节目信息更新回调
     */
    private final PlayItemListener playitemInternal = new PlayItemListener() {

        // An item change goes to the monitor without the list type, and to the caller's
        // PlayItemListener with it.
        @Override
        public void onPlayItemChanged(SohuPlayitemBuilder builder, int playlistPosition, int listType) {
        	SdkLogger.d("playitemInternal:onPlayItemChanged");
            if (getCurPlayerMonitor() != null) {
                getCurPlayerMonitor().onPlayItemChanged(builder, playlistPosition);
            }
            if (mPlayItemListener != null) {
                mPlayItemListener.onPlayItemChanged(builder, playlistPosition, listType);
            }
            // A new item starts with the download hint flag cleared, regardless of progress.
            mDownLoadApkHasShowned = false;// 切换item之后复位下载提示标志
        }

    };

    /**
     * mkey变更回调
     */
    private final MkeyListener mkeyInternal = new MkeyListener() {
		
		// Attached to the player control in init, so mkey changes from the control reach the
		// current monitor with both old and new mkey and vid.
		@Override
		public void onMkeyChanged(String mkey, String newmkey, long vid,
				long newvid) {
			SdkLogger.d("mkeyInternal:onMkeyChanged");
			 if (getCurPlayerMonitor() != null) {
				 getCurPlayerMonitor().onMkeyChanged(mkey, newmkey, vid, newvid);
			 }
		}
	};

    /**
     * Picks the receiver of every callback. The ad monitor wins while AdPlayerManager has an ad
     * player proxy and an ad monitor is set; otherwise the main monitor is used, which may be
     * null. Callers therefore null-check each result before use.
     */
    private PlayerMonitor getCurPlayerMonitor() {
        if (AdPlayerManager.getInstance().getAdPlayerProxy() != null && mAdPlayerMonitor != null) {
            return mAdPlayerMonitor;
        }
        if (mPlayerMonitor != null) {
            return mPlayerMonitor;
        }

        return null;
    }

    /**
     * Replaces the main monitor; null stops delivery whenever the ad monitor is not selected.
     */
    public void setPlayerMonitor(PlayerMonitor monitor) {
    	SdkLogger.d("setPlayerMonitor");
        mPlayerMonitor = monitor;
    }

    /**
     * Replaces the ad monitor, which is used only while an ad player proxy exists.
     */
    public void setAdPlayerMonitor(PlayerMonitor monitor) {
    	SdkLogger.d("setAdPlayerMonitor");
        mAdPlayerMonitor = monitor;
    }

    /**
     * 构造函数
     * @param context 上下文
     */
    public ValsaRoPlayer(Context context) {
        // The context must be stored before init() runs, because checkYueTingExists and the view
        // constructors read mContext.
        mContext = context;
        init();
    }

    /**
     * Order matters here. The player control must exist before setSohuScreenView registers the
     * view with it, and the listeners are registered before any playback can start.
     */
    private void init() {
        mPlayerControl = SohuFactory.createPlayerControl();
        mPlayerControl.setPlayerMode(PlayerControl.PlayerMode.NORMAL);
        mPlayerControl.setMkeyListener(mkeyInternal);
        // Registration is undone in release; without it player messages would never reach this
        // instance.
        PlayerMessageCenter.getInstance().register(mOnEventListener);
        PlayerMessageCenter.getInstance().register(mOnDisplayListener);
        mPlayerControl.setValsaRoPlayer(ValsaRoPlayer.this);
        // Runs the package scan and init logging on every construction.
        checkYueTingExists();
        setPlayStatCallback(statCallback);// 注册播放统计事件回调
        this.setSohuScreenView(new SohuScreenView(mContext));
        this.setAdvertView(new AdvertView(mContext));
        mVideoContainerView = new FrameLayout(mContext);
        // The screen view is added first and the advert view second, so in the FrameLayout the
        // advert view is drawn above the video.
        mVideoContainerView.addView(mSohuScreenView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mVideoContainerView.addView(advertView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置数据更新监听器
     */
    void setPlayerItemListener(PlayItemListener listener) {
        // Stored only; playitemInternal forwards item changes to it.
        mPlayItemListener = listener;
    }

    void setVideoStateListener(VideoStateListener listener) {
        // Stored only; mOnEventListener and its onError handler read it on each event.
        mVideoStateListener = listener;
    }

    /**
     * Maps a detailed player error code to a ResultCode. Any code not listed falls back to
     * ERROR_PLAYER_INTERNAL.
     */
    private int findSofaCode(int playerErrorCode) {
        int sofaCode = ResultCode.ERROR_PLAYER_INTERNAL;
        switch (playerErrorCode) {
            case PlayEvent.ERROR_NONE_STREAM:
                sofaCode = ResultCode.ERROR_PLAYER_NONE_STREAM;
                break;
            case PlayEvent.ERROR_FAILED:
                sofaCode = ResultCode.ERROR_PLAYER_THREAD_INIT;
                break;
            case PlayEvent.ERROR_OUT_OF_MEMORY:
                sofaCode = ResultCode.ERROR_PLAYER_PARAM;
                break;
            case PlayEvent.ERROR_OPEN_INPUT:
                sofaCode = ResultCode.ERROR_PLAYER_OPEN_INPUT;
                break;
            case PlayEvent.ERROR_FIND_STREAM_INFO:
                sofaCode = ResultCode.ERROR_PLAYER_FIND_STREAM_INFO;
                break;
            case PlayEvent.ERROR_STREAM_COMPONENT_OPEN:
            	sofaCode = ResultCode.ERROR_PLAYER_STREAM_COMPONENT_OPEN;
            	break;
            case PlayEvent.ERROR_READ_FRAME:
                sofaCode = ResultCode.ERROR_PLAYER_READ_FRAME;
                break;
            case PlayEvent.ERROR_DECODER_CREATE_FAILED:
                sofaCode = ResultCode.ERROR_PLAYER_DECODER_CREATE_FAILED;
                break;
            case PlayEvent.ERROR_SOUTH_MEDIA_CHECK_FAILED:
                sofaCode = ResultCode.ERROR_PLAYER_SOUTH_MEDIA_CHECK_FAILED;
                break;
            case PlayEvent.ERROR_INVALID_DATASOURCE:
                sofaCode = ResultCode.ERROR_PLAYER_INVALID_DATASOURCE;
                break;
            case PlayEvent.ERROR_UNSUPPORT_DRM:
            	sofaCode = ResultCode.ERROR_PLAYER_UNSUPPORT_DRM;
            	break;
            default : break;
        }
        return sofaCode;
    }

    /**
     * 设置窗口视图
     */
    private void setSohuScreenView(SohuScreenView videoview) {
        // A null view is ignored, and the previous view and proxy are kept.
        if (videoview == null) {
            return;
        }
        mSohuScreenView = videoview;
        mSohuScreenView.setFocusable(false);
        // The proxy wraps the same view instance; the player control is told about the view so it
        // can build video output on it.
        mSohuScreenProxy = new SohuScreenViewProxy(mSohuScreenView);
        mPlayerControl.setOnVideoViewBuildListener(mSohuScreenView);
        // A click on the video is reported to whichever monitor is current at the time of the
        // click.
        mSohuScreenView.setOnVideoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurPlayerMonitor() != null) {
                    getCurPlayerMonitor().onVideoClick();
                }
            }
        });
    }

    /**
     * 设置播放列表变更回调
     */
    void setPlaylistListener(PlaylistListener listener) {
        this.playlistListener = listener;
    }

    /**
     * 暂停/播放
     */
    public void playOrPause() {
        // Toggles between playing and paused inside the player control; no monitor callback is
        // sent directly.
        mPlayerControl.playOrPause();
    }

    /** 开始播放 */
    public void play() {
        // Device model, SDK level, release, manufacturer and build fingerprint are logged before
        // each play request, for diagnostics.
        SdkLogger.d("设备型号: " + Build.MODEL 
        		+ ",SDK版本: " + Build.VERSION.SDK 
        		+ ",系统版本:" + Build.VERSION.RELEASE
        		+ ",SDK：" + Build.VERSION.SDK_INT);
        SdkLogger.d("硬件制造商：" + Build.MANUFACTURER
        		+ ",唯一识别码：" + Build.FINGERPRINT);
        mPlayerControl.play();
        // onPreparing is sent to the monitor right after the request, without waiting for a
        // state-change message.
        if(getCurPlayerMonitor() != null) {
            getCurPlayerMonitor().onPreparing();
        }
    }

    /** 手动调用暂停 */
    public void pause() {
        // Both the player and the data source are paused. The data source may not exist yet, hence
        // the null check.
        mPlayerControl.pause();
        if (mDataSource != null) {
            mDataSource.pause();
        }
    }

    /** 播放下一个 */
    public void next() {
        // Always passes false to the control's next call; this class exposes no way to pass true.
        mPlayerControl.next(false);
    }

    /** 播放上一个节目 */
    public void previous() {
        mPlayerControl.prev();
    }

    /** 停止播放 */
    public void stop(boolean onlyStop) {
        // onlyStop is passed through, with the second stop flag fixed to false; setDataSource uses
        // true for that flag.
        mPlayerControl.stop(onlyStop, false);
    }

    /**
     * 销毁
     */
    public void release() {
        // The container is cleared and dropped only when the advert view exists. After release,
        // getPlayerView returns null.
        if (advertView != null) {
            advertView.resetPlay();
            mVideoContainerView.removeAllViews();
            mVideoContainerView = null;
        }
        // Listeners are unregistered before the stop below, so state changes caused by that stop
        // are no longer relayed through this instance's listeners.
        PlayerMessageCenter.getInstance().unRegister(mOnEventListener);
        PlayerMessageCenter.getInstance().unRegister(mOnDisplayListener);
        // 销毁播放控制
        mPlayerControl.stop(false, false);
        // The view build listener and the statistics callback are detached, so the control and
        // VideoPlayFlow no longer call back into this instance.
        mPlayerControl.setOnVideoViewBuildListener(null);
        setPlayStatCallback(null);
        // 销毁播放数据
        if (mDataSource != null) {
            mDataSource.release();
            mDataSource = null;
            mPlayerControl.setDataSource(null);
        }

        // The context is dropped last. Later calls that read mContext, such as
        // updateSelectLocalPlayer, will receive null.
        mContext = null;
    }

    /**
     * 切换码流
     * 
     * @param definition  @see{@link Definition}
     */
    public void changeDefinition(int definition) {
        SdkLogger.d("changeDefinition definition is " + definition);
        // The value is passed straight to the control, with no check against
        // getSupportDefinitions.
        mPlayerControl.changeDefinition(definition);
    }
    

    /**
     * 切换倍速
     * @param rate @see{@link PlayRate}
     */
    public void changePlayRate(int rate) {
        mPlayerControl.changePlayRate(rate);
    }

    public void playIndex(int index) {
        // Public entry point that always uses list type 0, the same type getVideoList() reads.
        playIndex(0, index);
    }

    void playIndex(int type, int index) {
        SdkLogger.d("type:" + type + ",index:" + index);
        // The type selects which list of the data source is used; the index is passed through
        // without range checks.
        mPlayerControl.playIndex(type, index);
    }

    /**
     * 跳到指定时间点
     * @param position 目标播放位置
     */
    public boolean seekTo(int position) {
        // The control's success flag is returned to the caller unchanged.
        return mPlayerControl.seekTo(position);
    }

    /**
     * 快进一段
     * @param gap 快进长度，毫秒级
     */
    public boolean fastForward(int gap) {
        // The gap is in milliseconds and is applied by the control; the same holds for
        // fastBackward.
        return mPlayerControl.fastForward(gap);
    }

    /**
     * 快退一段
     * @param gap 快退长度，毫秒级
     */
    public boolean fastBackward(int gap) {
        return mPlayerControl.fastBackward(gap);
    }
    
    /**
     * 调整音量
     * @param up 上调还是下调
     * @return >=0代表设置后的音量,<0 代表调整失败。
     */
    int adjustVolumn(boolean up) {
    	// Negative results mean the volume change failed; otherwise the new volume level is
    	// returned.
    	return mPlayerControl.adjustVolumn(up);
    }

    /**
     * 是否支持暂停
     */
    boolean canPause() {
        return mPlayerControl.canPause();
    }

    /**
     * 是否支持前进
     */
    boolean canSeekForward() {
        return mPlayerControl.canSeekForward();
    }

    /**
     * 是否支持回退
     */
    boolean canSeekBackward() {
        return mPlayerControl.canSeekBackward();
    }

    /**
     * 获取当前播放位置
     */
    public int getCurrentPosition() {
        return mPlayerControl.getCurrentPosition();
    }

    /**
     * 获取总时长
     */
    public int getDuration() {
        return mPlayerControl.getDuration();
    }

    /**
     * 获取当前码流
     * @return @see {{@link Definition}}
     */
    public int getCurrentDefinition() {
        return mPlayerControl.getCurrentDefinition();
    }

    /**
     * 获取当前倍速
     * @return @see{@link PlayRate}
     */
    public int getCurrentPlayRate() {
        return mPlayerControl.getCurrentPlayRate();
    }

    /**
     * 获取当前视频资源支持的码流
     * @return @see{@link Definition}
     */
    public List<Integer> getSupportDefinitions() {
        return mPlayerControl.getSupportDefinitions();
    }

    /**
     * 获取当前视频资源支持的倍速信息
     * @return @see{@link PlayRate}
     */
    public List<Integer> getSupportPlayRates() {
        return mPlayerControl.getSupportPlayRates();
    }

    /**
     * 当前是否正在播放广告
     */
    public boolean isAdvertInPlayback() {
        // 播放阶段处理
        return mPlayerControl.isAdvertInPlayback();
    }
    
    /**
     * 是否处于播放状态
     * @return true:处于播放状态 false，不处于播放状态
     */
    public boolean isPlaybackState() {
        // Preparing counts as a playback state, so this returns true both while loading and while
        // playing.
        return mPlayerControl.getState() == PlayEvent.PE_STATE_PLAYING || mPlayerControl.getState() == PlayEvent.PE_STATE_PREPARING;
    }
    
    /**
     * 设置解码方式：硬解/软解
     * @param decodeType 硬解或软解
     */
    public void setDecodeType(int decodeType) {
        mPlayerControl.setDecodeType(decodeType);
    }
    
    /**
     * 获取解码方式
     * @return 硬解或软解
     */
    public int getDecodeType() {
        return mPlayerControl.getDecodeType();
    }
    
    /**
     * 传入播放参数
     * @param builder
     * @param keyword
     */
    public void setDataSource(SohuPlayitemBuilder builder, String keyword) {
        // The current playback is stopped before the source and keyword change, so the old item
        // does not keep playing.
        if (ensureDatasource()) {
            mPlayerControl.stop(false, true);
            mDataSource.setDataSource(builder);
            mDataSource.setKeyword(keyword);
        }
    }
    
    /**
     * 传入单个节目信息，播放单个视频
     * @param builder 具体的点播信息
     */
    public void setDataSource(SohuPlayitemBuilder builder) {
    	SdkLogger.d("builder: " + builder);
    	// 未显式选择播放器时，按保存的播放参数设置播放模式
        if (isLocalPlayerSelected == null){
            // When the mode was never chosen explicitly, a non-zero saved play parameter selects
            // the local player. The parameter is read through the global context that the static
            // init(Context) initialises.
            updateSelectLocalPlayer(Util.getPlayParams(AppContext.getContext()) != 0);
        }
        if (ensureDatasource()) {
            mPlayerControl.stop(false, true);
            // A positive default definition on the builder becomes the global preferred definition
            // in PlayerSettings before the item is loaded. A value of zero or less leaves the
            // earlier preference in place.
            if (builder != null && builder.getDefinitionDefault() > 0) {
            	setPreferDefinition(builder.getDefinitionDefault());
            }
            mDataSource.setDataSource(builder);
        }
    }

    /**
     * 节目列表 - 传入节目列表和起始索引
     * @param builders
     * @param startIdx
     * @param keyword
     */
    public void setDataSource(ArrayList<SohuPlayitemBuilder> builders, int startIdx, String keyword) {
        if (ensureDatasource()) {
            mPlayerControl.stop(false, true);
            // startIdx selects the starting item in the new list and is handed to the data source
            // unchanged.
            mDataSource.setDataSource(builders, startIdx);
            mDataSource.setKeyword(keyword);
        }
    }
    
    /**
     * 将节目添加到播放队列尾部
     * 
     * @param builder
     */
    public void appendDataSource(SohuPlayitemBuilder builder) {
        // Appending does not stop playback; the new items are only queued behind the existing
        // ones.
        if (ensureDatasource()) {
            mDataSource.appendDataSource(builder);
        }
    }

    /**
     * 节目列表 - 将节目列表添加到播放列表尾部
     * 
     * @param builders
     */
    public void appendDataSource(ArrayList<SohuPlayitemBuilder> builders) {
        if (ensureDatasource()) {
            mDataSource.appendDataSource(builders);
        }
    }
    
    /**
     * 获取播放列表
     * 
     * @return
     */
    public ArrayList<SohuPlayitemBuilder> getVideoList() {
        // Reads list type 0; null is returned while no data source exists.
        return getVideoList(0);
    }

    ArrayList<SohuPlayitemBuilder> getVideoList(int type) {
        if (mDataSource != null) {
            // Internal items are converted to builders through PlayItemUtil.itemsToBuilders.
            return PlayItem.PlayItemUtil.itemsToBuilders(mDataSource.getVideoList(type));
        }
        return null;
    }

    void requestVideoList(int type) {
        if (mDataSource != null) {
            // Asks the data source to load the list of the given type; results arrive later
            // through playlistInternal.
            mDataSource.requestVideoList(type);
        }
    }
    /**
     * 确保 datasource 不为空，否则创建默认的 datasource
     */
    private synchronized boolean ensureDatasource() {
        // The advert view is required. When it is null, every setDataSource and append call
        // becomes a logged no-op.
        if (advertView == null) {
            SdkLogger.d("ensureDatasource : advertView == null");
            SdkLogger.d("setDatasource Failed");
            return false;
        }
        // The data source is created at most once per instance, and its three listeners are
        // attached only at creation.
        if (mDataSource == null) {
            SdkLogger.d("ensureDatasource : datasource == null");
            mDataSource = new PlayerDataSource(mContext);
            // 设置加载数据的监听器
            mDataSource.setOnLoadingstateListener(mLoadingStateListener);
            // 设置播放数据信息变更回调
            mDataSource.setPlaylistListener(playlistInternal);
            mDataSource.setPlayItemlistener(playitemInternal);
        } else {
            SdkLogger.d("ensureDatasource : datasource != null");
        }
        // 数据源与播放器关联
        mPlayerControl.setDataSource(mDataSource);

        // True whenever the advert view exists. The data source is re-attached to the player
        // control on every call, not only when it is newly created.
        return true;
    }

    /**
     * 修改起始位置
     * 
     * @param startPos
     */
    public void changeStartPos(int startPos) {
        // Overwrites the start position of the current item in place; without a data source or a
        // current item nothing happens.
        if (mDataSource != null) {
            PlayItem curItem = mDataSource.getCurrentItem();
            if (curItem != null) {
                curItem.startPosition = startPos;
            }
        }
    }
    
    /**
     * 初始化函数
     * @param context
     */
    public final static void init(Context context) {
        // Static set-up shared by all instances: logging first, then the global application
        // context that setDataSource later reads.
        LogService.getInstance().init(context);
        AppContext.init(context);// 初始化全局Context
    }

    /**
     * 注册播放回调
     * 
     * @param callback
     */
    public void setPlayStatCallback(final PlayStatCallback callback) {
        mPlayStatCallback = callback;
        // Null removes the VideoPlayFlow log callback, so no statistics are delivered at all.
        if (mPlayStatCallback == null) {
            VideoPlayFlow.getInstance().setLogPointCallback(null);
        } else {
            // The wrapper reads mPlayStatCallback at each event, so it always reports to the
            // callback stored most recently.
            VideoPlayFlow.getInstance().setLogPointCallback(new VideoPlayFlow.LogPointCallback() {

                // PlayItems are converted to builders for the caller, and a null item maps to
                // null.
                private SohuPlayitemBuilder toBuilder(PlayItem item) {
                    return item == null ? null : item.toBuilder();
                }

                @Override
                public void onVV(PlayItem item) {
                	SdkLogger.d("onVV, playitem:" + item);
                    mPlayStatCallback.onVV(toBuilder(item));
                }

                @Override
                public void onRealVV(PlayItem item, int loadingTime) {
                	SdkLogger.d("onRealVV, playitem:" + item + ", loadingTime:" + loadingTime);
                    mPlayStatCallback.onRealVV(toBuilder(item), loadingTime);
                }

                @Override
                public void onHeartBeat(PlayItem item, int times) {
                	SdkLogger.d("onHeartBeat, playitem:" + item + ", currentTime:" + times);
                    mPlayStatCallback.onHeartBeat(toBuilder(item), times);
                }

                @Override
                public void onEnd(PlayItem item, int time, boolean userComplete) {
                	SdkLogger.d("onEnd, playitem:" + item + ", timePlayed:" + time + ", fromUser:" + userComplete);
                    mPlayStatCallback.onEnd(toBuilder(item), time, userComplete);
                }
            });
        }
    }

    /**
     * 设置是否跳过片头
     * 
     * @param skip
     */
    public void setNeedSkipHeader(boolean skip) {
    	SdkLogger.d("skipHeader: " + skip);
        // The setting is stored globally in PlayerSettings. Enabling it also asks the control to
        // skip the header immediately for the current video.
        PlayerSettings.setNeedSkipHeader(skip);
        if (skip) {
            mPlayerControl.skipHeaderNow();
        }
    }

    /**
     * 设置是否跳过片尾
     * 
     * @param skip
     */
    public void setNeedSkipTail(boolean skip) {
    	SdkLogger.d("skipTail: " + skip);
        // Only the global setting changes; nothing is applied to the video that is already
        // playing.
        PlayerSettings.setNeedSkipTail(skip);
    }

    /**
     * 设置自动顺播
     * 
     * @param auto
     */
    public void setNeedAutoNext(boolean auto) {
    	// Stored globally in PlayerSettings, so the value is shared with every other user of those
    	// settings.
    	PlayerSettings.setNeedAutoNext(auto);
    }
    
    /**
     * 设置默认清晰度
     * 
     * @param definition
     */
    public void setPreferDefinition(int definition) {
    	// Global preference; the single-item setDataSource also overwrites it when a builder
    	// carries a positive default definition.
    	PlayerSettings.setPreferDefinition(definition);
    }
    
    /**
     * 设置是否续播
     * @param autoPlay 是否续播
     */
    public void setNeedContinuePlay(boolean autoPlay) {
        // Stored globally in PlayerSettings and read by other code, not by this class.
        PlayerSettings.setNeedContinuePlay(autoPlay);
    }

    /**
     * 获取播放器当前下载速度
     * @return 下载速度
     */
    public int getCurrentSpeed() {
    	// Each of these query methods returns a neutral value (0 or false) instead of failing when
    	// no control exists.
    	if (mPlayerControl != null) {
	    	return mPlayerControl.getCurrentSpeed();
    	}
    	return 0;
    }
    
    /**
     * 广告播放时是否需要忽略操作
     * @return 是否忽略
     */
    public boolean needIgnoreWhileAdPlaying() {
    	if (mPlayerControl != null) {
    		return mPlayerControl.needIgnoreWhileAdPlaying();
    	}
    	return false;
    }
    
    /**
     * 获取是否正在播放
     * @return true：正在播放 false：不是播放状态
     */
    public boolean isPlaying() {
    	if (mPlayerControl != null) {
    		return mPlayerControl.isPlaying();
    	}
    	return false;
    }
    
    /**
     * 获取是否正在暂停
     * @return true：正在暂停 false：不在暂停
     */
    public boolean isPaused() {
    	if (mPlayerControl != null) {
    		return mPlayerControl.isPause();
    	}
    	return false;
    }
    
    /**
     * 更改全屏切换状态
     * @param isFullScreen 是否全屏 true:全屏 false:缩小
     */
    public void setIsFullScreen(boolean isFullScreen) {
    	// Delegates straight to the screen view, which init always creates.
    	mSohuScreenView.setIsFullScreen(isFullScreen);
    }
    
    public void setSelectLocalPlayer(boolean isLocalPlayer) {
        // Storing the explicit choice stops later single-item setDataSource calls from overriding
        // it with the saved parameter.
        isLocalPlayerSelected = isLocalPlayer;
        updateSelectLocalPlayer(isLocalPlayer);
    }

    private void updateSelectLocalPlayer(boolean isLocalPlayer) {
        // The choice is persisted as 1 or 0 and mirrored into the static Util.play_type, so it
        // applies beyond this instance.
        Util.setPlayParams(mContext, isLocalPlayer ? 1 : 0);
        Util.play_type = isLocalPlayer ? 1 : 0;
        if (mPlayerControl != null) {
            mPlayerControl.setSelectLocalPlayer(isLocalPlayer);
        }
        // The ad player manager is kept on the same player choice as the main control.
        AdPlayerManager.getInstance().setSelectLocalPlayer(isLocalPlayer);
    }

    /**
     * 是否显示广告倒计时
     * @param isShow
     */
    public void showCountDownTimeView(boolean isShow) {
        // Shows or hides the ad countdown text; without an advert view nothing happens.
        if (advertView != null) {
            advertView.showCountDownTextView(isShow);
        }
    }

    private VideoView.OnHideLogoListener onHideLogoListener;

    /**
     * 设置隐藏logo的监听
     * @param onHideLogoListener
     */
    public void setOnHideLogoListener(VideoView.OnHideLogoListener onHideLogoListener) {
        // The listener is kept in a field and also handed to the screen view when one exists.
        this.onHideLogoListener = onHideLogoListener;
        if (mSohuScreenView != null)
            mSohuScreenView.setOnHideLogoListener(onHideLogoListener);
    }

    /**
     * 设置全屏播放是否跟随屏幕宽高切换
     * @param isScalable 是否跟随屏幕宽高
     */
    public void setScalableFullScreen(boolean isScalable){
        mSohuScreenView.setScalableFullScreen(isScalable);
    }

    /**
     * SDK初始化 动作 响应
     */
    public void checkYueTingExists() {
        boolean exists = false;
        // Every installed application, including uninstalled ones that still have data, is scanned
        // for one fixed package name; the loop does not stop at the first match.
        List<ApplicationInfo> apps = mContext.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (ApplicationInfo i : apps) {
            if ("com.sohuott.tv.vod".equals(i.packageName)) {
                exists = true;
            }
        }
        // A start action is always logged, followed by a yes or no action for whether that package
        // is present.
        VideoPlayFlow.getInstance().onLogAction("sdk_initialize", "sdk_initialize_start");
        if (exists) {
            VideoPlayFlow.getInstance().onLogAction("sdk_install_apk", "sdk_install_apk_yes");
        } else {
            VideoPlayFlow.getInstance().onLogAction("sdk_install_apk", "sdk_install_apk_no");
        }
    }

    private void setAdvertView(AdvertView advertView) {
        this.advertView = advertView;
        // The advert view is made non-focusable, as the screen view is in setSohuScreenView.
        advertView.setFocusable(false);
    }

    public AdvertView getAdvertView() {
        return advertView;
    }

    /**
     * 获取当前片子的logoInfo
     * @return
     */
    public PlayInfoData.PlayInfo.LogoInfo getCurrentLogoInfo() {
        // Returns null when there is no control or no current play info; otherwise returns the
        // logo info of that play info.
        return mPlayerControl != null && mPlayerControl.getCurrentPlayInfo() != null ?
                mPlayerControl.getCurrentPlayInfo().logoinfo : null;
    }

    /**
     * 设置seek完成事件
     * @param callback
     */
    public void setSeekCompleteListener(BasePlayer.OnSeekCompleteListener callback){
        // These listener setters forward to the control and are silently ignored when no control
        // exists.
        if (mPlayerControl != null)
            mPlayerControl.setSeekCompleteListener(callback);
    }

    /**
     * 播放过程中的信息
     * @param callback
     */
    public void setOnInfoListener(BasePlayer.OnInfoListener callback){
        if (mPlayerControl != null)
            mPlayerControl.setOnInfoListener(callback);
    }

    /**
     * 当视频大小发生改变时回调
     * @param callback
     */
    public void setOnVideoSizeChangedListener(BasePlayer.OnVideoSizeChangedListener callback){
        if (mPlayerControl != null)
            mPlayerControl.setOnVideoSizeChangedListener(callback);
    }

    /**
     * 设置是否自动播放
     * @param autoPlay 是否自动播放
     */
    public void setAutoPlay(Boolean autoPlay){
        // The value is forwarded to the control as given, including null.
        if (mPlayerControl != null)
            mPlayerControl.setAutoPlay(autoPlay);
    }
    
    /**
     * 获取播放视图
     * @return 播放视图
     */
    public View getPlayerView() {
        // The caller embeds this container. It is null after release.
        return mVideoContainerView;
    }

    /**
     * 设置广告事件回调接口
     * @param event 广告回调接口
     */
    public void setSohuSDKAdEvent(ISohuSDKAdEvent event) {
        // The ad event callback is handed to the advert view; without an advert view the call is
        // ignored.
        if (advertView != null) {
            advertView.setSohuSDKAdEvent(event);
        }
    }

    /**
     * 设置广告监控回调接口
     * @param back 广告监控回调接口
     */
    public void setSohuAdMonitorCallBack(ISohuAdMonitorCallBack back) {
        if (advertView != null) {
            advertView.setSohuAdMonitorCallBack(back);
        }
    }

	//视频的比例，比如16：9等等
    public void setVideoViewLayoutRatioTYPE(int type) {
        // The layout ratio type is passed through unchanged; it is also changed by
        // setForceFullScreen.
        if (mSohuScreenView != null)
            mSohuScreenView.setVideoViewLayoutRatioTYPE(type);
    }

    /**
     * 当前视频比例类型
     * @return
     */
    public int getVideoViewLayoutRatioTYPE(){
        if (mSohuScreenView != null)
            return mSohuScreenView.getVideoViewLayoutRatioTYPE();
        return 0;
    }

	/**设置是否强制全屏播放*/
    public void setForceFullScreen(boolean fullScreen) {
        mForceFullScreen = fullScreen;
        if (mSohuScreenView == null)
            return;
        // Turning forced full screen off sets ratio type 4, and turning it on sets type -1,
        // overwriting any type set earlier.
        if (!mForceFullScreen) {
        	mSohuScreenView.setVideoViewLayoutRatioTYPE(4);
        } else {
        	mSohuScreenView.setVideoViewLayoutRatioTYPE(-1);
        }
    }

	//窗口的宽度
    public int getViewWidth() {
        // The width of the view on screen, in contrast with getVideoWidth, which reports the
        // video's own width; it is 0 without a view.
        return mSohuScreenView != null ? mSohuScreenView.getVideoViewWidth() : 0;
    }

    //窗口的高度
    public int getViewHeight() {
        return mSohuScreenView != null ? mSohuScreenView.getVideoViewHeight() : 0;
    }

    //当前播放的片子的宽度（非控件的宽度）
    public int getVideoWidth() {
        // The decoded video's own size from the control, or 0 when no control exists.
        return mPlayerControl != null ? mPlayerControl.getVideoWidth() : 0;
    }

  //当前播放的片子的高度（非控件的高度）
    public int getVideoHeight() {
        return mPlayerControl != null ? mPlayerControl.getVideoHeight() : 0;
    }
    
  //是否保持屏幕常亮
    public void setKeepScreenOn(boolean keepScreenOn) {
        // The request is forwarded to the control and ignored when no control exists.
        if (mPlayerControl != null)
            mPlayerControl.setKeepScreenOn(keepScreenOn);
    }
}
