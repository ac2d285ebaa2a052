package com.sohu.adsdk.coreservice.networkservice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SohuADQueryDataRequestTest {

    /** 子类给出解析，基类的 parseNetworkResponse 返回 null */
    static class StringQuery extends SohuADQueryDataRequest<String> {
        StringQuery(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(url, listener, errorListener);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            return Response.success(new String(response.data, StandardCharsets.UTF_8),
                    HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Test
    public void queueDeliversTheServedBodyOnTheMainLooper() throws Exception {
        LocalServer server = LocalServer.start();
        try {
            AtomicReference<Object> result = new AtomicReference<>();
            SohuADNetWorkService.initNetWorkService(RuntimeEnvironment.getApplication())
                    .add(new StringQuery(server.url() + LocalServer.OTT + "/common/getPlayerConfig.json",
                            result::set, result::set));
            long deadline = System.currentTimeMillis() + 5000;
            while (result.get() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(String.valueOf(result.get()), String.valueOf(result.get()).contains("\"status\":0"));
            assertTrue(RuntimeEnvironment.getApplication().getCacheDir().toPath().resolve("shadsdk").toFile().isDirectory());
        } finally {
            server.stop();
        }
    }
}
