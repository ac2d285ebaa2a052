package com.sohu.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Looper;

import com.valsaro.base.entity.Segment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SohuMediaPlayerTest {
    private static final String URL = "http://127.0.0.1/v1001.mp4?stub_duration_ms=1200";

    // the engine stand-in loads on the machine's own ABI, on x86 and Arm alike
    public static void matchMachineAbi() {
        String abi = "aarch64".equals(System.getProperty("os.arch")) ? "arm64-v8a" : "x86_64";
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{abi});
    }

    // events come from the engine's thread through the main looper
    public static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void setUp() {
        matchMachineAbi();
    }

    @Test
    public void playsAnItemToTheEnd() throws Exception {
        SohuMediaPlayer player = new SohuMediaPlayer();
        Events events = new Events();
        player.setPlayListener(events);
        assertTrue(player.init(1920, 1080));
        SohuMediaPlayerItem item = new SohuMediaPlayerItem();
        item.path = URL;
        item.decodeType = 1;
        player.setDataSource(item);
        assertTrue(player.prepareAsync(0));

        await(() -> events.prepared);
        assertEquals(1200, player.getDuration());
        assertEquals(1280, player.getVideoWidth());
        assertTrue(player.play());
        assertTrue(player.isPlaying());
        // hardware decoding without GL rendering: capture is the engine's alone
        assertEquals(0, player.ScreenRecordStart(File.createTempFile("record", ".mp4").getPath(), "", 640, 360));
        player.SohuCutScreen();
        assertEquals(0, player.ScreenRecordStop());
        // with GL rendering, a recording stopped before its first frame was drawn
        SohuGLRender.getInstance().startScreenRecord(null, 0, 640, 360);
        SohuGLRender.getInstance().stopScreenRecord();
        await(() -> events.completed);
        assertTrue(events.positions.size() > 3);
        assertEquals(Integer.valueOf(1200), events.positions.get(events.positions.size() - 1));
        assertEquals(100, events.buffered);
        assertTrue(player.stop());
        assertTrue(player.release());
    }

    @Test
    public void openFailureAndOfflineCacheChecks() throws Exception {
        File cached = File.createTempFile("v1001", ".mp4");
        String missing = cached.getPath() + ".missing";
        SohuMediaPlayer player = new SohuMediaPlayer();
        Events events = new Events();
        player.setPlayListener(events);
        player.init(1920, 1080);
        SohuMediaPlayerItem item = new SohuMediaPlayerItem();
        item.path = "";
        item.decodeType = 1;
        player.setDataSource(item);
        player.prepare(0);
        // no cache check while a player is open
        assertEquals(-1, SohuMediaPlayer.isLocalFilePerfect(1, cached.getPath(), "1001", "1"));

        await(() -> events.error != 0);
        assertEquals(10088, events.error);
        player.stop();
        player.release();
        assertEquals(0, SohuMediaPlayer.isLocalFilePerfect(1, cached.getPath(), "1001", "1"));
        assertTrue(SohuMediaPlayer.isLocalFilePerfect(1, missing, "1001", "1") < -4);
        assertEquals(-2, SohuMediaPlayer.isLocalFilePerfect(1, "", "1001", "1"));
        assertEquals(-3, SohuMediaPlayer.isLocalFilePerfect(1, missing, "", "1"));
        assertEquals(-4, SohuMediaPlayer.isLocalFilePerfect(1, missing, "1001", null));
    }

    @Test
    public void dlnaStartReportsTheVideoUrl() throws Exception {
        SohuMediaPlayer player = SohuMediaPlayer.getInstance();
        Events events = new Events();
        player.SohuMediaPlayerDLNAStart("1001", URL, "/", events);
        await(() -> events.dlnaUrl != null);
        assertEquals(URL, events.dlnaUrl);
        player.SohuMediaPlayerDLNAStop();
    }

    @Test
    public void drmPreloadAndEngineInformation() {
        assertTrue(SohuMediaPlayer.isSupportSohuPlayer());
        assertEquals(0, SohuMediaPlayer.createDRMEnvironment(10, "gid"));
        assertEquals(URL, SohuMediaPlayer.getOfflineVideoUrl(URL));
        SohuMediaPlayerItem item = new SohuMediaPlayerItem();
        item.path = URL;
        assertTrue(SohuMediaPlayer.getInstance().addPreloadVideoItems(new SohuMediaPlayerItem[]{item}));
        assertTrue(!SohuMediaPlayer.getInstance().addPreloadVideoItems(new SohuMediaPlayerItem[]{new SohuMediaPlayerItem()}));
        assertEquals(0, SohuMediaPlayer.destroyDRMEnvironment());
        assertEquals(SohuDecRes.version(), SohuMediaPlayer.getInstance().getVersion());
    }

    @Test
    public void dec2SBFUnpacksTheRawsoAssetAndSwitchesTheLog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = File.createTempFile("assets", ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/rawso"));
            zip.write(tar("libtea_codecs.so", "engine", "p2p/libSHP2PSystem.so", "p2p"));
        }
        context.getAssets().addAssetPath(apk.getPath());
        File notTar = File.createTempFile("rawso", ".txt");
        Files.write(notTar.toPath(), "packed libraries".getBytes("UTF-8"));
        // the engine is loaded, with its log on, before an unpacked folder becomes its library path
        DLog.setDLog(true);
        SohuDecPlayerLib lib = SohuDecPlayerLib.getInstance();
        File out = new File(context.getFilesDir(), SohuDecRes.version());

        // unpacking ends by switching the player log as the caller asks
        assertTrue(DecSohuBinaryFile.dec2SBF(context, notTar.getPath(), false));
        await(() -> !DLog.canShow());
        assertFalse(lib.isSuccessed());
        assertNull(SDKUpdateLib.getLibPath());
        assertTrue(ShadowLog.getLogsForTag("SohuDecPlayerLib").stream().anyMatch(l -> l.msg.contains("decode failed")));

        assertTrue(DecSohuBinaryFile.dec2SBF(context, "", true));
        await(DLog::canShow);
        assertTrue(lib.isSuccessed());
        assertEquals("engine", new String(Files.readAllBytes(new File(out, "libtea_codecs.so").toPath()), "UTF-8"));
        assertEquals("p2p", new String(Files.readAllBytes(new File(out, "p2p/libSHP2PSystem.so").toPath()), "UTF-8"));
        assertEquals(out, new File(SDKUpdateLib.getLibPath()));
        assertEquals(SohuDecRes.version(), DecSohuBinaryFile.readFile(context.getFilesDir() + "/sbf_version"));

        // the saved version is used as it is: nothing is unpacked again
        File kept = new File(out, "kept");
        assertTrue(kept.createNewFile());
        SDKUpdateLib.setLibPath(null);
        assertTrue(DecSohuBinaryFile.dec2SBF(context, "", false));
        await(() -> !DLog.canShow());
        assertEquals(out, new File(SDKUpdateLib.getLibPath()));
        assertTrue(kept.exists());
        SDKUpdateLib.setLibPath(null);
        SDKUpdateLib.setLibPrefix("");
    }

    @Test
    public void systemPlayerLeavesNoOpenFileOrTimerBehind() throws Exception {
        SohuMediaPlayer player = new SohuMediaPlayer();
        Events events = new Events();
        player.setPlayListener(events);
        player.init(1920, 1080);
        CountDownLatch answer = new CountDownLatch(1);
        // a local file opens at once, the URL's source answers only after its open timed out
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                if (source.equals(DataSource.toDataSource(URL))) {
                    answer.await(30, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return new ShadowMediaPlayer.MediaInfo(1200, 0);
        });
        File media = File.createTempFile("v1001", ".mp4");
        SplendidPlayer system = new SplendidPlayer();
        long timers = timerThreads();
        system.media_init(player.GetPlayerHander());

        system.media_open(media.getPath());
        await(system::media_isPlaying);
        await(() -> openFiles(media) == 0);
        for (int i = 0; i < 4; i++) {
            assertTrue(system.media_pause());
            assertTrue(system.media_play());
        }
        // one position timer runs while playing
        await(() -> timerThreads() <= timers + 1);

        system.media_open(media.getPath() + ".missing");
        await(() -> events.error != 0);
        assertEquals(10088, events.error);
        await(() -> timerThreads() <= timers);

        system.media_init(player.GetPlayerHander());
        MediaPlayer opening = ReflectionHelpers.getField(system, "mMediaPlayer");
        events.error = 0;
        system.media_open(URL);
        // the open times out after ten seconds
        Thread.sleep(9000);
        await(() -> events.error != 0);
        // the player is still in the open's hands, which then closes it
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(opening).getState());
        answer.countDown();
        await(() -> shadowOf(opening).getState() == ShadowMediaPlayer.State.END);
        assertFalse(system.media_isPlaying());
        player.release();
    }

    @Test
    public void screenEncoderStartsAgainRightAfterItsStop() throws Exception {
        SohuScreenEncode encode = new SohuScreenEncode(640, 360);
        EGLContext context = EGL14.eglGetCurrentContext();
        encode.init(context);
        await(() -> ReflectionHelpers.getField(encode, "windowSurface") != null);
        Object stopped = ReflectionHelpers.getField(encode, "windowSurface");
        encode.uninit();
        // started again while the stopped encoder thread is still quitting: a new thread draws on a new surface
        encode.init(context);
        await(() -> ReflectionHelpers.getField(encode, "windowSurface") != null
                && ReflectionHelpers.getField(encode, "windowSurface") != stopped);
        encode.uninit();
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    // the descriptors of this process open on the file
    private static long openFiles(File file) {
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(file.toPath());
                } catch (IOException e) {
                    return false;
                }
            }).count();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // a plain tar (ustar) archive of the members: name, data, name, data...
    private static byte[] tar(String... members) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < members.length; i += 2) {
            byte[] data = members[i + 1].getBytes("UTF-8");
            byte[] header = new byte[512];
            put(header, 0, members[i]);
            put(header, 124, String.format("%011o", data.length));
            put(header, 148, "        ");
            header[156] = '0';
            put(header, 257, "ustar\00000");
            int sum = 0;
            for (byte b : header) {
                sum += b & 0xff;
            }
            put(header, 148, String.format("%06o\0", sum));
            out.write(header);
            out.write(Arrays.copyOf(data, (data.length + 511) / 512 * 512));
        }
        out.write(new byte[1024]);
        return out.toByteArray();
    }

    private static void put(byte[] header, int offset, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, header, offset, bytes.length);
    }

    static class Events implements SohuMediaPlayerListener {
        volatile boolean prepared;
        volatile boolean completed;
        volatile int error;
        volatile int buffered;
        volatile String dlnaUrl;
        final List<Integer> positions = new CopyOnWriteArrayList<Integer>();

        public void onErrorReport(int what, int extra) { error = what; }
        public void onPrepared() { prepared = true; }
        public void onComplete() { completed = true; }
        public void onVideoSizeChanged(int width, int height) { }
        public void onCatonAnalysis(String info) { }
        public void onRecvAudioData(byte[] data) { }
        public void onDecodeTypeChange(int decodeType) { }
        public void onBufferingStart() { }
        public void onBufferingUpdate(int percent, int speed) { buffered = percent; }
        public void onUpdatePlayPosition(int position) { positions.add(position); }
        public void onUpdateDuration(int duration) { }
        public void onUpdateSegmentList(List<Segment> segments) { }
        public void onSeekComplete(int position) { }
        public void onDLNANewVideoUrl(String url) { dlnaUrl = url; }
        public void onDecoderStatusReport(int status, String info) { }
    }
}
