package com.belravex.player.third;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belravex.log.MidPlayerLog;
import com.belravex.player.ChannelInfoListener;
import com.belravex.player.core.MediaEventCallback;
import com.belravex.player.core.MediaPlayerInterface;
import com.belravex.player.helper.PlayDataDefine;
import com.belravex.player.info.LanguageItem;
import com.belravex.player.info.PlayInfo;
import com.belravex.player.info.SohuAdInfo;
import com.belravex.player.info.SohuAppInfo;
import com.belravex.player.info.SohuPlayInfo;
import com.sohu.ott.ad.ISohuAdMonitorCallBack;
import com.sohu.ott.ad.ISohuSDKAdEvent;
import com.valsaro.base.player.BasePlayer;
import com.valsaro.base.widget.VideoView;
import com.valsaro.partner.PlayInfoData;
import com.valsaro.sdk.SDKUtil;
import com.valsaro.sdk.ValsaRoPlayer;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sohu 内核的代理类
 */
public class SohuMediaPlayer implements MediaPlayerInterface {
    private Context mContext = null;
    private FrameLayout mViewHolder = null;
    private MediaEventCallback mediaEventCallback = null;
    private ValsaRoPlayer mMediaPlayer;
    private PlayerMonitor mPlayerMonitor;
    private OnHideLogoListener mOnHideLogoListener;
    private SohuAdMonitorCallBack mSohuAdMonitorCallBack;
    private SohuSDKAdEvent mSohuSDKAdEvent;
    private volatile int mPlayerState;
    private View mSohuPlayerView;
    private int region_x = 0;
    private int region_y = 0;
    private int region_w = -1;
    private int region_h = -1;
    private int mCurrentSize = 0;
    private boolean skip_complete_message = false;
    private int mCurDefinition = 1;
    private OnInfoListener mOnInfoListener = new OnInfoListener(); // 直连内核监听(缓冲时调用)
    private OnSeekCompleteListener mOnSeekCompleteListener = new OnSeekCompleteListener();// seek结束后调用
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener  = new OnVideoSizeChangedListener(); // 视频大小改变时调用 (能获取视频的宽高)
    private int mVideoWidth = 0; // 宽
    private int mVideoHeight = 0;// 高
    private long mDuration = 0;// 总时长
    private String mAppKey = "";
    boolean mNeedCharge = false;
    private long mStartPositionMilSec = 0;
    public static final String TAG = SohuMediaPlayer.class.getSimpleName();


    @Override
    public void initSdk() {
        SohuModule.getInstance().initSdk();
    }

    @Override
    public void unInitSdk() {
        SohuModule.getInstance().unInitSdk();
    }

    @Override
    public void setConfigBeforeInit(Map<String, Object> config) {
        MidPlayerLog.i(TAG, "setConfigBeforeInit", "map " + config);
    }

