package com.valsaro.base.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.valsaro.base.player.BasePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SohuScreenViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> sizes = new ArrayList<>();

    private SohuScreenView screen() {
        SohuScreenView screen = new SohuScreenView(context);
        screen.setOnHideLogoListener((w, h) -> sizes.add(w + "x" + h));
        screen.layout(0, 0, 1200, 900);
        return screen;
    }

    @Test
    public void buildSwapsTheViewAndRatiosSizeIt() {
        SohuScreenView screen = screen();
        SystemVideoView view = new SystemVideoView(context);
        screen.onBuild(view);
        assertSame(view, screen.getChildAt(0));
        assertEquals(1, screen.getChildCount());
        view.setVideoSize(1000, 1000);
        for (int type : new int[]{-1, 0, 1, 2, 3, 4}) {
            screen.setVideoViewLayoutRatioTYPE(type);
        }
        assertEquals("[900x900, 1200x900, 900x900, 1200x675, 1200x900, 1200x510, 900x900]", sizes.toString());

        // a new view keeps the chosen ratio
        SystemVideoView next = new SystemVideoView(context);
        screen.onBuild(next);
        sizes.clear();
        next.setVideoSize(1000, 1000);
        assertEquals("[900x900]", sizes.toString());
    }

    @Test
    public void aClickReachesTheVideoClickListener() {
        SohuScreenView screen = screen();
        List<String> clicks = new ArrayList<>();
        screen.setOnVideoClickListener(v -> clicks.add("click"));
        screen.onBuild(new SystemVideoView(context));
        screen.performClick();
        assertEquals("[click]", clicks.toString());
    }

    @Test
    public void theEngineViewsKeepTheVideoRatioByDefault() {
        SohuScreenView screen = screen();
        for (VideoView view : new VideoView[]{new ValsaRoView(context), new SofaVideoView(context)}) {
            screen.onBuild(view);
            screen.setVideoViewLayoutRatioTYPE(0);
            ((BasePlayer.OnVideoSizeChangedListener) view).onVideoSizeChanged(null, 1000, 1000);
        }
        // a square video on a 4:3 screen gets bars at the sides
        assertEquals("[900x900, 900x900]", sizes.toString());
    }

    @Test
    public void scalableFullScreenTakesTheDisplayAndGivesItBack() {
        FrameLayout parent = new FrameLayout(context);
        SohuScreenView screen = new SohuScreenView(context);
        parent.addView(screen, new FrameLayout.LayoutParams(640, 360));
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screen.setScalableFullScreen(true);
        assertEquals(dm.widthPixels + "x" + dm.heightPixels,
                screen.getLayoutParams().width + "x" + screen.getLayoutParams().height);
        screen.setScalableFullScreen(false);
        assertEquals("640x360", screen.getLayoutParams().width + "x" + screen.getLayoutParams().height);
    }
}
