package com.sohu.ott.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.belravex.player.example.Host;
import com.belravex.player.info.PlayInfo;
import com.sohu.ott.ads.sdk.utils.AdUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Pre-roll adverts as the host plays them: SohuMediaPlayer → ValsaRoPlayer → PlayerManager → Advert → content. */
@RunWith(RobolectricTestRunner.class)
public class PreRollTest {
    private Host host;
    private AdvertView advertView;
    private final List<String> adEvents = new CopyOnWriteArrayList<>();
    private final List<String> countdown = new ArrayList<>();
    private boolean countdownShown;

    @Before
    public void setUp() throws Exception {
        host = Host.start();
        host.createPlayer();
        advertView = find(host.layout);
        // 记录到达插件 ISohuSDKAdEvent 的回调，并照常交给它
        ISohuSDKAdEvent plugin = ReflectionHelpers.getField(Advert.getInstance(), "mSohuSDKAdEvent");
        Advert.getInstance().setSohuSDKAdEvent((ISohuSDKAdEvent) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ISohuSDKAdEvent.class}, (p, m, args) -> {
                    adEvents.add(m.getName());
                    return m.invoke(plugin, args);
                }));
    }

    @After
    public void tearDown() {
        host.server.fault("/m", 0, null);
        host.exit();
    }

    @Test
    public void advertThroughTheSohuProxyThenTheContent() throws Exception {
        playAdvertThenContent(Host.playInfo("1003", false, "free"));
    }

    @Test
    public void advertThroughTheSystemProxyThenTheContent() throws Exception {
        addMedia(100);
        playAdvertThenContent(localPlayer(Host.playInfo("1003", false, "free")));
    }

    @Test
    public void countdownStaysHiddenWhenTheHostTurnsItOff() throws Exception {
        advertView.showCountDownTextView(false);
        addMedia(100);
        play(localPlayer(Host.playInfo("1003", false, "free")), "1003");
        assertTrue("no countdown: " + countdown, countdown.size() >= 3);
        assertFalse(countdownShown);
    }

    @Test
    public void emptyVastHttpErrorAndPrepareTimeoutStartTheContent() throws Exception {
        play(Host.playInfo("1001", false, "free"), "1001");
        assertEquals("empty VAST", 1, host.server.received("/m").size());

        host.server.fault("/m", 500, "ad server down");
        play(Host.playInfo("1003", false, "free"), "1003");
        assertEquals("HTTP error", 1, host.server.received("/m").size());
        host.server.fault("/m", 0, null);

        addMedia(-1); // 广告素材永远准备不好：3 秒后超时
        play(localPlayer(Host.playInfo("1003", false, "free")), "1003");
        assertTrue("prepare timeout: " + countdown, countdown.isEmpty());
    }

    @Test
    public void vipOrPaidItemPlaysNoAdvert() throws Exception {
        play(Host.playInfo("1003", true, "free"), "1003");
        play(Host.playInfo("1003", false, "paid"), "1003");
        assertEquals(0, host.server.received("/m").size());
        assertTrue(adEvents.isEmpty());
    }

    private void playAdvertThenContent(PlayInfo info) throws Exception {
        play(info, "1003");
        assertEquals("[adsLoaded, adsStarted, adsCompleted]", adEvents.stream()
                .filter(e -> !e.equals("adsPlayTime")).toList().toString());
        List<String> codes = codes();
        assertEquals(Arrays.asList("603", "604", "603", "902"), codes.subList(0, 4));
        assertTrue(codes.indexOf("106") > 3);
        String uuid = host.server.received("/m").get(0).params.get("UUID");
        for (int i = 0; i < 2; i++) {
            JSONObject monitor = new JSONObject(host.events.get(i * 2).replaceAll(".*tadStatus=(\\{.*\\})}]", "$1"));
            assertEquals(i == 0 ? "start" : "end", monitor.getString("action"));
            assertEquals(uuid, monitor.getString("oid"));
            assertEquals(5, monitor.getInt("duration"));
        }
        // 倒计时从 5 秒开始逐秒减少
        assertEquals("广告倒计时:05秒", countdown.get(0));
        assertTrue(countdown.toString(), countdown.size() >= 3);
        for (int i = 1; i < countdown.size(); i++) {
            assertTrue(countdown.toString(), countdown.get(i).compareTo(countdown.get(i - 1)) < 0);
        }
        assertEquals(1, host.server.received("/track/ad1/impression").size());
        assertEquals(1, host.server.received("/track/ad1/complete").size());
    }

    /** Plays the item until the content plays (host event 106) and its realVV ("videoStart") was sent. */
    private void play(PlayInfo info, String vid) throws Exception {
        host.events.clear();
        adEvents.clear();
        countdown.clear();
        host.server.clearReceived();
        host.player.setDataSourceAndPlay(info);
        run(() -> codes().contains("106") && videoStarted(vid)
                && (host.server.received("/track/ad1/impression").isEmpty()
                || !host.server.received("/track/ad1/complete").isEmpty()), 30000);
        assertTrue("content of " + vid + " not started: " + host.events, codes().contains("106"));
        assertTrue("no realVV for " + vid, videoStarted(vid));
    }

    private boolean videoStarted(String vid) {
        return host.server.received("/vv.gif").stream()
                .anyMatch(r -> "videoStart".equals(r.params.get("msg")) && vid.equals(r.params.get("vid")));
    }

    private List<String> codes() {
        return host.events.stream().map(e -> e.split(" ")[0]).toList();
    }

    /** The advert (its URL and its cached copy) and the content on ShadowMediaPlayer. */
    private void addMedia(int advertPreparationDelay) {
        String ad = host.server.playUrl("ad1.mp4");
        for (String url : new String[]{ad, new File(AdUtils.getCacheDir(), AdUtils.toFileName(ad)).getPath()}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                    new ShadowMediaPlayer.MediaInfo(5000, advertPreparationDelay));
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.server.playUrl("v1003_high.mp4")),
                new ShadowMediaPlayer.MediaInfo(6000, 100));
    }

    private static PlayInfo localPlayer(PlayInfo info) {
        info.extra = new HashMap<>();
        info.extra.put("playerSelector", "PREFER_LOCAL_PLYAER");
        return info;
    }

    /** Runs the host's looper, noting each new countdown text. */
    private void run(BooleanSupplier done, long maxMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            host.idle(100);
            countdownShown |= advertView.countdownTimeView.getVisibility() == View.VISIBLE;
            String text = advertView.countdownTimeView.getText().toString();
            if (!text.isEmpty() && (countdown.isEmpty() || !text.equals(countdown.get(countdown.size() - 1)))) {
                countdown.add(text);
            }
        }
    }

    private static AdvertView find(View v) {
        if (v instanceof AdvertView) {
            return (AdvertView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AdvertView a = find(((ViewGroup) v).getChildAt(i));
            if (a != null) {
                return a;
            }
        }
        return null;
    }
}
