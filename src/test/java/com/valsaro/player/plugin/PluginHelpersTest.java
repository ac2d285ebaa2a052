package com.valsaro.player.plugin;

import static com.sohu.player.SohuMediaPlayerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class PluginHelpersTest {
    private static final String CHECK = "/mobile_user/customize/checkupgrade.json";

    private LocalServer server;
    private Application app;
    private File apk;
    private File temp;

    /** Records the download callbacks. */
    private static class Recorder implements IDownloadListener {
        boolean started;
        List<Integer> progress = new ArrayList<>();
        Boolean success;
        String path;

        public void startDownload() {
            started = true;
        }

        public void endDownload(boolean isSuc, String p) {
            success = isSuc;
            path = p;
        }

        public void updateProgress(int p) {
            progress.add(p);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        apk = new File(app.getCacheDir(), "sohuSDK.apk");
        temp = new File(app.getCacheDir(), "temp.apk");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Recorder download() throws InterruptedException {
        Recorder r = new Recorder();
        new SohuPlayerHelper(app).downloadApk("key", "pid", "2.0", server.url() + CHECK, null, null, r);
        await(() -> r.success != null);
        return r;
    }

    @Test
    public void versionCheckAsksTheServer() throws Exception {
        CheckVersionHelper helper = new CheckVersionHelper();
        helper.setCheckVersion(server.url() + CHECK);
        Version v = helper.getVersionInfo("key", "77");
        assertEquals(Version.UPDATE_OPTIONAL, (int) v.getUpgrade());
        assertEquals("2.1.0", v.getLatestver());
        assertEquals(server.mediaUrl("sohuplayer.apk"), v.getUpdateurl());
        assertEquals("new player", v.getUpdatetip());
        LocalServer.Request req = server.received(CHECK).get(0);
        assertEquals("key", req.params.get("api_key"));
        assertEquals("16", req.params.get("poid"));
        assertEquals("6", req.params.get("plat"));
        assertEquals("77", req.params.get("partner"));
        assertEquals("1.0", req.headers.get("User-agent"));
    }

    @Test
    public void downloadRenamesTheApkAndEnds() throws Exception {
        CheckVersionHelper.DOMAIN_USER = server.url() + "/mobile_user/";
        Recorder r = new Recorder();
        new SohuPlayerHelper(app).downloadApk("key", "pid", r);
        await(() -> r.success != null);
        assertTrue(r.started);
        assertFalse(r.progress.isEmpty());
        assertEquals(Boolean.TRUE, r.success);
        assertEquals(apk.getAbsolutePath(), r.path);
        assertEquals(40960, apk.length());
        assertFalse(temp.exists());
        assertEquals("pid", server.received(CHECK).get(0).params.get("partner"));
        assertEquals(1, server.received("/media/sohuplayer.apk").size());
    }

    @Test
    public void installedOrCachedApkEndsAtOnce() throws Exception {
        assertTrue(apk.createNewFile());
        Recorder r = new Recorder();
        new SohuPlayerHelper(app).downloadApk("key", "pid", r);
        assertEquals(Boolean.TRUE, r.success);
        assertEquals(apk.getAbsolutePath(), r.path);

        assertTrue(apk.delete());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.valsaro.player";
        shadowOf(app.getPackageManager()).installPackage(info);
        r = new Recorder();
        new SohuPlayerHelper(app).downloadApk("key", "pid", "2.0", server.url() + CHECK, null, null, r);
        assertEquals(Boolean.TRUE, r.success);
        assertFalse(r.started);
        assertTrue(server.received("/").isEmpty());
    }

    @Test
    public void theDefaultListenerOffersTheApkReadableNotWritableByOthers() throws Exception {
        Path path = apk.toPath();
        Files.createFile(path, PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")));
        new SohuPlayerHelper(app).downloadApk("key", "pid", null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("file://" + apk.getAbsolutePath(), intent.getDataString());
        await(() -> {
            try {
                return Files.getPosixFilePermissions(path).contains(PosixFilePermission.OTHERS_READ);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertFalse(Files.getPosixFilePermissions(path).contains(PosixFilePermission.OTHERS_WRITE));
    }

    @Test
    public void failedCheckOrDownloadEndsWithFailure() throws Exception {
        server.fault(CHECK, 500, "down");
        Recorder r = download();
        assertEquals(Boolean.FALSE, r.success);

        server.fault(CHECK, 0, null);
        server.fault("/media/sohuplayer.apk", 404, "gone");
        r = download();
        assertEquals(Boolean.FALSE, r.success);
        assertFalse(apk.exists());
    }

    @Test
    public void deleteRemovesTheApkElseTheTempFile() throws Exception {
        assertTrue(apk.createNewFile() && temp.createNewFile());
        SohuPlayerHelper helper = new SohuPlayerHelper(app);
        helper.deleteApkFile();
        assertFalse(apk.exists());
        assertTrue(temp.exists());
        helper.deleteApkFile();
        assertFalse(temp.exists());
    }

    @Test
    public void checkPlayerIsInstalled() {
        SohuPlayerHelper helper = new SohuPlayerHelper(app);
        assertFalse(helper.checkPlayerIsInstalled());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.valsaro.player";
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(helper.checkPlayerIsInstalled());
    }

    @Test
    public void playOneItemStartsTheOtherApp() {
        assertTrue(PlayAPI.play(app, new VideoInfo(11L, 22L).setTitle("t").setStartPosition(30), "key", 9));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("sohu.intent.action.PLAY", intent.getAction());
        assertEquals(0, intent.getIntExtra("extra_type", -1));
        assertEquals(11L, intent.getLongExtra("extra_sid", 0));
        assertEquals(22L, intent.getLongExtra("extra_vid", 0));
        assertEquals("t", intent.getStringExtra("extra_title"));
        assertEquals(30, intent.getIntExtra("extra_start_position", 0));
        assertEquals("key", intent.getStringExtra("extra_app_key"));
        assertEquals(9, intent.getIntExtra("extra_sub_partner", 0));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(PlayAPI.play(app, (VideoInfo) null, "key", 9));
    }

    @Test
    public void playAListSendsTypeFourAndTheItems() {
        List<VideoInfo> list = Arrays.asList(new VideoInfo("http://a/1.mp4"), new VideoInfo(5));
        assertTrue(PlayAPI.play(app, list, "key", 9));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(4, intent.getIntExtra("extra_type", -1));
        ArrayList<Bundle> items = intent.getParcelableArrayListExtra("extra_item_list");
        assertEquals(2, items.size());
        assertEquals("http://a/1.mp4", items.get(0).getString("extra_uri"));
        assertEquals(5, items.get(1).getInt("extra_tvid"));
        assertEquals("key", intent.getStringExtra("extra_app_key"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(PlayAPI.play(app, new ArrayList<VideoInfo>(), "key", 9));
    }

    @Test
    public void receiverPassesEndAndInterruptForItsAppKeyOnly() {
        final List<String> got = new ArrayList<>();
        PlayAPI.registerPlayListener(app, new IPlayListener() {
            public String getAppKey() {
                return "key";
            }

            public void onPlayEnd(VideoInfo vInfo, boolean isPlayNext) {
                got.add("end " + vInfo.getVid() + " " + isPlayNext);
            }

            public void onPlayInterrupt(VideoInfo vInfo, long playPosition) {
                got.add("interrupt " + vInfo.getVid() + " " + playPosition);
            }
        });
        app.sendBroadcast(new Intent("sohu.intent.action.PLAY_END").putExtra("extra_app_key", "key")
                .putExtra("extra_vid", 22L).putExtra("extra_is_over", true));
        app.sendBroadcast(new Intent("sohu.intent.action.PLAY_INTERRUPT").putExtra("extra_app_key", "other")
                .putExtra("extra_vid", 23L));
        app.sendBroadcast(new Intent("sohu.intent.action.PLAY_INTERRUPT").putExtra("extra_app_key", "key")
                .putExtra("extra_vid", 24L).putExtra("extra_start_position", 1500));
        shadowOf(Looper.getMainLooper()).idle();
        PlayAPI.unregisterPlayListener(app);
        assertEquals(Arrays.asList("end 22 true", "interrupt 24 1500"), got);
    }
}
