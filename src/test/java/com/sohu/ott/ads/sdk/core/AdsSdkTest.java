package com.sohu.ott.ads.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import com.sohu.adsdk.tracking.TrackingManager;
import com.sohu.adsdk.upload.lock.DbLock;
import com.sohu.ott.ads.sdk.SdkFactory;
import com.sohu.ott.ads.sdk.download.MediaDownloader;
import com.sohu.ott.ads.sdk.iterface.IAdEvent;
import com.sohu.ott.ads.sdk.iterface.IAdEventListener;
import com.sohu.ott.ads.sdk.iterface.IAdsLoadedError;
import com.sohu.ott.ads.sdk.iterface.IManager;
import com.sohu.ott.ads.sdk.iterface.IVideoAdPlayer;
import com.sohu.ott.ads.sdk.iterface.IVideoAdPlayerCallback;
import com.sohu.ott.ads.sdk.iterface.OadCallBack;
import com.sohu.ott.ads.sdk.model.AdCommon;
import com.sohu.ott.ads.sdk.model.AdsResponse;
import com.sohu.ott.ads.sdk.model.RequestComponent;
import com.sohu.ott.ads.sdk.model.VideoProgressUpdate;
import com.sohu.ott.ads.sdk.model.emu.AdEventType;
import com.sohu.ott.ads.sdk.network.AdStreamLoader;
import com.sohu.ott.ads.sdk.network.HttpClient2;
import com.sohu.ott.ads.sdk.res.Const;
import com.sohu.ott.ads.sdk.utils.AdUtils;
import com.sohu.ott.ads.sdk.utils.AdXmlParser;
import com.sohu.ott.ads.sdk.utils.OttHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AdsSdkTest {
    private LocalServer server;
    private Application app;
    private final ClockPlayer player = new ClockPlayer();
    private IManager manager;
    private String error;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        Const.REQUEST_HOST = server.url() + "/m";
        AdUtils.init(app);
        MediaDownloader.getInstance().init(app);
        TrackingManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void parsesTheServedVast() throws Exception {
        ArrayList<AdsResponse> ads = AdXmlParser.getInstance().loadAdsResponses(Const.REQUEST_HOST, "pt=oad&vid=1003", "u1");
        assertEquals(1, ads.size());
        AdsResponse ad = ads.get(0);
        String track = server.url() + "/track/ad1/";
        assertEquals(1, ad.getAdSequence());
        assertEquals(5, ad.getDuration());
        assertEquals("u1", ad.getUUID());
        assertEquals(Arrays.asList(track + "impression"), ad.getImpression());
        assertEquals(track + "start", ad.getStart());
        assertEquals(track + "thirdQuartile", ad.getThirdQuartile());
        assertEquals(track + "complete", ad.getComplete());
        assertEquals(3, ad.getSdkTracking().get(0).getOffset());
        assertEquals(track + "progress", ad.getSdkTracking().get(0).getUrl());
        assertEquals(server.playUrl("ad1.mp4"), ad.getMediaFile());

        assertTrue(AdXmlParser.getInstance().loadAdsResponses(Const.REQUEST_HOST, "pt=oad&vid=1001", "u2").isEmpty());

        // 列表模板（1）经 HttpClient2 把解析出的广告列表交给监听者
        Object[] result = new Object[2];
        new HttpClient2().loadAds(Const.REQUEST_HOST, "pt=oad&vid=1003", (cmd, list) -> {
            result[0] = cmd;
            result[1] = list;
        }, 1, "u4");
        await(() -> result[0] != null);
        assertEquals(1, result[0]);
        assertEquals("u4", ((ArrayList<AdsResponse>) result[1]).get(0).getUUID());

        // 伴随广告的位置带空白时，后面的素材和监测照常解析
        server.fault("/m", 200, "<VAST version=\"3.0\"><Ad id=\"b1\"><InLine><Creatives><Creative><CompanionAds>"
                + "<Companion><bandlocation> 2 </bandlocation><StaticResource creativeType=\"image/png\">" + track
                + "img.png</StaticResource><TrackingEvents><Tracking event=\"show\">" + track + "show</Tracking>"
                + "</TrackingEvents></Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>");
        AdCommon band = AdXmlParser.getInstance().loadCompanionAd(Const.REQUEST_HOST, "pt=band&vid=1003", "u5");
        assertEquals(2, (int) ReflectionHelpers.getField(band, "location"));
        assertEquals(track + "img.png", band.getStaticResource());
        assertEquals(track + "show", band.getTrackings().get(0).getUrl());
    }

    @Test
    public void requestAdsHandsAManagerThatPlaysTheCachedCopy() throws Exception {
        new AdsLoader(app).requestAds(request("1003"), callback());
        await(() -> manager != null);
        Map<String, String> query = server.received("/m").get(0).params;
        assertEquals("oad", query.get("pt"));
        assertEquals("1003", query.get("vid"));
        assertEquals("gid", query.get("tuv"));
        assertEquals("7", query.get("du"));
        assertEquals(1, manager.getAdsTotalCount());

        // handleOadResponse 预下载了素材，start 播放本地文件
        await(() -> MediaDownloader.getInstance().isCached(server.playUrl("ad1.mp4")));
        manager.init(new Listener());
        idle();
        assertTrue(new File(player.url).isFile());

        manager = null;
        new AdsLoader(app).requestAds(request("1001"), callback());
        await(() -> error != null);
        assertEquals(null, manager);
    }

    @Test
    public void cachedOnlyWhenTheDownloadIsComplete() throws Exception {
        String url = server.mediaUrl("ad1.mp4");
        File dir = AdUtils.getOadCacheDirectory();
        File file = new File(dir, AdUtils.toFileName(url));
        FileOutputStream partial = new FileOutputStream(file);
        partial.write(new byte[100]);
        partial.close();
        assertFalse(MediaDownloader.getInstance().isCached(url));

        MediaDownloader.getInstance().download(url, dir.getPath());
        await(() -> MediaDownloader.getInstance().isCached(url));
        assertEquals(1024, file.length());

        file.delete();
        assertFalse(MediaDownloader.getInstance().isCached(url));

        // 没有跟随的重定向，正文不能当作下载好的素材
        server.fault("/media/moved.mp4", 302, "moved");
        Map<String, Object> moved = AdStreamLoader.getInstance().download(server.mediaUrl("moved.mp4"), dir, "moved");
        assertEquals(false, moved.get("status"));
        assertFalse(new File(dir, "moved").exists());
    }

    @Test
    public void forwarderCountsDownAndReportsEachUrlOnce() throws Exception {
        ArrayList<AdsResponse> ads = AdXmlParser.getInstance().loadAdsResponses(Const.REQUEST_HOST, "pt=oad&vid=1003", "u3");
        ads.add(new AdsResponse()); // 队尾的空广告只曝光，序列仍以 ALL_ADS_COMPLETED 结束
        AdsManager adsManager = new AdsManager(app, player, ads);
        manager = adsManager;
        Listener listener = new Listener();
        adsManager.init(listener);
        idle();
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        player.end();
        // 最后一条广告结束时监听者 destroy() 了 manager，分发不能出 ConcurrentModificationException
        idle();
        assertEquals(AdEventType.ALL_ADS_COMPLETED, listener.events.get(listener.events.size() - 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList(5, 4, 3, 2, 1, 0), listener.times);

        await(() -> server.received("/track/").size() >= 8);
        Thread.sleep(200);
        HashSet<String> paths = new HashSet<String>();
        for (LocalServer.Request r : server.received("/track/")) {
            assertTrue("reported twice: " + r, paths.add(r.path));
        }
        assertEquals(new HashSet<String>(Arrays.asList("impression", "creativeView", "start", "firstQuartile",
                "midpoint", "thirdQuartile", "progress", "complete")), strip(paths, "/track/ad1/"));
    }

    @Test
    public void createAdsLoaderWaitsAtMostASecondForASlowPrepare() throws Exception {
        OttHost.ottApi = server.url() + LocalServer.OTT + "/common/getConfigInfo.json";
        ReflectionHelpers.setStaticField(SdkFactory.class, "prepared", false);
        // 进程库被占用 4 秒，prepare 的线程停在 UploadPostData.init
        Thread busy = new Thread(() -> {
            synchronized (DbLock.class) {
                try {
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        busy.start();
        Thread.sleep(100);
        SdkFactory.getInstance().prepare(app, Const.REQUEST_HOST, null, null);
        long start = System.currentTimeMillis();
        assertTrue(SdkFactory.getInstance().createAdsLoader(app) != null);
        long waited = System.currentTimeMillis() - start;
        busy.join();
        await(() -> ReflectionHelpers.getStaticField(SdkFactory.class, "prepared"));
        assertTrue("waited " + waited + " ms", waited < 2500);
    }

    private RequestComponent request(String vid) {
        RequestComponent request = new RequestComponent();
        request.setPlayer(player);
        request.setVid(vid);
        request.setSite("1");
        request.setGuid("guid");
        request.setTuv("gid");
        Map<String, String> extend = new HashMap<String, String>();
        extend.put("du", "7");
        request.setExtendParam(extend);
        return request;
    }

    private OadCallBack callback() {
        return new OadCallBack() {
            @Override
            public void onAdsManagerLoaded(IManager loaded) {
                manager = loaded;
            }

            @Override
            public void onAdsLoadedError(IAdsLoadedError e) {
                error = e.getErrorMessage();
            }
        };
    }

    private static HashSet<String> strip(HashSet<String> paths, String prefix) {
        HashSet<String> names = new HashSet<String>();
        for (String p : paths) {
            names.add(p.substring(prefix.length()));
        }
        return names;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            idle();
        }
    }

    /** Acts as Advert: starts the break when loaded, destroys the manager when it ends. */
    private class Listener implements IAdEventListener {
        final List<AdEventType> events = new ArrayList<AdEventType>();
        final List<Integer> times = new ArrayList<Integer>();

        @Override
        public void onAdEvent(IAdEvent event) {
            events.add(event.getType());
            if (event.getType() == AdEventType.LOADED) {
                manager.start();
            } else if (event.getType() == AdEventType.ALL_ADS_COMPLETED) {
                manager.destroy();
            }
        }

        @Override
        public void onAdPlayTime(int time) {
            times.add(time);
        }
    }

    /** An ad player whose position follows the clock from playAd, up to 5 s. */
    private static class ClockPlayer implements IVideoAdPlayer {
        final List<IVideoAdPlayerCallback> callbacks = new ArrayList<IVideoAdPlayerCallback>();
        String url;
        long startedAt = -1;

        @Override
        public void loadAd(String url) {
            this.url = url;
        }

        @Override
        public void loadAd(String url, int start) {
            this.url = url;
        }

        @Override
        public void playAd() {
            startedAt = SystemClock.uptimeMillis();
            for (IVideoAdPlayerCallback c : new ArrayList<IVideoAdPlayerCallback>(callbacks)) {
                c.onPlay();
            }
        }

        void end() {
            startedAt = -1;
            for (IVideoAdPlayerCallback c : new ArrayList<IVideoAdPlayerCallback>(callbacks)) {
                c.onEnded();
            }
        }

        @Override
        public boolean playing() {
            return startedAt >= 0;
        }

        @Override
        public int getCurrentPos() {
            return playing() ? (int) Math.min(5000, SystemClock.uptimeMillis() - startedAt) : 0;
        }

        @Override
        public VideoProgressUpdate getProgress() {
            return playing() ? new VideoProgressUpdate(getCurrentPos(), 5000) : null;
        }

        @Override
        public void addCallback(IVideoAdPlayerCallback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(IVideoAdPlayerCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void pauseAd() {
        }

        @Override
        public void resumeAd() {
        }

        @Override
        public void stopAd() {
        }

        @Override
        public void onBufferedComplete() {
        }
    }
}
