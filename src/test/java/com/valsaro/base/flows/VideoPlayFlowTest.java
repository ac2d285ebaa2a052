package com.valsaro.base.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belravex.player.example.Host;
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
}
