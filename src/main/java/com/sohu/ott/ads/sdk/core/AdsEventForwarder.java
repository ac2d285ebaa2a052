package com.sohu.ott.ads.sdk.core;

import android.os.Handler;
import android.os.Looper;

import com.sohu.adsdk.tracking.expose.Plugin_ExposeAction;
import com.sohu.adsdk.tracking.expose.Plugin_ExposeAdBoby;
import com.sohu.adsdk.tracking.expose.Plugin_VastTag;
import com.sohu.ott.ads.sdk.iterface.IAdEvent;
import com.sohu.ott.ads.sdk.iterface.IAdEventListener;
import com.sohu.ott.ads.sdk.iterface.IVideoAdPlayer;
import com.sohu.ott.ads.sdk.model.AdsResponse;
import com.sohu.ott.ads.sdk.model.TrackingEvent;
import com.sohu.ott.ads.sdk.model.VideoProgressUpdate;
import com.sohu.ott.ads.sdk.utils.AdUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 广告播放期间每秒读取播放进度：发送剩余时间（倒计时），并上报曝光、开始、四分位和 progress 监控，每个只报一次
 */
public class AdsEventForwarder implements IAdEventListener {
    private static final int TICK = 1000;

    private AdsManager manager;
    private AdsResponse ad;
    private final Set<String> reported = new HashSet<String>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            IVideoAdPlayer player = manager == null ? null : manager.getPlayer();
            VideoProgressUpdate progress = player == null ? null : player.getProgress();
            if (progress != null && progress.getCurrentTime() >= 0 && progress.getDuration() > 0) {
                manager.SendTime((int) Math.max(0, manager.getAdsTotalTime() - progress.getCurrentTime() / 1000));
                track(progress.getCurrentTime(), progress.getDuration());
            }
            handler.postDelayed(this, TICK);
        }
    };

    public AdsEventForwarder(AdsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdEvent(IAdEvent event) {
        switch (event.getType()) {
            case STARTED:
                if (event.getAd() != null && event.getAd() != ad) {
                    ad = event.getAd();
                    reported.clear();
                    AdUtils.reportImpressions(ad.getImpression(), Plugin_ExposeAdBoby.OAD);
                    report("creativeView", ad.getCreativeView(), Plugin_VastTag.VAST_CREATIVEVIEW);
                    report("start", ad.getStart(), Plugin_VastTag.VAST_START);
                }
                startTick();
                break;
            case RESUMED:
                startTick();
                break;
            case PAUSED:
            case END:
            case ERROR:
            case ALL_ADS_COMPLETED:
            case PLAYTIMEOUT:
                handler.removeCallbacks(tick);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdPlayTime(int time) {
    }

    public void release() {
        handler.removeCallbacks(tick);
        manager = null;
        ad = null;
    }

    private void startTick() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    private void track(long current, long duration) {
        if (ad == null) {
            return;
        }
        if (current >= duration / 4) {
            report("firstQuartile", ad.getFirstQuartile(), Plugin_VastTag.VAST_FIRSTQUARTILE);
        }
        if (current >= duration / 2) {
            report("midpoint", ad.getMidpoint(), Plugin_VastTag.VAST_MIDPOINT);
        }
        if (current >= duration * 3 / 4) {
            report("thirdQuartile", ad.getThirdQuartile(), Plugin_VastTag.VAST_THIRDQUARTILE);
        }
        List<TrackingEvent> trackings = ad.getSdkTracking();
        for (int i = 0; i < trackings.size(); i++) {
            if (current >= trackings.get(i).getOffset() * 1000L) {
                report("progress" + i, trackings.get(i).getUrl(), Plugin_VastTag.VAST_PROGRESS);
            }
        }
    }

    private void report(String key, String url, Plugin_VastTag tag) {
        if (reported.add(key)) {
            AdUtils.report(Plugin_ExposeAdBoby.OAD, url, tag, Plugin_ExposeAction.EXPOSE_SHOW);
        }
    }
}
