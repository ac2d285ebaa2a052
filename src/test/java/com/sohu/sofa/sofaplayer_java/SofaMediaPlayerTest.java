package com.sohu.sofa.sofaplayer_java;

import static com.sohu.sofa.sofaplayer_java.SofaTestEngine.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;

import com.sohu.sofa.sofaplayer_java.IMediaPlayer.OnChangeResolutionListener;
import com.sohu.sofa.sofaplayer_java.IMediaPlayer.OnRecordListener;
import com.sohu.sofa.sofaplayer_java.IMediaPlayer.OnScreenshotListener;
import com.sohu.sofa.sofaplayer_java.IMediaPlayer.OnSeekCompleteListener;
import com.sohu.sofa.sofaplayer_java.SofaMediaPlayer.DefaultMediaCodecSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SofaMediaPlayerTest {
    private static final String HEVC = MediaFormat.MIMETYPE_VIDEO_HEVC;

    private static MediaCodecInfo decoder(String name, boolean softwareOnly) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, HEVC);
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsSoftwareOnly(softwareOnly)
                .setIsHardwareAccelerated(!softwareOnly)
                .setCapabilities(CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setProfileLevels(new CodecProfileLevel[0]).setColorFormats(new int[0]).build())
                .build();
    }

    @Test
    public void onlyAHardwareDecoderIsSelected() {
        MediaCodecInfo byName = decoder("omx.google.hevc.decoder", false);
        MediaCodecInfo byFlag = decoder("c2.vendor.hevc.sw.decoder", true);
        MediaCodecInfo secure = decoder("c2.vendor.hevc.decoder.secure", false);
        ShadowMediaCodecList.addCodec(byName);
        ShadowMediaCodecList.addCodec(byFlag);
        ShadowMediaCodecList.addCodec(secure);
        assertNull(DefaultMediaCodecSelector.sInstance.onMediaCodecSelect(null, HEVC, 0, 0));

        ShadowMediaCodecList.reset();
        ShadowMediaCodecList.addCodec(byName);
        ShadowMediaCodecList.addCodec(decoder("c2.vendor.hevc.decoder", false));
        ShadowMediaCodecList.addCodec(secure);
        assertEquals("c2.vendor.hevc.decoder", DefaultMediaCodecSelector.sInstance.onMediaCodecSelect(null, HEVC, 0, 0));

        assertNull(SofaMediaCodecInfo.setupCandidate(decoder("", false), HEVC));
    }

    @Test
    public void engineThatCannotLoadReportsFalse() throws Exception {
        // the stand-in may already be loaded in this JVM by another test
        Field loaded = SofaMediaPlayer.class.getDeclaredField("mIsLibLoaded");
        loaded.setAccessible(true);
        boolean wasLoaded = loaded.getBoolean(null);
        loaded.setBoolean(null, false);
        try {
            assertFalse(SofaMediaPlayer.globalInitializeFromApkLoad(name -> {
                throw new UnsatisfiedLinkError("cannot load " + name);
            }));
        } finally {
            loaded.setBoolean(null, wasLoaded);
        }
    }

    /** Every callback of the player, in order. */
    private static class Events implements OnSeekCompleteListener, OnRecordListener, OnScreenshotListener,
            OnChangeResolutionListener {
        final List<String> list = new ArrayList<>();

        Events(SofaMediaPlayer mp) {
            mp.setOnPreparedListener(p -> list.add("prepared"));
            mp.setOnVideoSizeChangedListener((p, w, h, sarNum, sarDen, ratio, rotate) -> list.add("size " + w + "x" + h));
            mp.setOnCompletionListener(p -> list.add("completion"));
            mp.setOnLoopOnceCompletionListener(p -> list.add("loop"));
            mp.setOnStoppedListener(p -> list.add("stopped"));
            mp.setOnErrorListener((p, what, extra) -> list.add("error " + what));
            mp.setOnSeekCompleteListener(this);
            mp.setOnRecordListener(this);
            mp.setOnScreenshotListener(this);
            mp.setOnChangeResolutionListener(this);
        }

        public void onSeekComplete(IMediaPlayer p) { list.add("seek"); }
        public void onSeekRealComplete(IMediaPlayer p) { }
        public void onRecordStart(IMediaPlayer p) { list.add("record start"); }
        public void onRecordCancel(IMediaPlayer p) { list.add("record cancel"); }
        public void onRecordComplete(IMediaPlayer p) { list.add("record complete"); }
        public void onRecordError(IMediaPlayer p, int what) { list.add("record error " + what); }
        public void onScreenshotComplete(IMediaPlayer p, String path) { list.add("screenshot " + path); }
        public void onScreenshotError(IMediaPlayer p, String path, int what) { list.add("screenshot error " + what); }
        public void onChangeResolutionStart(IMediaPlayer p, int type) { list.add("resolution start " + type); }
        public void onChangeResolutionVideoFlushFromKeyFrame(IMediaPlayer p, int type) { }
        public void onChangeResolutionCompletion(IMediaPlayer p, int status, int type) {
            list.add("resolution " + status + " " + type);
        }
    }

    private static SofaMediaPlayer newPlayer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SofaTestEngine.load(context);
        return new SofaMediaPlayer(context);
    }

    private static long nativePlayer(SofaMediaPlayer mp) throws Exception {
        Field field = SofaMediaPlayer.class.getDeclaredField("mNativeMediaPlayer");
        field.setAccessible(true);
        return field.getLong(mp);
    }

    @Test
    public void playsPausesSeeksCompletesStopsAndReleases() throws Exception {
        SofaMediaPlayer mp = newPlayer();
        Events events = new Events(mp);
        mp.setDataSourceWithOptions(new SofaDataSource().setPath("http://127.0.0.1:1/v.mp4?stub_duration_ms=1000"),
                SofaMediaPlayerOptions.defaultOptions().setStartOnPrepared(false));
        assertTrue(mp.isAvailable());
        mp.prepare();
        await(() -> events.list.contains("prepared"), 3000);
        assertEquals(List.of("size 1280x720", "prepared"), events.list);
        assertEquals(1000, mp.getDuration());
        assertFalse(mp.isPlaying());

        mp.start();
        Thread.sleep(150);
        long playing = mp.getCurrentPosition();
        assertTrue(playing >= 100 && mp.isPlaying());
        mp.pause();
        long paused = mp.getCurrentPosition();
        Thread.sleep(100);
        assertEquals(paused, mp.getCurrentPosition());

        mp.seekTo(900);
        await(() -> events.list.contains("seek"), 3000);
        assertEquals(900, mp.getCurrentPosition());
        mp.start();
        await(() -> events.list.contains("completion"), 3000);
        assertEquals(1000, mp.getCurrentPosition());

        mp.stop();
        await(() -> events.list.contains("stopped"), 3000);
        assertTrue(mp.isAvailable());
        mp.release();
        assertEquals(0, nativePlayer(mp));
    }

    @Test
    public void rateLoopRecordScreenshotAndResolutionReachTheirListeners() throws Exception {
        SofaMediaPlayer mp = newPlayer();
        Events events = new Events(mp);
        mp.setPlayRate(2f);
        mp.setDataSource("http://127.0.0.1:1/v.m3u8?stub_duration_ms=600");
        mp.setLoop(1);
        mp.startRecord(SofaRecordParams.defaultOptions().setOutputFilePath("/tmp/r.gif"));
        long prepared = System.currentTimeMillis();
        mp.prepare();
        await(() -> mp.isPlaying(), 3000);
        Thread.sleep(100);
        // double rate: ahead of the time since prepare
        assertTrue(mp.getCurrentPosition() > System.currentTimeMillis() - prepared);

        mp.startRecord(SofaRecordParams.defaultOptions().setOutputFilePath("/tmp/r.gif"));
        mp.cancelRecord();
        mp.startRecord(SofaRecordParams.defaultOptions().setOutputFilePath("/tmp/r.gif"));
        assertTrue(mp.isRecording());
        mp.stopRecord();
        mp.startScreenshot("/tmp/s.jpg");
        SofaPreloadItem item = new SofaPreloadItem();
        item.path = "http://127.0.0.1:1/next.m3u8";
        SofaMediaPlayer.startPreloadTask();
        SofaMediaPlayer.pushPreloadTask(item);
        SofaMediaPlayer.cancelPreloadTask(item.path);
        SofaMediaPlayer.flushPreloadTask();
        SofaMediaPlayer.stopPreloadTask();
        assertEquals(0, mp.changeResolution(2, "http://127.0.0.1:1/v2.m3u8"));
        assertEquals(2, mp.getCurrentResolutionType());
        await(() -> events.list.contains("completion"), 3000);
        assertEquals(List.of("record error -102", "size 1280x720", "prepared", "record start", "record cancel",
                "record start", "record error -111", "screenshot error -206", "resolution start 2", "resolution 0 2",
                "loop", "completion"), events.list);
        mp.stop();
        mp.release();

        SofaMediaPlayer missing = newPlayer();
        Events errors = new Events(missing);
        missing.setDataSource(RuntimeEnvironment.getApplication().getFilesDir() + "/missing.mp4");
        missing.prepare();
        await(() -> !errors.list.isEmpty(), 3000);
        assertEquals(List.of("error " + IMediaPlayer.ERROR_OPEN_INPUT), errors.list);
        missing.release();
    }

    @Test
    public void rotatedVideoIsTransposedOnlyWhenTheCodecRotates() throws Exception {
        SofaMediaPlayer mp = newPlayer();
        List<String> sizes = new ArrayList<>();
        mp.setOnVideoSizeChangedListener((p, w, h, sarNum, sarDen, ratio, rotate) -> sizes.add(w + "x" + h + " " + rotate));
        mp.setDataSourceWithOptions(new SofaDataSource().setPath("http://127.0.0.1:1/v.mp4?stub_duration_ms=1000"),
                SofaMediaPlayerOptions.defaultOptions().setStartOnPrepared(false));
        mp.prepare();
        await(() -> sizes.size() == 1, 3000);
        // the engine reports the stream's rotation: without the codec's auto-rotate the picture stays as it is
        Method post = SofaMediaPlayer.class.getDeclaredMethod("postEventFromNative", Object.class, int.class, int.class,
                int.class, Object.class);
        post.setAccessible(true);
        post.invoke(null, new WeakReference<>(mp), 402, 270, 0, null);
        await(() -> sizes.size() == 2, 3000);
        assertEquals(List.of("1280x720 0", "1280x720 270"), sizes);
        mp.release();
    }

    @Test
    public void playSummaryIsJsonBeforeTheMonitorIsSynced() throws Exception {
        JSONObject summary = new JSONObject(new SofaMediaPlayerMonitor().getPlaySummary("1.0"));
        assertEquals(0, summary.getJSONArray("seeks").length());
    }
}
