/*
 * Runs one ad playback session through the ads SDK. The process-wide instance is bound to a view
 * container by init, which also creates the loader, and playAdAll builds a request from AdParams
 * and hands it to that loader with this object as callback. When the SDK delivers a manager,
 * onAdsManagerLoaded registers this object for its events. onAdEvent then starts playback and
 * tracks the ad index, count and total time, sending JSON start/end reports to an optional monitor
 * callback and lifecycle notices to an optional event listener. Terminal events reset the
 * counters, destroy the loader and manager, release the player and let the container play the main
 * content.
 */
package com.sohu.ott.ad;

import com.sohu.ott.ads.sdk.SdkFactory;
import com.sohu.ott.ads.sdk.exception.SdkException;
import com.sohu.ott.ads.sdk.iterface.AdCallBack;
import com.sohu.ott.ads.sdk.iterface.IAdEvent;
import com.sohu.ott.ads.sdk.iterface.IAdEventListener;
import com.sohu.ott.ads.sdk.iterface.IAdsLoadedError;
import com.sohu.ott.ads.sdk.iterface.ILoader;
import com.sohu.ott.ads.sdk.iterface.IManager;
import com.sohu.ott.ads.sdk.iterface.OadCallBack;
import com.sohu.ott.ads.sdk.model.AdCommon;
import com.sohu.ott.ads.sdk.model.AdsResponse;
import com.sohu.ott.ads.sdk.model.RequestComponent;
import com.valsaro.base.log.SdkLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Advert implements IAdEventListener, AdPlayerListener, OadCallBack, AdCallBack {

    /**
     * 单例模式 对象
     */
    private static volatile Advert instance;

    /**
     * 广告管理对象
     */
    private IManager adsManager;

    /**
     * 广告加载器
     */
    private volatile ILoader mLoader;

    /**
     * Returns the current loader, which is null before init and again after destory.
     */
    public ILoader getmLoader() {
        return mLoader;
    }

    /**
     * 广告视图容器
     */
    private TrackingViewContainer trackingViewContainer;

    /**
     * Puts the session counters in their idle state, the same state the completion notice restores
     * after each session.
     */
    private Advert() {
        mCurrentAdsIndex = 0;
        mTotalAdsCount = 0;
        mTotalTime = 0;
        mAdsStarted = false;
        mAdsType = "";
        mAdsSubType = "";
    }

    /**
     * Double-checked lazy creation; the volatile field makes other threads see a fully built
     * instance. After release clears the field, the next call builds a fresh instance with no
     * loader, container or callbacks, so init and the setters must run again.
     */
    public static Advert getInstance() {
        if (instance == null) {
            synchronized (Advert.class) {
                if (instance == null) {
                    instance = new Advert();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param trackingView trackingView
     */
    public void init(TrackingViewContainer trackingView) throws SdkException {
        // The container is stored before the loader is created, and getContext is called on it, so
        // it must be non-null.
        this.trackingViewContainer = trackingView;
        /* 创建广告请求载体 */
        mLoader = SdkFactory.getInstance().createAdsLoader(trackingView.getContext());
        /* 设置广告加载超时 */
        mLoader.setTimeOut(3000);

    }

    /**
     * 播放广告
     *
     * @param adParams 广告参数
     */
    public void playAdAll(AdParams adParams) {
        // The loading notice goes to the container before the request is sent. The player proxy
        // gets this object as listener so play-time, play and prepare-timeout callbacks arrive
        // here. Any exception in these steps, including a null loader when init has not run, is
        // only logged, and the type fields keep their old values.
        SdkLogger.d("play video ad");
        try {
            if (trackingViewContainer != null) {
                trackingViewContainer.onAdStartLoading();
            }
            /* 设置广告监听器 */
            AdPlayerManager.getInstance().getAdPlayerProxy().setAdPlayerListener(this);
            /* 创建基础广告请求 */
            RequestComponent requestComponent = createBaseRequest(adParams);
            /* 设置广告播放器实例 */
            requestComponent.setPlayer(AdPlayerManager.getInstance().getAdPlayerProxy());
            /* 设置扩展参数 */
            Map<String, String> extendParams = new HashMap<String, String>();
            // The four extra values are sent as decimal strings of the matching AdParams fields.
            extendParams.put("du", String.valueOf(adParams.du));
            extendParams.put("ar", String.valueOf(adParams.ar));
            extendParams.put("al", String.valueOf(adParams.al));
            extendParams.put("vc", String.valueOf(adParams.vc));

            requestComponent.setExtendParam(extendParams);
            /* 发起广告请求 */
            mLoader.requestAds(requestComponent, this);
            // Type and subtype are set only after requestAds returns without throwing. They go
            // into every monitor report and are emptied again when the session completes.
            mAdsType = "1";
            mAdsSubType = "1";
        } catch (Exception e) {
            SdkLogger.e(e.getMessage());
        }
    }

    /**
     * 创建基础请求
     *
     * @param adParams 广告参数
     * @return 返回请求实体
     */
    private RequestComponent createBaseRequest(AdParams adParams) {
        // Base request: site, gid as the tuv value, a GUID derived from gid and vid, and vid as a
        // string.
        RequestComponent request = new RequestComponent();
        request.setSite(adParams.site);
        request.setTuv(adParams.gid);
        request.setGuid(AdUtil.generateGUID(adParams.gid, adParams.vid));
        request.setVid(String.valueOf(adParams.vid));
        return request;
    }

    /**
     * Optional receiver of JSON monitor reports; destory clears it, so it must be set again for
     * each session.
     */
    private ISohuAdMonitorCallBack mSohuAdMonitorCallBack;

    public void setSohuAdMonitorCallBack(ISohuAdMonitorCallBack adMonitorCallBack) {
        this.mSohuAdMonitorCallBack = adMonitorCallBack;
    }

    /**
     * Optional receiver of loaded, started, paused, resumed, completed and play-time notices;
     * unlike the monitor callback it survives destory.
     */
    private ISohuSDKAdEvent mSohuSDKAdEvent;

    public void setSohuSDKAdEvent(ISohuSDKAdEvent sohuSDKAdEvent) {
        this.mSohuSDKAdEvent = sohuSDKAdEvent;
    }

    /**
     * 当前第几条广告
     */
    private int mCurrentAdsIndex = 0;
    /**
     * 广告总共有多少条广告
     */
    private int mTotalAdsCount = 0;
    /**
     * 广告总共多少时间
     */
    private int mTotalTime = 0;
    /**
     * 每条广告是否发送了Start
     */
    private boolean mAdsStarted = false;
    /**
     * 广告类型
     */
    private String mAdsType = "";
    /**
     * 广告子类型
     */
    private String mAdsSubType = "";

    /**
     * One report holds type, subtype, ad id, action, current index, total count, this ad's
     * duration, total time, skip flag and error text. A JSON error is caught and logged, and with
     * no monitor callback the report is only logged. Example: the second of three ads ending
     * normally gives current 1, total 3, action "end", isSkip false.
     */
    private void onSohuAdMonitor2Partner(String oid, String action, int duration, boolean isSkip, String errMsg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", mAdsType);
            obj.put("subType", mAdsSubType);
            obj.put("oid", oid);
            obj.put("action", action);
            obj.put("current", mCurrentAdsIndex);
            obj.put("total", mTotalAdsCount);
            obj.put("duration", duration);
            obj.put("totalTime", mTotalTime);
            obj.put("isSkip", isSkip);
            obj.put("errMsg", errMsg);
            SdkLogger.d("onSohuAdMonitor2Partner JSONObject" + obj.toString());
            if (mSohuAdMonitorCallBack != null) {
                mSohuAdMonitorCallBack.sohuAdMonitorStatus(obj);
                SdkLogger.d("onSohuAdMonitor2Partner upload" + obj.toString());
            }
        } catch (Exception e) {
            SdkLogger.d("Advert onSohuAdMonitor2Partner" + e.toString());
        }
    }

    private void onSohuSDKAdEventAdsLoaded() {
        if (mSohuSDKAdEvent != null) {
            mSohuSDKAdEvent.adsLoaded();
            SdkLogger.d("onSohuSDKAdEventAdsLoaded");
        }
    }

    private void onSohuSDKAdEventAdsStarted() {
        if (mSohuSDKAdEvent != null) {
            mSohuSDKAdEvent.adsStarted();
            SdkLogger.d("onSohuSDKAdEventAdsStarted");
        }
    }

    /**
     * Every counter and flag is reset before the listener is told, so a listener that starts a new
     * request from adsCompleted begins from the idle state.
     */
    private void onSohuSDKAdEventAdsCompleted() {
        mCurrentAdsIndex = 0;
        mTotalAdsCount = 0;
        mTotalTime = 0;
        mAdsStarted = false;
        mAdsType = "";
        mAdsSubType = "";
        if (mSohuSDKAdEvent != null) {
            mSohuSDKAdEvent.adsCompleted();
            SdkLogger.d("onSohuSDKAdEventAdsCompleted");
        }
    }

    private void onSohuSDKAdEventAdsPaused() {
        if (mSohuSDKAdEvent != null) {
            mSohuSDKAdEvent.adsPaused();
            SdkLogger.d("onSohuSDKAdEventAdsPaused");
        }
    }

    private void onSohuSDKAdEventAdsResumed() {
        if (mSohuSDKAdEvent != null) {
            mSohuSDKAdEvent.adsResumed();
            SdkLogger.d("onSohuSDKAdEventAdsResumed");
        }
    }

    /**
     * Shared by the three terminal events: send the completion notice, which resets the counters,
     * then destroy the loader, manager and monitor callback, release the player proxy and switch
     * the container to content. With no container the player is not released and content is not
     * started.
     */
    private void closeAdvert() {
        onSohuSDKAdEventAdsCompleted();
        destory();
        if (trackingViewContainer != null) {
            SdkLogger.d("playerActivity!=null");
            if (AdPlayerManager.getInstance().getAdPlayerProxy() != null) {
                AdPlayerManager.getInstance().getAdPlayerProxy().release();
            }
            trackingViewContainer.playContent();
        } else {
            SdkLogger.d("playerActivity=null");
        }
    }

    /**
     * 广告事件
     *
     * @param ev 原生广告事件
     */
    @Override
    public void onAdEvent(IAdEvent ev) {
        // END closes one ad but keeps the session open. ALL_ADS_COMPLETED, PLAYTIMEOUT and ERROR
        // report a skipped end, using the event name as error text, and then close the session.
        SdkLogger.d("cjf----- Advert线程接收到的AdEvent...." + ev.getType());
        AdsResponse ad = ev.getAd();
        switch (ev.getType()) {
            // Totals are read after start(). With no manager, the loaded notice is still sent with
            // the totals left at zero. A RuntimeException thrown before the notice is logged, and
            // the notice is skipped.
            case LOADED:
                try {
                    if (adsManager != null) {
                        adsManager.start();
                        mTotalAdsCount = adsManager.getAdsTotalCount();
                        mTotalTime = adsManager.getAdsTotalTime();
                        mCurrentAdsIndex = 0;
                    } else {
                        SdkLogger.d("onAdEvent adsManager=null");
                    }
                    onSohuSDKAdEventAdsLoaded();
                } catch (RuntimeException e) {
                    SdkLogger.e(e.getMessage());
                }
                break;
            case STARTED:
                // The start flag is set only when the ad has a UUID, so end reports go out only
                // for ads whose start was reported.
                if (ad != null) {
                    if (ad.getUUID() != null) {
                        mAdsStarted = true;
                        onSohuAdMonitor2Partner(ad.getUUID(), "start", ev.getAd().getDuration(), false, "");
                    }
                }
                // The index stays 0 until the first END, so the started notice goes out once per
                // session, on the first ad.
                if (mCurrentAdsIndex == 0) {
                    onSohuSDKAdEventAdsStarted();
                }
                break;
            case ALL_ADS_COMPLETED:
                // Clearing the flag along with the report keeps one ad from getting two end
                // reports, for example END followed by ALL_ADS_COMPLETED.
                if (mAdsStarted) {
                    if (ad != null) {
                        if (ad.getUUID() != null) {
                            mAdsStarted = false;
                            onSohuAdMonitor2Partner(ad.getUUID(), "end", ev.getAd().getDuration(), true, "ALL_ADS_COMPLETED");
                        }
                    }
                }
                // closeAdvert then puts the index back to 0 through the completion notice.
                ++mCurrentAdsIndex;
                closeAdvert();
                break;
            case PLAYTIMEOUT:
                if (mAdsStarted) {
                    if (ad != null) {
                        if (ad.getUUID() != null) {
                            mAdsStarted = false;
                            onSohuAdMonitor2Partner(ad.getUUID(), "end", ev.getAd().getDuration(), true, "PLAYTIMEOUT");
                        }
                    }
                }
                ++mCurrentAdsIndex;
                closeAdvert();
                break;
            case ERROR:
                if (mAdsStarted) {
                    if (ad != null) {
                        if (ad.getUUID() != null) {
                            mAdsStarted = false;
                            onSohuAdMonitor2Partner(ad.getUUID(), "end", ev.getAd().getDuration(), true, "ERROR");
                        }
                    }
                }
                ++mCurrentAdsIndex;
                closeAdvert();
                break;
            case END:
                if (mAdsStarted) {
                    if (ad != null) {
                        if (ad.getUUID() != null) {
                            mAdsStarted = false;
                            onSohuAdMonitor2Partner(ad.getUUID(), "end", ev.getAd().getDuration(), false, "");
                        }
                    }
                }
                ++mCurrentAdsIndex;
                break;
            // Pause and resume go only to the event listener and change no counters.
            case RESUMED:
                onSohuSDKAdEventAdsResumed();
                break;
            case PAUSED:
                onSohuSDKAdEventAdsPaused();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdPlayTime(int time) {
        // Each tick, passed unchanged, goes first to the container's countdown and then to the
        // event listener.
        if (trackingViewContainer != null) {
            trackingViewContainer.onAdCountDown(time);
        }
        if (mSohuSDKAdEvent != null) {
            mSohuSDKAdEvent.adsPlayTime(time);
        }
    }

    /**
     * Each resource is destroyed once and nulled, so repeated calls from closeAdvert and the
     * view's release path are harmless. The event listener and container are kept.
     */
    public void destory() {
        if (mLoader != null) {
            /* 销毁广告加载器 */
            mLoader.destory();
            mLoader = null;
        }
        if (adsManager != null) {
            /* 销毁广告管理对象 */
            adsManager.destroy();
            adsManager = null;
        }

        if (mSohuAdMonitorCallBack != null) {
            mSohuAdMonitorCallBack = null;
        }
    }

    /**
     * Drops only the static reference; this object's loader, manager and callbacks are left as
     * they are.
     */
    public void release() {
        SdkLogger.d("release advert");
        instance = null;
    }

    @Override
    public void onAdPlay() {
        SdkLogger.d("onAdPlay");
        if (trackingViewContainer != null) {
            trackingViewContainer.onAdStartPlayAdContent();
        }
    }

    @Override
    public void onAdPrepareTimeout() {
        // Completes the player proxy and sends the completed notice directly, without resetting
        // counters or destroying the loader, then switches the container to content.
        SdkLogger.d("onAdPrepareTimeout");
        if (AdPlayerManager.getInstance().getAdPlayerProxy() != null) {
            AdPlayerManager.getInstance().getAdPlayerProxy().onCompletion();
        }
        if (mSohuSDKAdEvent != null) {
            mSohuSDKAdEvent.adsCompleted();
        }
        if (trackingViewContainer != null) {
            trackingViewContainer.playContent();
        }
    }

    @Override
    public void onSuccess(AdCommon adCommon) {

    }

    @Override
    public void onAdsManagerLoaded(IManager manager) {
        SdkLogger.d("cjf----- onAdsManagerLoaded ....");
        // The manager is kept for the LOADED handling and for destory; init registers this object
        // so manager events reach onAdEvent.
        adsManager = manager;
        adsManager.init(this);
    }
    @Override
    public void onAdsLoadedError(IAdsLoadedError error) {
        // A load failure destroys the loader and manager and goes straight to content; the event
        // listener gets no completion notice.
        SdkLogger.d("cjf----- onAdsLoadedError...." + error.getErrorMessage());
        destory();
        trackingViewContainer.playContent();
    }

}
