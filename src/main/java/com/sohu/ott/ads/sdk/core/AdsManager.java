/*
 * Plays a queue of ad responses one after another through an IVideoAdPlayer and turns player
 * callbacks into AdEventType events for listeners on the main thread. init registers a
 * PlayerCallback with the player, fills the listener list and posts LOADED. start takes the head
 * of the queue, records an impression for empty ads and moves on, or loads and plays the media.
 * Each callback posts a HANDLER_TAG code to a main-looper Handler, which dispatches the matching
 * event, and onEnded and onError call start again while ads remain. init must run before start for
 * player events to reach listeners, and destroy detaches and clears all shared state.
 */
package com.sohu.ott.ads.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.sohu.adsdk.tracking.TrackingManager;
import com.sohu.adsdk.tracking.expose.Plugin_ExposeAction;
import com.sohu.adsdk.tracking.expose.Plugin_ExposeAdBoby;
import com.sohu.adsdk.tracking.expose.Plugin_VastTag;
import com.sohu.ott.ads.sdk.download.MediaDownloader;
import com.sohu.ott.ads.sdk.event.AdEvent;
import com.sohu.ott.ads.sdk.iterface.IAdEventListener;
import com.sohu.ott.ads.sdk.iterface.IManager;
import com.sohu.ott.ads.sdk.iterface.IVideoAdPlayer;
import com.sohu.ott.ads.sdk.iterface.IVideoAdPlayerCallback;
import com.sohu.ott.ads.sdk.log.AdsLog;
import com.sohu.ott.ads.sdk.model.AdsResponse;
import com.sohu.ott.ads.sdk.model.emu.AdEventType;
import com.sohu.ott.ads.sdk.utils.AdUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 控制广告序列
 */
public class AdsManager implements IManager {

    /**
     * 广告加载完毕
     */
    public static final int HANDLER_TAG_LOADED = 1;

    /**
     * 广告开始
     */
    public static final int HANDLER_TAG_STARTED = 2;

    /**
     * 广告结束
     */
    public static final int HANDLER_TAG_END = 3;

    /**
     * 所有广告播放完毕
     */
    public static final int HANDLER_TAG_ALL_ADS_COMPLETED = 4;

    /**
     * 广告超时
     */
    public static final int HANDLER_TAG_PLAYTIMEOUT = 5;

    /**
     * 广告错误
     */
    public static final int HANDLER_TAG_ERROR = 6;

    /**
     * 广告暂停
     */
    public static final int HANDLER_TAG_PAUSED = 8;

    /**
     * 广告恢复播放
     */
    public static final int HANDLER_TAG_RESUMED = 9;

    /**
     * Player position captured in onPause from getCurrentPos, in the player's own units; resume
     * reloads the current ad from here.
     */
    private int savedPosition = 0;
    private Context context;
    private IVideoAdPlayer player;
    private PlayerCallback playerCallback;   //播放器回调对象
    /**
     * The caller's list itself, consumed in place: start removes the head each time, so
     * getAdsTotalCount falls as ads are taken.
     */
    private ArrayList<AdsResponse> adQueue = null;
    private ArrayList<IAdEventListener> eventListeners = null;
    private AdsEventForwarder eventForwarder;
    /**
     * Sum of durations recomputed on every start before the head is removed. Queue durations 15,
     * 30 and 0 give 45 on the first start; once 15 is removed the next start gives 30.
     */
    private int totalTime = 0;

    /**
     * 当前播放的广告实例
     */
    private AdsResponse currentAd;

    /**
     * Only stores references; no player callback is registered until init.
     */
    public AdsManager(Context context, IVideoAdPlayer videoViewPlayer, ArrayList<AdsResponse> adList) {
        this.context = context;
        this.player = videoViewPlayer;
        this.adQueue = adList;
    }

    /**
     * The layout argument is not stored, so this behaves exactly like the three-argument
     * constructor.
     */
    public AdsManager(Context context, IVideoAdPlayer videoViewPlayer, ArrayList<AdsResponse> ads, LinearLayout adsWindow) {
        this.context = context;
        this.player = videoViewPlayer;
        this.adQueue = ads;
    }

