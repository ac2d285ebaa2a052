package com.valsaro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Parcel;

import com.belravex.player.example.Host;
import com.valsaro.base.config.PlayerSettings;
import com.valsaro.base.manager.PlayEvent;
import com.valsaro.base.manager.PlayerManager;
import com.valsaro.base.manager.PlayerMessageCenter;
import com.valsaro.base.player.SystemPlayer;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ValsaRoPlayerTest {
    private Host host;

    /** A player in the host layout whose monitor calls go to host.events as "onName arg …". */
    private ValsaRoPlayer player() throws Exception {
        host = Host.start();
        ValsaRoPlayer player = new ValsaRoPlayer(host.activity);
        host.layout.addView(player.getPlayerView());
        player.setPlayerMonitor((PlayerMonitor) Proxy.newProxyInstance(PlayerMonitor.class.getClassLoader(),
                new Class<?>[]{PlayerMonitor.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(host, args);
                    }
                    StringBuilder call = new StringBuilder(method.getName());
                    for (Object arg : args == null ? new Object[0] : args) {
                        call.append(' ').append(arg instanceof SohuPlayitemBuilder ? "item" : arg);
                    }
                    if (!method.getName().equals("onProgressUpdated")) {
                        host.events.add(call.toString());
                    }
                    return null;
                }));
        return player;
    }

    private SohuPlayitemBuilder uri(int durationMs) {
        SohuPlayitemBuilder builder = new SohuPlayitemBuilder();
        builder.setOriginalUrl(host.server.mediaUrl("v1001_high.mp4") + "?stub_duration_ms=" + durationMs);
        return builder;
    }

    private static SohuPlayitemBuilder partner(long vid, String uid, boolean paid) {
        SohuPlayitemBuilder builder = new SohuPlayitemBuilder();
        builder.setType(SohuPlayitemBuilder.TYPE_PARTNER);
        builder.setAppKey(Host.APP_KEY);
        builder.setUid(uid);
        builder.setAid(vid + 4000);
        builder.setVid(vid);
        builder.setFeeVideo(paid);
        builder.setSohuVip(paid);
        return builder;
    }

    /** A control less than 1 s after the one before is dropped: the clock moves on first. */
    private void control(Runnable control, String awaited) throws Exception {
        host.idle(1100);
        host.events.clear();
        control.run();
        assertTrue(awaited + " in " + host.events, host.runUntil(awaited, 8000));
    }

    private void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            host.idle(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aListPlaysOnWithNextPreviousIndexAndAppend() throws Exception {
        ValsaRoPlayer player = player();
        player.setNeedAutoNext(true);
        player.setDataSource(new ArrayList<>(Arrays.asList(uri(1000), uri(6000), uri(6000))), 0, null);
        player.play();
        // the first URI item completes with no advert proxy and the list goes on by itself
        assertTrue(host.events.toString(), host.runUntil("onPlayItemChanged item 1", 8000));
        assertTrue(host.events.contains("onPlayOver item"));
        control(player::next, "onPlayItemChanged item 2");
        control(player::previous, "onPlayItemChanged item 1");
        control(() -> player.playIndex(0), "onPlayItemChanged item 0");
        player.appendDataSource(uri(1000));
        assertEquals(4, player.getVideoList().size());
        control(() -> player.playIndex(3), "onComplete");
        control(player::next, "onLoadFail " + ResultCode.NEXT_NOT_EXIST);

        host.events.clear();
        ReflectionHelpers.callInstanceMethod(player.mDataSource, "notifyNextPreviousState",
                ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
        assertEquals("[onPreviousNextStateChange false true]", host.events.toString());
        player.release();
    }

    @Test
    public void theControlsActOnACatalogVideo() throws Exception {
        ValsaRoPlayer player = player();
        player.setNeedSkipHeader(true);
        player.setNeedSkipTail(true);
        player.setDataSource(partner(1001, "user", false));
        player.play();
        assertTrue(host.runUntil("onPlay", 8000));
        // the header (2 s) is skipped at the start
        assertTrue(host.events.subList(0, host.events.indexOf("onPrepared")).contains("onSkipHeader"));
        assertTrue(player.getCurrentPosition() >= 2000);

        player.seekTo(500);
        await(() -> player.getCurrentPosition() < 2000);
        player.setNeedSkipHeader(true);
        await(() -> player.getCurrentPosition() >= 2000);
        int position = player.getCurrentPosition();
        assertTrue(player.fastForward(1));
        await(() -> player.getCurrentPosition() >= position + 1000);
        assertTrue(player.fastBackward(2));
        await(() -> player.getCurrentPosition() < position);

        int before = player.getCurrentPosition();
        control(() -> player.changeDefinition(4), "onPlay");
        assertEquals(4, player.getCurrentDefinition());
        assertTrue(player.getCurrentPosition() >= before / 1000 * 1000);

        host.idle(1100);
        player.changePlayRate(16);
        host.idle(10);
        int from = player.getCurrentPosition();
        long start = System.nanoTime();
        await(() -> player.getCurrentPosition() >= from + 1000);
        assertTrue((System.nanoTime() - start) / 1000000 < 800);
        // skipping the tail (6 s) completes the video
        assertTrue(host.runUntil("onComplete", 8000));
        assertTrue(host.events.subList(0, host.events.indexOf("onComplete")).contains("onSkipTail"));
        // the settings outlive the test in the sandbox: back to the defaults
        player.setNeedSkipHeader(false);
        player.setNeedSkipTail(false);
        PlayerSettings.setPreferPlayRate(1);
        player.release();
    }

    @Test
    public void theLocalPlayerAndALocalFile() throws Exception {
        ValsaRoPlayer player = player();
        for (String file : new String[]{"v1001_fluency.mp4", "v1001_high.mp4", "v1001_super.mp4"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.server.playUrl(file)),
                    new ShadowMediaPlayer.MediaInfo(8000, 0));
        }
        player.setSelectLocalPlayer(true);
        player.setDataSource(partner(1001, "user", false));
        player.play();
        assertTrue(host.runUntil("onPlay", 8000));
        assertTrue(ReflectionHelpers.getField(PlayerManager.getInstance(), "mPlayer") instanceof SystemPlayer);
        player.stop(false);
        player.setSelectLocalPlayer(false);

        File file = new File(host.activity.getFilesDir(), "local.mp4");
        Files.write(file.toPath(), "stub_duration_ms=1000\n".getBytes(StandardCharsets.UTF_8));
        SohuPlayitemBuilder local = new SohuPlayitemBuilder().setUri(file.getPath());
        local.setType(SohuPlayitemBuilder.TYPE_LOCAL_URI);
        host.events.clear();
        player.setDataSource(local);
        player.play();
        // a local item has no advert proxy either: its completion is the player's
        assertTrue(host.events.toString(), host.runUntil("onComplete", 8000));
        assertTrue(host.events.contains("onPlay"));
        player.release();
    }

    @Test
    public void aPaidItemPlaysWithTheMkeyOfAVip() throws Exception {
        ValsaRoPlayer player = player();
        player.setDataSource(partner(1002, "vip-user", true));
        player.play();
        assertTrue(host.runUntil("onPlay", 8000));
        String mkey = LocalServer.md5("mkey" + "vip-user" + 1002);
        assertTrue(host.events.toString(), host.events.contains("onMkeyChanged vip-user " + mkey + " 5002 1002"));
        String url = player.mPlayerControl.getCurrentPlayInfo().mResultList.getCurResult().mMediaResource.mUri;
        assertTrue(url, url.endsWith("&mkey=" + mkey));

        host.events.clear();
        player.setDataSource(partner(1002, "user", true));
        player.play();
        // the server refuses the mkey: the load fails and the paid video is not played
        assertTrue(host.events.toString(), host.runUntil("onComplete", 8000));
        assertTrue(host.events.contains("onLoadFail " + ResultCode.ERROR_GETMKEY_INVALIDUID));
        assertTrue(host.events.contains("onMkeyChanged user null 5002 1002"));
        assertFalse(host.events.contains("onPlay"));
        player.release();
    }

    @Test
    public void anItemKeepsItsSettingsThroughAParcel() {
        SohuPlayitemBuilder builder = new SohuPlayitemBuilder().setUri("u");
        builder.setDefinitionDefault(8);
        builder.setAdSite("2");
        builder.setAdqt(3);
        builder.setCatecode("101");
        builder.setPlayid("p");
        builder.setTvVerId("v");
        Parcel parcel = Parcel.obtain();
        builder.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(builder.toString(), SohuPlayitemBuilder.CREATOR.createFromParcel(parcel).toString());
        parcel.recycle();
    }

    @Test
    public void aPlayerKeepsItsEventsWhenAnOlderOneUnregisters() throws Exception {
        ValsaRoPlayer older = player();
        ValsaRoPlayer player = new ValsaRoPlayer(host.activity);
        host.layout.addView(player.getPlayerView());
        player.setPlayerMonitor(ReflectionHelpers.getField(older, "mPlayerMonitor"));
        PlayerMessageCenter.getInstance().unRegister(
                (PlayEvent.OnEventListener) ReflectionHelpers.getField(older, "mOnEventListener"));
        player.setDataSource(uri(1000));
        player.play();
        // the older one's leaving takes only its own listener: the events of the play reach the newer one
        assertTrue(host.events.toString(), host.runUntil("onPlay", 8000));
        player.release();
    }

    @Test
    public void aPaidItemWithoutAnMkeyEndsOnTheMainThread() throws Exception {
        ValsaRoPlayer player = player();
        PlayerMonitor monitor = ReflectionHelpers.getField(player, "mPlayerMonitor");
        player.setPlayerMonitor((PlayerMonitor) Proxy.newProxyInstance(PlayerMonitor.class.getClassLoader(),
                new Class<?>[]{PlayerMonitor.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onComplete") && !Looper.getMainLooper().isCurrentThread()) {
                        host.events.add("onComplete off the main thread");
                    }
                    return method.invoke(monitor, args);
                }));
        player.setDataSource(partner(1002, "user", false));
        player.play();
        assertTrue(host.events.toString(), host.runUntil("onComplete", 8000));
        assertFalse(host.events.toString(), host.events.contains("onComplete off the main thread"));
        assertFalse(host.events.contains("onPlay"));
        player.release();
    }
}
