package com.belravex.player.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belravex.player.core.DynamicMoudle;
import com.belravex.player.core.MediaPlayerInterface;
import com.belravex.player.example.Host;
import com.belravex.player.info.SohuAppInfo;
import com.valsaro.base.widget.SohuScreenView;
import com.valsaro.sdk.SDKUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SohuModuleTest {

    private static List<String> codes(List<String> events) {
        List<String> codes = new ArrayList<>();
        for (String e : events) {
            codes.add(e.split(" ")[0]);
        }
        return codes;
    }

    @Test
    public void theHostPlaysAVideoAndControlsIt() throws Exception {
        Host host = Host.start();
        assertEquals(SohuMediaPlayer.class, DynamicMoudle.getPlayerClass("sohu"));
        assertEquals(Host.APP_KEY, SohuAppInfo.getAppKey());
        assertTrue(SDKUtil.supportSofaPlayer);
        MediaPlayerInterface player = host.createPlayer();
        assertEquals(1, host.layout.getChildCount());

        player.setDataSourceAndPlay(Host.playInfo("1001", false, "free"));
        assertTrue(host.runUntil("106", 10000));
        assertEquals("[800, 700, 106]", codes(host.events).toString());
        assertTrue(host.events.get(1), host.events.get(1).contains("curDef=2, defList=[1, 2, 3]"));
        assertEquals(8000, player.getLength());

        player.pause();
        assertTrue(player.isPaused());
        player.resume();
        assertTrue(player.isPlaying());
        player.setTime(5000);
        assertTrue(host.runUntil("113", 5000));
        assertTrue(player.getTime() >= 5000);

        // the definition switch restarts the stream where it was (a control within 1 s of another is dropped)
        host.idle(1100);
        host.events.clear();
        player.switchDefinition(3);
        assertTrue(host.runUntil("106", 5000));
        assertTrue(host.events.toString(), host.events.toString().contains("curDef=3"));
        assertTrue(player.getTime() >= 4000);

        player.setDisplayMode(2, false);
        SohuScreenView screen = (SohuScreenView) ((ViewGroup) host.layout.getChildAt(0)).getChildAt(0);
        assertEquals(1, screen.getVideoViewLayoutRatioTYPE());
        player.setDisplayMode(0, false); // the ratio is kept for the views to come: back to the default
        player.setVideoRegion(10, 20, 640, 360);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) host.layout.getChildAt(0).getLayoutParams();
        assertEquals("10 20 640 360", lp.leftMargin + " " + lp.topMargin + " " + lp.width + " " + lp.height);
        assertTrue(host.events + " at " + player.getTime(), host.runUntil("110", 10000));

        host.events.clear();
        player.setDataSourceAndPlay(Host.playInfo("9999", false, "free"));
        assertTrue(host.runUntil("109", 5000));

        host.events.clear();
        player.setDataSourceAndPlay(Host.playInfo("1001", false, "free"));
        assertTrue(host.runUntil("106", 10000));
        player.stop(true);
        assertFalse(player.isPlaying());
        assertEquals(0, player.getTime());
        player.destroy(true);
        assertEquals(0, host.layout.getChildCount());
        SohuModule.getInstance().unInitSdk();
        assertFalse((Boolean) ReflectionHelpers.getField(SohuModule.getInstance(), "mSdkInited"));
    }

    @Test
    public void theSdkInitRunsWithoutAnAppKey() {
        ReflectionHelpers.setStaticField(SohuModule.class, "mInstance", null);
        SohuModule module = SohuModule.getInstance();
        assertTrue(module.init(RuntimeEnvironment.getApplication(), true, "libs", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((Boolean) ReflectionHelpers.getField(module, "mSdkInited"));
    }
}
