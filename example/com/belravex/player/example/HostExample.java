package com.belravex.player.example;

import com.belravex.player.core.MediaPlayerInterface;
import com.belravex.player.info.PlayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * The start: plays a catalog video through the plug-in as the host does and prints the host events and the
 * player states it sees.
 * Run with: mvn -q test -Dtest=HostExample [-Dvid=1003]
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void play() throws Exception {
        Host host = Host.start();
        System.out.println("local server at " + host.server.url() + ", sohu module loaded");
        MediaPlayerInterface player = host.createPlayer();
        String vid = System.getProperty("vid", "1001");
        PlayInfo info = Host.playInfo(vid, false, "free");
        info.extra = new HashMap<>();
        info.extra.put("playerSelector", "DEFAULT");
        player.setDataSourceAndPlay(info);
        System.out.println("playing video " + vid);
        boolean ended = false;
        int printed = 0;
        String state = "";
        long deadline = System.currentTimeMillis() + 120000;
        while (!ended && System.currentTimeMillis() < deadline) {
            host.runUntil("110", 200);
            for (; printed < host.events.size(); printed++) {
                String event = host.events.get(printed);
                System.out.println("host event " + event);
                ended |= event.startsWith("110") || event.startsWith("109");
            }
            String now = player.isPlaying() ? "playing" : player.isPaused() ? "paused" : "not playing";
            if (!now.equals(state)) {
                System.out.println("state " + now + ", time " + player.getTime() + " of " + player.getLength() + " ms");
                state = now;
            }
        }
        System.out.println(ended ? "ended" : "not ended in 120 s");
        host.exit();
        System.out.println("stopped, destroyed, sdk uninitialised");
    }
}
