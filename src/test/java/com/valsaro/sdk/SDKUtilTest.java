package com.valsaro.sdk;

import static org.junit.Assert.assertTrue;

import com.belravex.player.example.Host;
import com.sohu.sofa.sofaplayer_java.SofaMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SDKUtilTest {

    @Test
    public void theHostStartLoadsTheEngineFromFilesDir() throws Exception {
        // another test may have loaded the stand-in already: have SDKUtil's loader load it here
        boolean wasLoaded = ReflectionHelpers.getStaticField(SofaMediaPlayer.class, "mIsLibLoaded");
        ReflectionHelpers.setStaticField(SofaMediaPlayer.class, "mIsLibLoaded", false);
        try {
            // SohuModule.initSdk -> SDKUtil.onApplicationCreateFromApkLoad(true, ctx, <filesDir>/sohu/libs/libsofaplayer.so)
            Host.start();
            assertTrue(ReflectionHelpers.<Boolean>getStaticField(SofaMediaPlayer.class, "mIsLibLoaded"));
            assertTrue(SDKUtil.supportSofaPlayer);
            String version = "sofa version:" + SofaMediaPlayer.getVersion();
            assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith(version)));
        } finally {
            ReflectionHelpers.setStaticField(SofaMediaPlayer.class, "mIsLibLoaded", wasLoaded);
        }
    }
}