    @Override
    public int getAdsTotalTime() {
        return totalTime;
    }

    @Override
    public int getAdsTotalCount() {
        // Ads not yet taken by start, so the ad currently playing is not counted.
        return adQueue == null ? 0 : adQueue.size();
    }

    @Override
    public void destroy() {
        // Nulling handler makes later callbacks and sendHandlerMessage post nothing; messages
        // already queued still run but find eventListeners null in dispatchEvent.
        AdsLog.debug("销毁AdsManager...");
        if (eventForwarder != null) {
            eventForwarder.release();
        }

        eventForwarder = null;
        adQueue = null;

        if (eventListeners != null) {
            eventListeners.clear();
            eventListeners = null;
        }

        if (player != null) {
            AdsLog.debug("removeCallback");
            player.removeCallback(playerCallback);
            player = null;
        }

        handler = null;
        currentAd = null;
        context = null;
        playerCallback = null;
    }

    /**
     * 初始化广告管理器
     */
    @Override
    public void init(IAdEventListener videoViewListener) {
        try {
            // The forwarder is added first, so it receives each event before the caller's listener
            // does.
            eventListeners = new ArrayList<IAdEventListener>();
            playerCallback = new PlayerCallback();    //初始化广告事件处理者
            player.addCallback(playerCallback);        //给播放器注册事件回调

            eventForwarder = new AdsEventForwarder(this);    //初始化事件转发
            eventListeners.add(eventForwarder);
            eventListeners.add(videoViewListener);            //与视频框架进行交互
            AdsLog.debug("addCallback complete...");
            if (handler != null) {
                // Posted rather than dispatched directly, so LOADED reaches listeners on the main
                // thread after init returns.
                handler.sendEmptyMessage(HANDLER_TAG_LOADED);    //加载完毕
            }

        } catch (Exception e) {
            AdsLog.printException(e);
        }
    }

    //更新广告总时间
    private void updateTotalTime() {
        // Reset first so repeated starts don't accumulate; assumes adQueue is non-null, which
        // start checks before calling.
        totalTime = 0;
        for (int i = 0; i < adQueue.size(); i++) {
            AdsResponse ad = adQueue.get(i);
            totalTime += ad.getDuration();
        }

        AdsLog.debug("更新广告总时间为:" + totalTime + "秒");
    }

    //向handler发送事件消息
    protected void sendHandlerMessage(int event) {
        // Only called for terminal events (all completed, timeout, error), so the player is
        // detached and stops driving this manager before the final event is posted.
        if (player != null) {
            AdsLog.debug("removeCallback");
            player.removeCallback(this.playerCallback);
        }

        if (handler != null) {
            handler.sendEmptyMessage(event);
        }
    }

