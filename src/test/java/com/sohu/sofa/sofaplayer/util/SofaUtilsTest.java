package com.sohu.sofa.sofaplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.sohu.sofa.sofaplayer.listener.OnClearCacheListener;
import com.sohu.sofa.sofaplayer.listener.OnRequestFreeDataListener;
import com.sohu.sofa.sofaplayer.retrofit.RetrofitManager;
import com.sohu.sofa.sofaplayer_java.SofaMediaPlayerOptions;
import com.valsaro.base.utils.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SofaUtilsTest {
    // RetrofitManager takes Constants.sApiDomain once: one server for the whole sandbox
    private static LocalServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        if (server == null) {
            server = LocalServer.start();
            Constants.sApiDomain = server.url();
            FreeDataRequestUtil.FREE_DATA_HOST = server.url() + "/";
        }
        server.clearReceived();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void playerOptionsArePersisted() {
        SofaMediaPlayerOptions options = SofaMediaPlayerOptions.defaultOptions().setLoop(3).setRenderType(2);
        SettingUtils.updateMediaPlayerOptions(options);
        SofaMediaPlayerOptions stored = new Gson().fromJson(SpUtils.getSofaMediaPlayerOptions(),
                SofaMediaPlayerOptions.class);
        assertEquals(3, stored.getLoop());
        assertEquals(3, SettingUtils.getMediaPlayerOptions().getLoop());
        assertEquals(1, SettingUtils.getMediaPlayerOptions().getRenderType());
        // the base info flags have keys of their own: the stored options stay as they are
        assertFalse(SpUtils.getBaseInfoUploaded());
        SpUtils.setBaseInfoGender(1);
        assertEquals(3, new Gson().fromJson(SpUtils.getSofaMediaPlayerOptions(), SofaMediaPlayerOptions.class).getLoop());
        // the options stay cached in this JVM: back to the defaults for the players of other tests
        SettingUtils.updateMediaPlayerOptions(SofaMediaPlayerOptions.defaultOptions());

        SettingUtils.setIsEnableFreeData(true);
        assertTrue(SpUtils.getIsEnableFreeData());
    }

    @Test
    public void removeHostKeepsPathAndQuery() {
        assertEquals("live/a:b.m3u8?t=1:2", Utils.removeHost("http://127.0.0.1/live/a:b.m3u8?t=1:2"));
        assertEquals("live/a:b.m3u8", Utils.removeHost("127.0.0.1:8080/live/a:b.m3u8"));
    }

    @Test
    public void cacheSizeAndClear() throws Exception {
        File dir = new File(Constants.CACHE_PATH, "item");
        dir.mkdirs();
        Files.write(new File(dir, "a.ts").toPath(), new byte[512 * 1024]);
        Files.write(new File(Constants.CACHE_PATH, "b.ts").toPath(), new byte[512 * 1024]);
        float[] size = {-1};
        FileUtils.getCacheSize(s -> size[0] = s);
        await(() -> size[0] >= 0);
        assertEquals(1f, size[0], 0.0001f);

        boolean[] cleared = {false};
        FileUtils.clearCache(new OnClearCacheListener() {
            @Override
            public void onClearCacheSuccess() {
                cleared[0] = true;
            }

            @Override
            public void onClearCacheError() {
                fail();
            }
        });
        await(() -> cleared[0]);
        size[0] = -1;
        FileUtils.getCacheSize(s -> size[0] = s);
        await(() -> size[0] >= 0);
        assertEquals(0f, size[0], 0f);
    }

    private static List<Object> requestFreeUrl(String url) throws InterruptedException {
        List<Object> got = new ArrayList<>();
        FreeDataRequestUtil.requestFreeUrl(url, new OnRequestFreeDataListener() {
            @Override
            public void onRequestSucc(String freeUrl) {
                got.add(freeUrl);
            }

            @Override
            public void onRequestError(Throwable throwable) {
                got.add(throwable);
            }
        });
        await(() -> !got.isEmpty());
        return got;
    }

    @Test
    public void freeDataUrlComesFromTheServer() throws Exception {
        List<Object> got = requestFreeUrl(server.mediaUrl("v1001_high.mp4") + "?vid=1001");
        assertTrue(String.valueOf(got), ((String) got.get(0)).startsWith(server.mediaUrl("v1001_high.mp4") + "?enkey="));
        LocalServer.Request r = server.received("/if5ax/").get(0);
        assertEquals("10000000000", r.params.get("userid"));
        assertEquals("127.0.0.1", r.params.get("spip"));
    }

    @Test
    public void freeDataErrorsReachTheListener() throws Exception {
        assertTrue(requestFreeUrl(server.mediaUrl("none.mp4") + "?vid=1").get(0) instanceof Throwable);
        server.fault("/if5ax/", 500, "down");
        try {
            assertTrue(requestFreeUrl(server.mediaUrl("v1001_high.mp4") + "?vid=1001").get(0) instanceof Throwable);
        } finally {
            server.fault("/if5ax/", 0, null);
        }
    }

    @Test
    public void feedPagesThroughTheCatalog() {
        assertNotNull(RetrofitManager.INSTANCE.getHttpApi().fetchFeed(1).blockingFirst());
        assertEquals("1", server.received("/v1/video/getFeedStream").get(0).params.get("cursor"));
        try {
            RetrofitManager.INSTANCE.getHttpApi().fetchFeed(99).blockingFirst();
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
