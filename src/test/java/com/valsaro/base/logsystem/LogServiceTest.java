package com.valsaro.base.logsystem;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.valsaro.base.logsystem.bean.LogItem;
import com.valsaro.base.logsystem.bean.PlayQualityLogItem;
import com.valsaro.base.logsystem.bean.VideoPlayLogItem;
import com.valsaro.base.logsystem.storage.UserActionStorage;
import com.valsaro.partner.ActionLogItem;
import com.valsaro.partner.DeviceConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File logDir = new File(context.getFilesDir(), "logger");
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        LogService.DOMAIN_API_OTT_ACTION = server.url() + "/action.gif?";
        LogService.DOMAIN_API_OTT_DEVICE = server.url() + "/mcc.gif?";
        LogService.PV_HOST = server.url();
        DeviceConstant.getInstance().generateGID(context);
        // the singleton outlives the test, while Robolectric resets the main looper and the files dir: a new one
        Constructor<LogService> constructor = LogService.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = LogService.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
        LogService.getInstance().init(context);
        shadowOf(getMainLooper()).idle(); // the first send round, with nothing stored
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachItemTypeReachesTheServer() throws Exception {
        logOneOfEach();
        assertEquals(DeviceConstant.getInstance().getGID(), received("/mcc.gif").params.get("uid"));
        assertBeacons();
    }

    @Test
    public void unsentItemsAreStoredThenResentEveryTwoMinutes() throws Exception {
        server.stop();
        logOneOfEach();
        waitFor(() -> logDir.list() != null && logDir.list().length == 3);
        server.restart();
        shadowOf(getMainLooper()).idleFor(2, TimeUnit.MINUTES);
        waitFor(() -> logDir.list().length == 0);
        assertBeacons();
    }

    @Test
    public void storageWritesAndReadsBackItsItems() throws Exception {
        File dir = new File(context.getCacheDir(), "storage");
        UserActionStorage storage = new UserActionStorage(1);
        storage.setBaseDir(dir.getPath());
        ActionLogItem item = new ActionLogItem();
        item.setType("c1");
        item.setStype("s2");
        storage.store(item);
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".ua"));
        List<LogItem> read = storage.readLogItemsFromFile(files[0]);
        assertEquals(item.toUrl(), read.get(0).toUrl());
    }

    private void logOneOfEach() throws Exception {
        ActionLogItem action = new ActionLogItem();
        action.setType("c1");
        action.setStype("s2");
        Logger.log(action);
        VideoPlayLogItem vv = new VideoPlayLogItem();
        vv.setVideoId("1001");
        vv.setMsg("playCount");
        Logger.log(vv);
        PlayQualityLogItem pq = new PlayQualityLogItem();
        pq.setCode("8");
        pq.setDuFile(URLEncoder.encode("http://cdn/a b.mp4", "UTF-8"));
        Logger.log(pq);
    }

    private void assertBeacons() throws Exception {
        LocalServer.Request action = received("/action.gif");
        assertEquals("c1", action.params.get("type"));
        assertEquals("s2", action.params.get("stype"));
        LocalServer.Request vv = received("/vv.gif");
        assertEquals("1001", vv.params.get("vid"));
        assertEquals("playCount", vv.params.get("msg"));
        LocalServer.Request pq = received("/pq.gif");
        assertEquals("8", pq.params.get("code"));
        assertEquals("http://cdn/a b.mp4", pq.params.get("duFile")); // encoded once, by the caller
    }

    private LocalServer.Request received(String path) throws Exception {
        waitFor(() -> !server.received(path).isEmpty());
        assertEquals(path, 1, server.received(path).size());
        return server.received(path).get(0);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