    @Override
    public void init(Context context, FrameLayout layout, MediaEventCallback cb, Rect rect) {
        MidPlayerLog.i(TAG, "init",
                " context = [" + context + "], layout = [" + layout + "], cb = [" + cb + "], rect = [" + rect + "]");
        initSdk();
        mContext = context;
        mViewHolder = layout;
        mediaEventCallback = cb;
        mAppKey = SohuAppInfo.getAppKey();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (rect != null) {
            region_x = rect.left;
            region_y = rect.top;
            region_w = rect.right - rect.left + 1;
            region_h = rect.bottom - rect.top + 1;
            lp.leftMargin = region_x;
            lp.topMargin = region_y;
            lp.rightMargin = 0;
            lp.bottomMargin = 0;
            lp.width = region_w;
            lp.height = region_h;

        }
        mMediaPlayer = new ValsaRoPlayer(context);
        mSohuPlayerView = mMediaPlayer.getPlayerView();
        mViewHolder.addView(mSohuPlayerView, lp);

        mMediaPlayer.showCountDownTimeView(true);
        MidPlayerLog.i(TAG, "init", "showCountDownTimeView! true!");

        mMediaPlayer.setSelectLocalPlayer(false);

        mPlayerMonitor = new PlayerMonitor();
        mMediaPlayer.setPlayerMonitor(mPlayerMonitor);
        mOnHideLogoListener = new OnHideLogoListener();
        mMediaPlayer.setOnHideLogoListener(mOnHideLogoListener);
        mSohuAdMonitorCallBack = new SohuAdMonitorCallBack();
        mMediaPlayer.setSohuAdMonitorCallBack(mSohuAdMonitorCallBack);
        mSohuSDKAdEvent = new SohuSDKAdEvent();
        mMediaPlayer.setSohuSDKAdEvent(mSohuSDKAdEvent);

        mMediaPlayer.setOnInfoListener(mOnInfoListener); // 视频缓冲监听
        mMediaPlayer.setSeekCompleteListener(mOnSeekCompleteListener); // seek监听
        mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener); // 获取视频宽高监听
        setPlayerState(0);
    }

    @Override
    public void destroy(boolean bFinish) {
        if (null == mMediaPlayer) {
            return;
        }
        MidPlayerLog.i(TAG, "destroy", "begin");
        stop(true);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mPlayerMonitor = null;
        mOnHideLogoListener = null;
        mSohuAdMonitorCallBack = null;
        mSohuSDKAdEvent = null;
        SDKUtil.releaseVideoPlayFlow();
        mMediaPlayer = null;

        mViewHolder.removeView(mSohuPlayerView);
        mViewHolder = null;
        mContext = null;
        setPlayerState(7);
        MidPlayerLog.i(TAG, "destroy", "end");
    }

    @Override
    public void setDataSourceAndPlay(PlayInfo playInfo) {
        if (null == mMediaPlayer || null == playInfo) {
            return;
        }

        MidPlayerLog.i(TAG, "setDataSourceAndPlay", " playInfo = [" + playInfo + "]");

        SohuPlayInfo mSohuPlayInfo = new SohuPlayInfo();
        mSohuPlayInfo.setOffset(playInfo.startPostionMilsec);
        mSohuPlayInfo.setNeedSkipHeadTail(playInfo.isUseSkipHeadTail);
        mSohuPlayInfo.setaID(playInfo.cid);
        mSohuPlayInfo.setvID(playInfo.vid);
        mSohuPlayInfo.setDefinition(playInfo.definition);
        SohuAdInfo adInfo = new SohuAdInfo();
        adInfo.setAdAl(playInfo.adAlbumId);
        adInfo.setAdDu(playInfo.adDuration);
        adInfo.setAdVc(playInfo.adCategory);
        mSohuPlayInfo.setSohuAdInfo(adInfo);
        mSohuPlayInfo.setVIP(playInfo.isVip || playInfo.skipThirdpartyAd);
        mSohuPlayInfo.setSupplyType(playInfo.supplyType);
        mSohuPlayInfo.setDRM(playInfo.isDRM);
        mSohuPlayInfo.setUID(playInfo.userInfo.userId);
        try {
            Map<String, Object> extra =  playInfo.getExtra();
            if(extra.get("playerSelector").equals("PREFER_LOCAL_PLYAER")){
                mSohuPlayInfo.setPlayerselector(SohuPlayInfo.PlayerSelector.PREFER_LOCAL_PLYAER);
            }else if(extra.get("playerSelector").equals("NOT_PREFER_LOCAL_PLYAER")){
                mSohuPlayInfo.setPlayerselector(SohuPlayInfo.PlayerSelector.NOT_PREFER_LOCAL_PLYAER);
            }else {
                mSohuPlayInfo.setPlayerselector(SohuPlayInfo.PlayerSelector.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mSohuPlayInfo.setPlayerselector(SohuPlayInfo.PlayerSelector.DEFAULT);
        }

        MidPlayerLog.i(TAG, "setDataSourceAndPlay", mSohuPlayInfo.toString());

        String uid = mSohuPlayInfo.getUID();
        String aid = mSohuPlayInfo.getaID();
        String vid = mSohuPlayInfo.getvID();

        int definition = mSohuPlayInfo.getDefinition();
        mStartPositionMilSec = mSohuPlayInfo.getOffset();
        boolean isVip = mSohuPlayInfo.isVIP();
        String supplyType = mSohuPlayInfo.getSupplyType();
        if(!TextUtils.isEmpty(supplyType)){
            mNeedCharge = !supplyType.equalsIgnoreCase("free");
        }

        boolean isDrm = mSohuPlayInfo.isDRM();
        mDuration = 0;

        try {
            stop(true);
            SohuPlayitemBuilder builder = new SohuPlayitemBuilder();
            builder.setType(SohuPlayitemBuilder.TYPE_PARTNER);
            builder.setAppKey(mAppKey);
            builder.setUid(uid);
            builder.setAid(Long.parseLong(aid));
            builder.setVid(Long.parseLong(vid));
            if (isDrm) {
                builder.setIsDRM(1);
            } else {
                builder.setIsDRM(0);
            }
            builder.setFeeVideo(mNeedCharge);
            builder.setSohuVip(isVip);
            builder.setAdal(adInfo.getAdAl());
            builder.setAddu(adInfo.getAdDu());
            builder.setAdvc(adInfo.getAdVc());
            if (mStartPositionMilSec > 0) {
                builder.setStartPosition((int) (mStartPositionMilSec / 1000));
            }
            builder.setDefinitionDefault(PlayDataDefine.moretvToSohuDef(definition));
            mMediaPlayer.setNeedSkipHeader(mSohuPlayInfo.isNeedSkipHeadTail());
            mMediaPlayer.setNeedSkipTail(mSohuPlayInfo.isNeedSkipHeadTail());
            switch (mSohuPlayInfo.getPlayerselector()){
                case PREFER_LOCAL_PLYAER:
                    mMediaPlayer.setSelectLocalPlayer(true);
                    break;
                case NOT_PREFER_LOCAL_PLYAER:
                    mMediaPlayer.setSelectLocalPlayer(false);
                    break;
                default:
                    break;
            }

            MidPlayerLog.i(TAG, "setDataSourceAndPlay", " builder = [" + builder.toString() + "]");
            mMediaPlayer.setDataSource(builder);
        } catch (Exception e) {
            e.printStackTrace();
            MidPlayerLog.e(TAG, "setDataSourceAndPlay", " error = [" + e.getMessage() + "]");
            setPlayerState(-1);
            Bundle b = new Bundle();
            mediaEventCallback.onPlayEvent(109, b);
            return;
        }
        mMediaPlayer.play();
        skip_complete_message = false;
        setPlayerState(1);
    }

    @Override
    public void setDataSourceAndPlay(String playUrl, long startOffset) {

    }

    @Override
    public boolean isPlaying() {
        if (null == mMediaPlayer) {
            return false;
        }
        return mMediaPlayer.isPlaying();
    }

    @Override
    public boolean isPaused() {
        if (null == mMediaPlayer) {
            return false;
        }
        return mMediaPlayer.isPaused();
    }

    @Override
    public boolean isSeekable() {
        return null != mMediaPlayer;
    }

    @Override
    public void resume() {
        if (null == mMediaPlayer) {
            return;
        }
        MidPlayerLog.i(TAG, "resume", " state = [" + mPlayerState + "]");
        if (mPlayerState == 2 || mPlayerState == 4 || mPlayerState == 5) {
            mMediaPlayer.play();
            setPlayerState(3);
        }
    }

    @Override
    public void pause() {
        if (null == mMediaPlayer) {
            return;
        }
        MidPlayerLog.i(TAG, "pause", " state = [" + mPlayerState + "]");
        // 已暂停时不处理
        if (mPlayerState == 4) {
            return;
        }
        if (mPlayerState == 3 || mPlayerState == 5) {
            mMediaPlayer.pause();
            setPlayerState(4);
        }
    }

    @Override
    public void stop(boolean bFinish) {
        if (null == mMediaPlayer) {
            return;
        }
        MidPlayerLog.i(TAG, "stop", " state = [" + mPlayerState + "]");
        if (mMediaPlayer.getAdvertView() != null) {
            mMediaPlayer.getAdvertView().resetPlay();
            // resetPlay 之后重新设置广告监听
            mMediaPlayer.getAdvertView().setSohuAdMonitorCallBack(mSohuAdMonitorCallBack);
        }
        if (mPlayerState == 2 || mPlayerState == 1 || mPlayerState == 3
                || mPlayerState == 4 || mPlayerState == 5) {
            skip_complete_message = true;
            mMediaPlayer.stop(false);
            setPlayerState(0);
        }
        MidPlayerLog.i(TAG, "stop", "end in state = [" + mPlayerState + "]");
    }

    private boolean isMediaPlayerReady() {
        return (mPlayerState == 2) || (mPlayerState == 3)
                || (mPlayerState == 4);
    }

    @Override
    public long getTime() {
        long time = 0;
        if (null == mMediaPlayer) {
            return time;
        }
        if (isMediaPlayerReady()) {
            try {
                time = mMediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    @Override
    public void setTime(long time) {
        if (null == mMediaPlayer) {
            return;
        }
        if (isMediaPlayerReady()) {
            MidPlayerLog.i(TAG, "setTime", " time = [" + time + "]");
            mMediaPlayer.seekTo((int) time);
        }
    }

    @Override
    public long getLength() {
        if (null == mMediaPlayer) {
            return 0;
        }
        return mDuration;
    }

    @Override
    public int getVideoWidth() {
        if (null == mMediaPlayer) {
            return 0;
        }
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        if (null == mMediaPlayer) {
            return 0;
        }
        return mVideoHeight;
    }

    @Override
    public void setPlaySpeedRatio(float ratio) {
    }

    @Override
    public void pauseWithoutAD() {
    }

    @Override
    public void setVideoRegion(int x, int y, int w, int h) {
        MidPlayerLog.i(TAG, "setVideoRegion", " x = [" + x + "], y = [" + y + "], w = [" + w + "], h = [" + h + "]");
        if (region_x == x && region_y == y && region_w == w && region_h == h) {
            MidPlayerLog.i(TAG, "setVideoRegion", "msg same return");
            return;
        }
        region_x = x;
        region_y = y;
        region_w = w;
        region_h = h;
        if (null == mViewHolder) {
            MidPlayerLog.e(TAG, "setVideoRegion",
                    "msg mScreenContainer or mViewHolder is null, maybe sohu module is not inited");
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSohuPlayerView.getLayoutParams();

        if (w == mViewHolder.getWidth() && h == mViewHolder.getHeight()) {
            w = ViewGroup.LayoutParams.MATCH_PARENT;
            h = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        lp.width = w;
        lp.height = h;
        lp.leftMargin = x;
        lp.topMargin = y;
        mSohuPlayerView.setLayoutParams(lp);
    }

    @Override
    public void setDisplayMode(int size, boolean isBroken) {
        mCurrentSize = size;
        int videoScaleRate = 0;
        switch (size) {
            case 1:
                videoScaleRate = -1;
                break;
            case 2:
                videoScaleRate = 1;
                break;
            case 3:
                videoScaleRate = 2;
                break;
            case 5:
                videoScaleRate = 3;
                break;
        }
        MidPlayerLog.i(TAG, "setDisplayMode", " videoScaleRate = [" + videoScaleRate + "]");
        mMediaPlayer.setVideoViewLayoutRatioTYPE(videoScaleRate);
    }

    @Override
    public int getDisplayMode() {
        return mCurrentSize;
    }

    @Override
    public void setPlayerOnActionADScene(boolean isOnADScene) {
    }

    @Override
    public void switchDefinition(int definition) {
        MidPlayerLog.i(TAG, "switchDefinition","from defin: " + mCurDefinition + " to defin: " + definition);

        if (mCurDefinition == definition) {
            MidPlayerLog.i(TAG, "switchDefinition","defin same return");
            return;
        }
        mCurDefinition = definition;
        mMediaPlayer.changeDefinition(PlayDataDefine.moretvToSohuDef(definition));
    }

    @Override
    public boolean isSupportFeature(int feature) {
        return false;
    }

    @Override
    public void notifyChannelInfo(String channelInfo, ChannelInfoListener listener) {
        MidPlayerLog.e(TAG, "notifyChannelInfo", "not support");
    }

    @Override
    public int getCurrentSpeed() {
        if (null == mMediaPlayer) {
            return 0;
        }
        return mMediaPlayer.getCurrentSpeed();
    }

    private void setPlayerState(int state) {
        if (mPlayerState != state) {
            mPlayerState = state;
            MidPlayerLog.i(TAG, "update mPlayerState to " + mPlayerState);
        }
    }

    @Override
    public boolean onAdKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public String getType() {
        return "sohu";
    }

    @Override
    public LanguageItem getCurrentLanguage() {
        return null;
    }

    @Override
    public List<LanguageItem> getLanguages(){
        return null;
    }

    @Override
    public void changeLanguage(LanguageItem item){
    }

    @Override
    public void setPreferLangCode(String preferLangCode) {
    }

    @Override
    public boolean isSupportPlaySpeed() { return false; }

    @Override
    public void markIsFullScreen(boolean isFullScreen) {

    }

    @Override
    public Bundle getMediaPlayerDownloawInfo() {
        Bundle ret = new Bundle();
        ret.putString("lastUrl", "");
        ret.putInt("lastDownloadNum", 0);
        return ret;
    }

    /**
     * 内部类区
     */

    public class SohuSDKAdEvent implements ISohuSDKAdEvent{

        @Override
        public void adsLoaded() {
            MidPlayerLog.i(TAG, "allAdsCompleted", "");
        }

        @Override
        public void adsPlayTime(int second) {

        }

        @Override
        public void adsStarted() {
            MidPlayerLog.e(TAG, "adsStarted");
            mediaEventCallback.onPlayEvent(604, new Bundle());
        }

        @Override
        public void adsCompleted() {
            MidPlayerLog.e(TAG, "adsCompleted");
            mediaEventCallback.onPlayEvent(902, new Bundle());
        }

        @Override
        public void adsPaused() {
            MidPlayerLog.e(TAG, "adsPaused");
        }

        @Override
        public void adsResumed() {
            MidPlayerLog.e(TAG, "adsResumed");
        }
    }

    public class SohuAdMonitorCallBack implements ISohuAdMonitorCallBack{
        @Override
        public void sohuAdMonitorStatus(JSONObject obj) {
            MidPlayerLog.i(TAG, "sohuAdMonitorStatus", " obj = [" + obj +  "]");
            Bundle b = new Bundle();
            b.putString("tadStatus", obj.toString());
            mediaEventCallback.onPlayEvent(603, b);
        }
    }

    public class OnInfoListener implements BasePlayer.OnInfoListener { // 直连内核监听
        @Override
        public void onInfo(BasePlayer mp, int what, int extra) { // 缓冲监听
            MidPlayerLog.i(TAG, "onInfo what = " + what + ", extra = " + extra);
            switch (what) {
                case BasePlayer.INFO_BUFFERING_START:
                    if (mediaEventCallback != null) {
                        MidPlayerLog.i(TAG, "onInfo", "msg EVENT_MEDIA_BUFFERING_START");
                        mediaEventCallback.onPlayEvent(103, new Bundle());
                    }
                    break;
                case BasePlayer.INFO_BUFFERING_END:
                    if (mediaEventCallback != null) {
                        MidPlayerLog.i(TAG, "onInfo", "msg EVENT_MEDIA_BUFFERING_END");
                        mediaEventCallback.onPlayEvent(105, new Bundle());
                    }
                    break;
                default:
                    break;
            }

        }
    }

    public class OnSeekCompleteListener implements BasePlayer.OnSeekCompleteListener { // seek监听
        @Override
        public void onSeekComplete(BasePlayer mp) {
            MidPlayerLog.i(TAG,"onSeekComplete");
            if (mediaEventCallback != null) {
                mediaEventCallback.onPlayEvent(113, null);
            }
        }
    }

    public class OnVideoSizeChangedListener implements BasePlayer.OnVideoSizeChangedListener { // 视频宽高监听
        @Override
        public void onVideoSizeChanged(BasePlayer mp, int width, int height) {
            MidPlayerLog.i(TAG,"onVideoSizeChanged width = " + width + ", height = " + height);
        }
    }

    public class OnHideLogoListener implements VideoView.OnHideLogoListener {

        @Override
        public void onVideoSize(int width, int height) {
            MidPlayerLog.i(TAG, "onVideoSize", " width = [" + width + "], height = [" + height + "]");
            if ((mVideoWidth != width || mVideoHeight != height) && height > 0 && width > 0) {
                mVideoWidth = width;
                mVideoHeight = height;
            }
        }
    }

    public class PlayerMonitor implements com.valsaro.sdk.PlayerMonitor {

        @Override
        public void onPreparing() {
            MidPlayerLog.i(TAG, "onPreparing");
            setPlayerState(1);
        }

        @Override
        public void onPrepared() {
            if (!isPlaying()) {
                try {
                    PlayInfoData.PlayInfo.LogoInfo logoInfo = mMediaPlayer.getCurrentLogoInfo();
                    Bundle b = new Bundle();
                    b.putString("dimension", logoInfo.dimension);
                    b.putInt("logo", logoInfo.logo);
                    b.putInt("logoleft", logoInfo.logoleft);
                    b.putFloat("width", logoInfo.width);
                    b.putFloat("height", logoInfo.height);
                    b.putFloat("side_margin", logoInfo.side_margin);
                    b.putFloat("top_margin", logoInfo.top_margin);
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "sohu");
                    bundle.putBundle("logoInfo", b);
                    mediaEventCallback.onPlayEvent(800, bundle);

                    MidPlayerLog.i(TAG, "onPrepared", " logo info = [" + bundle + "]");
                } catch (Exception e) {
                    e.printStackTrace();
                    MidPlayerLog.e(TAG, "onPrepared", " error = [" + e.getMessage() + "]");
                }
            }
            setPlayerState(2);
        }

        @Override
        public void onPlay() {
            MidPlayerLog.i(TAG, "onPlay");
            if (mPlayerState == 2) {
                List<Integer> sohuDefinitions = mMediaPlayer.getSupportDefinitions(); // 获取支持的清晰度列表
                ArrayList<Integer> definitions = new ArrayList<Integer>();
                for (Integer i : sohuDefinitions) {
                    MidPlayerLog.e(TAG, "onPlay", " definition = [" + i + "]");
                    definitions.add(PlayDataDefine.sohuToMoretvDef(i));
                }
                Collections.sort(definitions);
                Bundle bundle = new Bundle();
                mCurDefinition = PlayDataDefine.sohuToMoretvDef(mMediaPlayer.getCurrentDefinition());
                MidPlayerLog.e(TAG, "onPlay", " mCurDefinition = [" + mCurDefinition + "]");
                bundle.putInt("curDef", mCurDefinition);
                bundle.putIntegerArrayList("defList", definitions);
                mediaEventCallback.onPlayEvent(700, bundle);
                mDuration = mMediaPlayer.getDuration();
                mediaEventCallback.onPlayEvent(106, new Bundle());
            }
            setPlayerState(3);
        }

        @Override
        public void onPause() {
            MidPlayerLog.i(TAG, "onPause");
        }

        @Override
        public void onStop() {
            MidPlayerLog.i(TAG, "onStop");
        }

        @Override
        public void onError(int what, int extra) {
            setPlayerState(-1);
            Bundle b = getMediaPlayerDownloawInfo();
            Bundle args = new Bundle();
            String errstr = String.valueOf(304308) + "_" + what + "_" + extra;
            args.putString("BIString", errstr);
            args.putString("lastUrl", b.getString("lastUrl"));
            args.putInt("lastDownloadNum", b.getInt("lastDownloadNum"));
            MidPlayerLog.e(TAG, "onError", errstr);
            mediaEventCallback.onPlayEvent(109, args);
        }

        @Override
        public void onStartLoading() {
            MidPlayerLog.i(TAG, "onStartLoading");
        }

        @Override
        public void onLoadSuccess() {
            MidPlayerLog.i(TAG, "onLoadSuccess");
        }

        @Override
        public void onLoadFail(int errorCode) {
            MidPlayerLog.i(TAG, "onLoadFail", " errorCode = [" + errorCode + "]");
            // 2001~2011 错误码不上报
            if (errorCode>=2001 && errorCode <= 2011){
                return;
            }
            if (mediaEventCallback != null) {
                Bundle b = getMediaPlayerDownloawInfo();
                Bundle args = new Bundle();
                String errStr = String.valueOf(304308) + "_" + errorCode;
                args.putString("BIString", errStr);
                args.putString("lastUrl", b.getString("lastUrl"));
                args.putInt("lastDownloadNum", b.getInt("lastDownloadNum"));
                MidPlayerLog.i(TAG, "onLoadFail", " BIString = [" + errStr + "]");
                mediaEventCallback.onPlayEvent(109, args);
            }
        }

        @Override
        public void onBuffering(int percent) {
            if (percent == 0) {
                MidPlayerLog.i(TAG, "onBuffering", "msg EVENT_MEDIA_BUFFERING_START");
                mediaEventCallback.onPlayEvent(103, new Bundle());
            } else if (percent == 100) {
                MidPlayerLog.i(TAG, "onBuffering", "msg EVENT_MEDIA_BUFFERING_END");
                mediaEventCallback.onPlayEvent(105, new Bundle());
            }
        }

        @Override
        public void onComplete() {
            MidPlayerLog.i(TAG, "onCompletion");
            if (mPlayerState == -1 || skip_complete_message) {
                MidPlayerLog.i(TAG, "onCompletion", "msg skip onCompletion");
                return;
            }
            setPlayerState(5);

            mediaEventCallback.onPlayEvent(110, new Bundle());
        }

        @Override
        public void onPausedAdvertShown() {
            MidPlayerLog.i(TAG, "onPausedAdvertShown");
        }

        @Override
        public void onProgressUpdated(int currentPosition, int duration) {
            MidPlayerLog.i(TAG, "onProgressUpdated", " currentPosition = [" + currentPosition + "], duration = [" + duration + "]");
        }

        @Override
        public void onPlayItemChanged(SohuPlayitemBuilder builder, int index) {
            MidPlayerLog.i(TAG, "onPlayItemChanged", " sohuPlayitemBuilder = [" + builder + "], index = [" + index + "]");
        }

        @Override
        public void onVideoClick() {
            MidPlayerLog.i(TAG, "onVideoClick");
        }

        @Override
        public void onSkipHeader() {
            MidPlayerLog.i(TAG, "onSkipHeader");
        }

        @Override
        public void onSkipTail() {
            MidPlayerLog.i(TAG, "onSkipTail");
        }

        @Override
        public void onPreviousNextStateChange(boolean canPrevious, boolean canNext) {
            MidPlayerLog.i(TAG, "onPreviousNextStateChange", " previous = [" + canPrevious + "], next = [" + canNext + "]");
        }

        @Override
        public void onDefinitionChanged() {
            MidPlayerLog.i(TAG, "onDefinitionChanged");
        }

        @Override
        public void onPlayOver(SohuPlayitemBuilder sohuPlayitemBuilder) {
            MidPlayerLog.i(TAG, "onPlayOver", " sohuPlayitemBuilder = [" + sohuPlayitemBuilder + "]");
        }

        @Override
        public void onDecodeChanged(boolean isHardDecode, int action, int what) {
            MidPlayerLog.i(TAG, "onDecodeChanged", " isHardware = [" + isHardDecode + "], action = [" + action + "], reason = [" + what + "]");
        }

        @Override
        public void onMkeyChanged(String uid, String mkey, long aid, long vid) {
            MidPlayerLog.i(TAG, "onMkeyChanged", " uid = [" + uid + "], mkey = [" + mkey + "], aid = [" + aid + "], vid = [" + vid + "]");

            // mkey 为空视为验证失败，付费视频转为试看
            if ((mkey == null || TextUtils.isEmpty(mkey)) && mNeedCharge) {
                Bundle b = new Bundle();
                b.putLong("trailerTime",  300000);
                if (mStartPositionMilSec >= 300000){
                    mStartPositionMilSec = 0;
                    b.putBoolean("trailerReplay", true);
                } else {
                    b.putBoolean("trailerReplay", false);
                }
                mMediaPlayer.changeStartPos((int) (mStartPositionMilSec / 1000)); // 起播位置单位为秒
                if(mediaEventCallback != null) {
                    mediaEventCallback.onPlayEvent(705, b);
                }
                MidPlayerLog.e(TAG, "onMkeyChanged", "msg verify fail,to retailer");
            }
        }
    }
}
