package com.valsaro.base.player;

import static com.sohu.player.SohuMediaPlayerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sohu.player.SohuMediaPlayerTest;
import com.valsaro.base.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SohuPlayerTest {

    @Test
    public void playsWithASeekToTheEndAndStops() throws Exception {
        SohuMediaPlayerTest.matchMachineAbi();
        AppContext.init(RuntimeEnvironment.getApplication());
        BasePlayer player = PlayerFactory.getPlayerForSohu();
        List<Integer> states = new CopyOnWriteArrayList<Integer>();
        AtomicInteger prepared = new AtomicInteger();
        AtomicBoolean completed = new AtomicBoolean();
        player.setOnStateChangedListener((p, state) -> states.add(state));
        player.setOnPreparedListener(p -> prepared.incrementAndGet());
        player.setOnCompletionListener(p -> completed.set(true));

        player.play("http://127.0.0.1/v1001.mp4?stub_duration_ms=2400", 0, 1, false, 1, 0);
        await(player::isPlaying);
        assertEquals(2400, player.getDuration());
        await(() -> player.getCurrentPosition() >= 300);
        player.seekTo(1000);
        // the engine is ready at the new position and play goes on from there
        await(() -> prepared.get() == 2 && player.isPlaying());
        assertTrue(player.getCurrentPosition() >= 1000);
        await(completed::get);
        assertEquals(2400, player.getCurrentPosition());
        player.stop();
        player.release();
        assertEquals(Arrays.asList(1, 2, 4, 2, 4, 5, 0), states);
    }
}