    /**
     * 开始广告播放
     */
    @Override
    public void start() {
        try {
            synchronized (adQueue) {
                // Three outcomes: ads left means play the next, an empty queue after something has
                // played means completion, and an empty queue with nothing played means timeout.
                if (adQueue != null && adQueue.size() > 0) {    //广告播放逻辑
                    updateTotalTime();                            //更新广告时间

                    AdsResponse ad = adQueue.remove(0); //取一个播放
                    // An ad with no positive duration or no media file is never played. Only its
                    // first impression URL, if valid, is recorded, and then start recurses. With
                    // queue [empty, A], A plays; with queue [empty] and nothing played before, the
                    // recursion reaches the timeout branch.
                    if (ad.getDuration() <= 0 || TextUtils.isEmpty(ad.getMediaFile())) {//曝光空广告
                        AdsLog.debug("/* 曝光空广告 */");
                        ArrayList<String> imp = ad.getImpression();
                        if (imp != null && imp.size() > 0 && AdUtils.isValidUrl(imp.get(0))) {
                            TrackingManager.getInstance().saveTracking2Db(
                                    Plugin_ExposeAdBoby.OAD, imp.get(0), Plugin_VastTag.VAST_NULL, Plugin_ExposeAction.EXPOSE_SHOW);//空广告曝光
                        }
                        start();
                        return;
                    }
                    String src = ad.getMediaFile();

                    // In preload mode a cached file replaces the path with cache directory plus
                    // file name; otherwise the path stays as src.
                    if (AdUtils.isPreloadMode()) {
                        if (MediaDownloader.getInstance().isCached(src)) {
                            //预下载已经成功下载到本地，播放器播放准备播放本地视频
                            ad.setMediaFile(AdUtils.getCacheDir().getPath() + "/" + AdUtils.getFileName(src));
                        }
                    } else {
                        if ((new File(src)).exists()) {
                            ad.setMediaFile(src);
                        }
                    }

                    // Set before loadAd so events dispatched later build their AdEvent with this
                    // ad.
                    this.setCurrentAd(ad);

                    AdsLog.debug("开始播放-->" + this.getCurrentAd().getMediaFile() + "播放列表大小==" + adQueue.size());
                    player.loadAd(this.currentAd.getMediaFile());
                    player.playAd();
                } else if (currentAd != null) {
                    AdsLog.debug("队尾只剩空广告，整个广告播放完毕");
                    sendHandlerMessage(HANDLER_TAG_ALL_ADS_COMPLETED);
                } else {
                    AdsLog.debug("广告列表为空,发送超时时间");
                    sendHandlerMessage(HANDLER_TAG_PLAYTIMEOUT);
                }
            }
        } catch (Exception e) {
            // Any exception while starting is reported to listeners as a play timeout.
            AdsLog.debug("start()方法出现异常，发送超时事件");
            sendHandlerMessage(HANDLER_TAG_PLAYTIMEOUT);
            AdsLog.printException(e);
        }
    }

    @Override
    public void resume() {
        AdsLog.debug("调用resume方法，开始从:" + savedPosition + "秒开始播放");

        // Resuming reloads the current media at the saved position instead of continuing the
        // paused stream.
        player.loadAd(this.currentAd.getMediaFile(), savedPosition);
        player.playAd();
    }


