package com.belravex.player.example;

import com.belravex.player.core.MediaPlayerInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays a catalog video through the plug-in as the host does and prints the host events.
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
        player.setDataSourceAndPlay(Host.playInfo(vid, false, "free"));
        System.out.println("playing video " + vid);
        boolean completed = host.runUntil("110", 120000) || host.runUntil("109", 0);
        for (String event : host.events) {
            System.out.println("host event " + event);
        }
        System.out.println("length " + player.getLength() + " ms, " + (completed ? "ended" : "not ended"));
        host.exit();
        System.out.println("stopped, destroyed, sdk uninitialised");
    }
}
