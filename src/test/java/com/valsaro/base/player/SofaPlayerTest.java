package com.valsaro.base.player;

import static com.sohu.sofa.sofaplayer_java.SofaTestEngine.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.SurfaceHolder;

import com.sohu.sofa.sofaplayer_java.SofaMediaPlayer;
import com.sohu.sofa.sofaplayer_java.SofaTestEngine;
import com.valsaro.base.utils.AppContext;
import com.valsaro.base.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SofaPlayerTest {
    private static LocalServer server;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<VideoView> views = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(context);
        SofaTestEngine.load(context);
        if (server == null) {
            server = LocalServer.start();
        }
    }

    private SofaPlayer play(String url) throws Exception {
        SofaPlayer player = new SofaPlayer();
        player.setOnVideoViewBuildListener(views::add);
        player.setOnPreparedListener(p -> events.add("prepared"));
        player.setOnSeekCompleteListener(p -> events.add("seek"));
        player.setOnCompletionListener(p -> events.add("completion"));
        player.setOnErrorListener((p, what, extra) -> events.add("error " + what));
        player.play(url, 0, 0, false, 0, 0);
        return player;
    }

    /** Robolectric fires no surface callbacks: do what the window does for the last built view. */
    private void surface(boolean created) {
        FakeSurfaceHolder holder = shadowOf(views.get(views.size() - 1)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    private static SofaMediaPlayer engine(SofaPlayer player) {
        List<SofaMediaPlayer> list = ReflectionHelpers.getField(player, "mPlayerList");
        return list.get(0);
    }

    private static long nativePlayer(SofaMediaPlayer mp) {
        return ReflectionHelpers.<Long>getField(mp, "mNativeMediaPlayer");
    }

    @Test
    public void playsAServedUrlFromSurfaceToRelease() throws Exception {
        SofaPlayer player = play(server.playUrl("v1001_high.mp4"));
        surface(true);
        await(player::isPlaying, 3000);
        assertEquals(List.of("prepared"), events);
        assertEquals(8000, player.getDuration());
        Thread.sleep(150);
        assertTrue(player.getCurrentPosition() >= 100);

        player.pause();
        int paused = player.getCurrentPosition();
        Thread.sleep(100);
        assertEquals(paused, player.getCurrentPosition());
        player.seekTo(7700);
        await(() -> events.contains("seek"), 3000);
        assertEquals(7700, player.getCurrentPosition());
        player.start();
        await(() -> events.contains("completion"), 3000);
        assertEquals(BasePlayer.STATE_COMPLETED, player.getPlayState());

        SofaMediaPlayer engine = engine(player);
        player.stop();
        player.release();
        await(() -> nativePlayer(engine) == 0, 3000);
        // a second release finds nothing left to release
        player.release();
        assertEquals(BasePlayer.STATE_STOPPED, player.getPlayState());
    }

    @Test
    public void aMissingLocalFileGivesAnError() throws Exception {
        SofaPlayer player = play(RuntimeEnvironment.getApplication().getFilesDir() + "/missing.mp4");
        surface(true);
        await(() -> !events.isEmpty(), 3000);
        assertEquals(List.of("error -4"), events);
        player.release();
    }

    @Test
    public void startAfterTheSurfaceIsDestroyedResumesOnANewPlayer() throws Exception {
        SofaPlayer player = play(server.playUrl("v1001_high.mp4"));
        surface(true);
        await(player::isPlaying, 3000);
        Thread.sleep(200);
        SofaMediaPlayer first = engine(player);
        surface(false);
        player.start();
        surface(true);
        // prepared again, then on from where the surface went
        await(() -> events.size() == 3, 3000);
        assertEquals(List.of("prepared", "prepared", "seek"), events);
        assertTrue(player.isPlaying() && player.getCurrentPosition() >= 200);
        assertEquals(0, nativePlayer(first));
        player.release();
    }
}
