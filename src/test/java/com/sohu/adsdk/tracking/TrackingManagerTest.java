package com.sohu.adsdk.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sohu.adsdk.tracking.database.TrackingStore;
import com.sohu.adsdk.tracking.expose.Plugin_ExposeAction;
import com.sohu.adsdk.tracking.expose.Plugin_ExposeAdBoby;
import com.sohu.adsdk.tracking.expose.Plugin_VastTag;
import com.sohu.adsdk.tracking.model.TrackingItem;
import com.sohu.adsdk.upload.UploadPostData;
import com.sohu.adsdk.upload.db.ProcessDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingManagerTest {
    private LocalServer server;
    private Application app;
    private TrackingStore store;
    private TrackingManager manager;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        manager = TrackingManager.getInstance();
        manager.init(app);
        manager.init(app);
        store = new TrackingStore(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void save(String url) {
        manager.saveTracking2Db(Plugin_ExposeAdBoby.OAD, url, Plugin_VastTag.VAST_COMPLETE, Plugin_ExposeAction.EXPOSE_SHOW);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    @Test
    public void sentPingCarriesTheProcessCountAndLeavesNoRow() throws Exception {
        UploadPostData.init(app);
        UploadPostData.init(app);
        ProcessDao dao = new ProcessDao(app);
        assertEquals(2, dao.queryRandomProcess().getCount());

        save(server.url() + "/track/imp?u=http://x.sohu.com/");
        await(() -> dao.queryRandomProcess().getProcessName() == null);
        LocalServer.Request ping = server.received("/track/imp").get(0);
        assertEquals(app.getPackageName(), ping.params.get("pn"));
        assertEquals("2", ping.params.get("pc"));
        assertTrue(store.queryPending().isEmpty());
    }

    @Test
    public void failedPingIsStoredAndRetriedWhenTheServerRecovers() throws Exception {
        server.fault("/track/", 500, "down");
        save(server.url() + "/track/complete");
        await(() -> store.queryPending().size() == 1);
        assertEquals(1, store.queryPending().get(0).getUptimes());
        assertEquals(Plugin_VastTag.VAST_COMPLETE, store.queryPending().get(0).getVastTag());

        server.fault("/track/", 0, null);
        manager.uploadFaile();
        await(() -> store.queryPending().isEmpty());
        assertEquals(2, server.received("/track/complete").size());
    }

    @Test
    public void redirectsAreFollowedUpToTenHops() throws Exception {
        String target = server.url() + "/track/target";
        save(server.url() + "/redirect?n=10&to=" + URLEncoder.encode(target, "UTF-8"));
        await(() -> server.received("/track/target").size() == 1);

        save(server.url() + "/redirect?n=11&to=" + URLEncoder.encode(target, "UTF-8"));
        await(() -> store.queryPending().size() == 1);
        assertEquals(target, store.queryPending().get(0).getUrl());
        assertEquals(1, server.received("/track/target").size());
        assertEquals(21, server.received("/redirect").size());
    }

    @Test
    public void retryKeepsRowsOfflineAndDropsExpiredOnes() throws Exception {
        long twoDaysAgo = System.currentTimeMillis() / 1000 - 2 * 24 * 60 * 60;
        store.insert(item("http://i.go.sohu.com/imp?status=0&timetag=" + twoDaysAgo));
        store.insert(item(server.url() + "/track/late"));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        manager.uploadFaile();
        Thread.sleep(200);
        assertEquals(2, store.queryPending().size());

        shadowOf(cm).setActiveNetworkInfo(online);
        manager.uploadFaile();
        await(() -> store.queryPending().isEmpty());
        assertEquals(1, server.received("/").size());
    }

    private static TrackingItem item(String url) {
        TrackingItem item = new TrackingItem();
        item.setUrl(url);
        item.setBody(Plugin_ExposeAdBoby.PAD);
        item.setVastTag(Plugin_VastTag.VAST_IMPRESSION);
        item.setExposeAction(Plugin_ExposeAction.EXPOSE_SHOW);
        return item;
    }
}