    /**
     * Bound to the main looper, so dispatchEvent and every listener run on the main thread
     * whichever thread the player calls back on. Codes without a case are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TAG_LOADED:
                    //发送加载完毕
                    dispatchEvent(AdEventType.LOADED);
                    break;

                case HANDLER_TAG_STARTED:
                    //发送广告开始
                    dispatchEvent(AdEventType.STARTED);
                    break;

                case HANDLER_TAG_END:
                    //发送广告正常结束
                    dispatchEvent(AdEventType.END);
                    break;

                case HANDLER_TAG_ERROR:
                    //发送广告错误
                    dispatchEvent(AdEventType.ERROR);
                    break;

                case HANDLER_TAG_ALL_ADS_COMPLETED:
                    //发送整个广告播放完毕
                    dispatchEvent(AdEventType.ALL_ADS_COMPLETED);
                    break;

                case HANDLER_TAG_PAUSED:
                    //发送广告暂停
                    dispatchEvent(AdEventType.PAUSED);
                    break;

                case HANDLER_TAG_RESUMED:
                    //发送广告恢复播放
                    dispatchEvent(AdEventType.RESUMED);
                    break;

                case HANDLER_TAG_PLAYTIMEOUT:
                    //发送广告播放超时
                    dispatchEvent(AdEventType.PLAYTIMEOUT);
                    break;
            }
        }
    };

    //播放器事件处理回调类
    class PlayerCallback implements IVideoAdPlayerCallback {

        @Override
        public void onPlay() {
            AdsLog.debug("onPlay");
            if (handler != null) {
                // STARTED is sent each time the player reports play, once per ad in the queue.
                handler.sendEmptyMessage(HANDLER_TAG_STARTED);    //广告开始
            }
        }

        @Override
        public void onEnded() {
            try {
                AdsLog.debug("NEWSSDK #IAdPlayerCallback: onEnd, " + handler);
                if (handler != null) {
                    // END is posted before the completion tracking and before the next ad is
                    // started.
                    handler.sendEmptyMessage(HANDLER_TAG_END);     //广告正常结束
                }

                if (currentAd != null) {
                    // Records the current ad's completion tracking with the VAST complete tag.
                    TrackingManager.getInstance().saveTracking2Db(
                            Plugin_ExposeAdBoby.OAD, currentAd.getComplete(), Plugin_VastTag.VAST_COMPLETE, Plugin_ExposeAction.EXPOSE_SHOW);//完播
                }

                AdsLog.debug("onEnded");

                // Continue with the next ad, or finish the sequence and detach from the player.
                if (adQueue != null && adQueue.size() > 0) {
                    start();
                } else {
                    sendHandlerMessage(HANDLER_TAG_ALL_ADS_COMPLETED);        //整个广告播放完毕
                }
            } catch (Exception e) {
                AdsLog.printException(e);
            }
        }

        @Override
        public void onError() {
            AdsLog.debug("onError");
            // A failing ad is skipped silently while others remain; listeners get ERROR only when
            // the queue is empty.
            if (adQueue != null && adQueue.size() > 0) {
                start();
            } else {
                sendHandlerMessage(HANDLER_TAG_ERROR);
            }
        }

        @Override
        public void isPlaying() {
            AdsLog.debug("isPlaying");
        }

        @Override
        public void onPause() {
            AdsLog.debug("onPause");
            // Captured on every pause so a later onResume can reload from this position.
            savedPosition = player.getCurrentPos();    //执行暂停，刷新当前播放状态
            AdsLog.debug("/Save CurrentPositon=" + savedPosition);
            if (handler != null) {
                handler.sendEmptyMessage(HANDLER_TAG_PAUSED);
            }
        }

        @Override
        public void onResume() {
            // RESUMED is posted first, then resume reloads and plays the current ad from
            // savedPosition.
            AdsLog.debug("onResume");
            if (handler != null) {
                handler.sendEmptyMessage(HANDLER_TAG_RESUMED);
            }

            resume();
        }

        @Override
        public void onVolumeChanged(int volume) {
            AdsLog.debug("onVolumeChanged");
        }
    }

    //同步事件发送, 发送事件消息
    private synchronized void dispatchEvent(AdEventType type) {
        AdsLog.debug("NEWSSDK #SendEvent:" + type + "," + eventListeners);

        if (eventListeners != null) {
            synchronized (eventListeners) {
                // The event carries whatever ad is current when the main thread handles the
                // message, not when it was posted.
                AdEvent event = new AdEvent(type, getCurrentAd());
                if (eventListeners != null && eventListeners.size() > 0) {
                    // 监听者可能在回调中 destroy() 清空列表，遍历副本
                    for (IAdEventListener listener : new ArrayList<IAdEventListener>(eventListeners)) {
                        listener.onAdEvent(event);
                    }
                }
            }
        }
    }

    //发送时间, 参数为时间
    public synchronized void SendTime(int time) {
        // Pushes a play-time value to every listener, with the same null checks and locking on the
        // list as dispatchEvent.
        if (eventListeners != null) {
            synchronized (eventListeners) {
                if (eventListeners != null && eventListeners.size() > 0) {
                    for (IAdEventListener listener : eventListeners) {
                        listener.onAdPlayTime(time);
                    }
                }
            }
        }
    }

    @Override
    public void skipAd() {
        // Skipping is handled as a normal end: END is posted, completion tracking is recorded and
        // the next ad starts, or the sequence completes.
        if (playerCallback != null)
            playerCallback.onEnded();
    }

    @Override
    public void removeAdEventListener(IAdEventListener adEventListener) {
        // Locks the list so removal doesn't overlap dispatchEvent or SendTime, which hold the same
        // lock.
        if(eventListeners != null) {
            synchronized (eventListeners) {
                eventListeners.remove(adEventListener);
            }
        }
    }

    protected AdsResponse getCurrentAd() {
        return currentAd;
    }

    private void setCurrentAd(AdsResponse currentAd) {
        this.currentAd = currentAd;
    }

    protected IVideoAdPlayer getPlayer() {
        return player;
    }
}
