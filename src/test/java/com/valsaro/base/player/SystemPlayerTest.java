package com.valsaro.base.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valsaro.base.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemPlayerTest {
    private static final String URL = "http://127.0.0.1/media/v.mp4";
    private final List<String> events = new ArrayList<>();
    private ShadowMediaPlayer.MediaInfo info;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        info = new ShadowMediaPlayer.MediaInfo(3000, 100);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), info);
    }

    private SystemPlayer play(boolean autoPlay) throws Exception {
        SystemPlayer player = new SystemPlayer();
        player.setAutoPlay(autoPlay);
        player.setOnVideoViewBuildListener(v -> events.add("build"));
        player.setOnStateChangedListener((p, state) -> events.add("state" + state));
        player.setOnPreparedListener(p -> events.add("prepared"));
        player.setOnCompletionListener(p -> events.add("completion"));
        player.setOnErrorListener((p, what, extra) -> events.add("error" + what) );
        player.setOnBufferedListener((p, percent) -> events.add("buffered" + percent));
        player.play(URL, 0, 0, true, 0, 0);
        return player;
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playRunsToCompletion() throws Exception {
        SystemPlayer player = play(true);
        idle(200);
        assertEquals("[build, state1, state2, prepared, state4]", events.toString());
        assertEquals(3000, player.getDuration());
        idle(4000);
        assertEquals("[build, state1, state2, prepared, state4, completion, state5]", events.toString());
        player.release();
    }

    @Test
    public void withoutAutoplayItStopsBeforePlaying() throws Exception {
        play(false);
        idle(200);
        assertEquals("[build, state1, state2, prepared, state3]", events.toString());
    }

    @Test
    public void bufferingInfoAndErrorsReachTheListeners() throws Exception {
        info.scheduleInfoAtOffset(500, 701, 0);
        info.scheduleInfoAtOffset(800, 702, 0);
        info.scheduleErrorAtOffset(1000, 1, -1004);
        play(true);
        idle(1500);
        // the shadow may repeat an info event; the order is what counts
        int start = events.indexOf("buffered0");
        int end = events.indexOf("buffered100");
        assertTrue(events.toString(), start > events.indexOf("state4") && end > start);
        assertEquals("[state0, error1]", events.subList(events.size() - 2, events.size()).toString());
    }
}
