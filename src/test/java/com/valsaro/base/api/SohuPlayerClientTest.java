package com.valsaro.base.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valsaro.base.api.exception.SohuParseException;
import com.valsaro.base.api.exception.SohuPlayerException;
import com.valsaro.base.api.exception.SohuSecurityException;
import com.valsaro.base.utils.AppContext;
import com.valsaro.partner.MKeyData;
import com.valsaro.partner.PlayInfoData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SohuPlayerClientTest {
    private static final String PLAY_INFO = LocalServer.OTT + "/video/getPlayInfo.json";
    private LocalServer server;
    private SohuPlayerClient client;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        SohuPlayerClient.API_HOST = server.url();
        AppContext.init(RuntimeEnvironment.getApplication());
        client = AppContext.getInstance().getPlayerClient();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void playInfoOfACatalogVideo() throws Exception {
        PlayInfoData data = client.request(SohuPlayerClient.getPlayInfoRequest(1001, false));
        assertEquals(0, data.getStatus());
        assertEquals(8, data.getData().tvLength);
        assertEquals(2, data.getData().tvStartTime);
        assertEquals(3, data.getData().getPlayInfo().size());
        assertEquals(server.playUrl("v1001_high.mp4"), data.getData().getPlayInfo().get(1).getUrl());
        assertEquals(1, data.getData().getPlayInfo().get(1).getVersionId());
        assertEquals("1920x1080", data.getData().getLogoInfo().dimension);
        assertEquals("1001", server.received(PLAY_INFO).get(0).params.get("vid"));

        PlayInfoData unknown = client.request(SohuPlayerClient.getPlayInfoRequest(42, false));
        assertTrue(unknown.getStatus() != 0);
        assertNull(unknown.getData());
    }

    @Test
    public void mkeyIssuedToAVipAndRefusedOtherwise() throws Exception {
        MKeyData issued = client.request(SohuPlayerClient.getMKeyRequset("key", "vip-user", "", 5002, 1002, 0));
        assertEquals(0, issued.getStatus());
        assertEquals(32, issued.getData().getMkey().length());

        MKeyData refused = client.request(SohuPlayerClient.getMKeyRequset("key", "someone", "", 5002, 1002, 0));
        assertEquals(41716, refused.getStatus());
        assertEquals("invalid uid", refused.getMessage());
        assertNull(refused.getData());
    }

    @Test
    public void failuresMapToTheirExceptions() throws Exception {
        server.fault(PLAY_INFO, 401, "");
        expect(SohuSecurityException.class);
        server.fault(PLAY_INFO, 500, "boom");
        expect(SohuPlayerException.class);
        server.fault(PLAY_INFO, 200, "<html>not json</html>");
        expect(SohuParseException.class);
        server.fault(PLAY_INFO, 0, null);
        server.stop();
        expect(IOException.class);
    }

    private void expect(Class<? extends Exception> type) {
        try {
            client.request(SohuPlayerClient.getPlayInfoRequest(1001, false));
            fail("expected " + type.getSimpleName());
        } catch (Exception e) {
            assertTrue(e.toString(), type.isInstance(e));
        }
    }
}
