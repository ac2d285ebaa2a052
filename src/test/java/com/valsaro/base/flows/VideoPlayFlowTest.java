package com.valsaro.base.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belravex.player.example.Host;
import com.valsaro.base.manager.PlayInfo;
import com.valsaro.base.manager.datasource.PlayItem;
import com.valsaro.sdk.PlayStatCallback;
import com.valsaro.sdk.ValsaRoPlayer;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayFlowTest {

    @Test
    public void aPlayIsCountedFromItsStartToItsEnd() throws Exception {
        Host host = Host.start();
        host.server.clearReceived();
        ValsaRoPlayer player = new ValsaRoPlayer(host.activity);
        host.layout.addView(player.getPlayerView());
        player.setPlayStatCallback(new PlayStatCallback() {
            @Override
            public void onVV(SohuPlayitemBuilder builder) {
                host.events.add("vv");
            }

            @Override
            public void onRealVV(SohuPlayitemBuilder builder, int loadingTime) {
                host.events.add("realVV");
            }

            @Override
            public void onHeartBeat(SohuPlayitemBuilder builder, int times) {
                host.events.add("heartbeat " + times);
            }

            @Override
            public void onEnd(SohuPlayitemBuilder builder, int time, boolean userComplete) {
                host.events.add("end " + time + " " + userComplete);
            }
        });
        player.setNeedSkipHeader(false);
        player.setNeedSkipTail(false);
        SohuPlayitemBuilder builder = new SohuPlayitemBuilder();
        builder.setType(SohuPlayitemBuilder.TYPE_PARTNER);
        builder.setAppKey(Host.APP_KEY);
        builder.setUid("user");
        builder.setAid(5001);
        builder.setVid(1001);
        player.setDataSource(builder);
        player.play();
        assertTrue(host.events.toString(), host.runUntil("realVV", 8000));

        // two minutes of play on the heartbeat's clock, while the engine's video (real clock) still plays
        host.idle(121000);
        assertEquals("[vv, realVV, heartbeat 120]", host.events.toString());
        player.seekTo(7500);
        assertTrue(host.events + " at " + player.getCurrentPosition(), host.runUntil("end", 5000));
        assertTrue(host.events.toString(), host.events.get(3).matches("end 12\\d false"));

        List<String> beacons = new ArrayList<>();
        for (int i = 0; i < 100 && beacons.size() < 4; i++) {
            Thread.sleep(20);
            beacons.clear();
            for (LocalServer.Request r : host.server.received("/vv.gif")) {
                beacons.add(r.params.get("msg"));
            }
        }
        Collections.sort(beacons);
        assertEquals("[caltime, playCount, videoStart, videoends]", beacons.toString());
        player.release();
    }

    /** Sends each statistics point of the play flow to host.events as "vv vid" or "realVV vid". */
    private VideoPlayFlow flow(Host host) {
        VideoPlayFlow flow = VideoPlayFlow.getInstance();
        flow.setLogPointCallback(new VideoPlayFlow.LogPointCallback() {
            @Override
            public void onVV(PlayItem playItem) {
                host.events.add("vv " + playItem.getVid());
            }

            @Override
            public void onRealVV(PlayItem playItem, int loadingTime) {
                host.events.add("realVV " + playItem.getVid());
            }

            @Override
            public void onHeartBeat(PlayItem playItem, int playTime) {
            }

            @Override
            public void onEnd(PlayItem playItem, int playTime, boolean closed) {
            }
        });
        return flow;
    }

    private static VideoPlayParam param(long vid) {
        PlayItem.URIPlayItem item = new PlayItem.URIPlayItem(String.valueOf(vid), "http://127.0.0.1/v" + vid + ".mp4");
        item.setVid(vid);
        return new VideoPlayParam(item, new PlayInfo(), 3);
    }

    @Test
    public void aPlayPausedWhileLoadingAndSentToTheBackgroundStillStarts() throws Exception {
        Host host = Host.start();
        VideoPlayFlow flow = flow(host);
        VideoPlayParam param = param(1001);
        flow.onLogVV(param, VideoPlayFlow.LogMode.ALL);
        flow.onLoad(param);
        flow.onPause(param, true, 0);
        flow.onBackGround();
        flow.onLoad(param);
        flow.onStart(param, false);
        assertEquals("[vv 1001, realVV 1001]", host.events.toString());
        flow.onStop(param, true, 2);
    }

    @Test
    public void aPlayLoggedAfterOneWithoutLogsIsCounted() throws Exception {
        Host host = Host.start();
        VideoPlayFlow flow = flow(host);
        flow.onLogVV(param(1001), VideoPlayFlow.LogMode.NONE);
        VideoPlayParam param = param(1003);
        flow.onLogVV(param, VideoPlayFlow.LogMode.ALL);
        flow.onLoad(param);
        flow.onStart(param, false);
        assertEquals("[vv 1003, realVV 1003]", host.events.toString());
        flow.onStop(param, true, 2);
    }
}
