package com.sohu.adsdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.sohu.adsdk.webview.utils.ActionUtil;
import com.sohu.adsdk.webview.utils.SohuWebViewConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SohuAdActivityTest {
    private static final String PAGE = "http://localhost/landing";

    @Test
    public void forwardRoutesEachKindOfLink() {
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(ActionUtil.forward(app, PAGE, false, null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SohuAdActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PAGE, started.getStringExtra(SohuAdActivity.PARAMS_URL));
        assertFalse(started.getBooleanExtra(SohuAdActivity.PARAMS_SUPPORT_DEEPLINK, true));

        assertTrue(ActionUtil.forward(app, "sv://x?action=3&url=" + PAGE));
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(PAGE, started.getDataString());

        Map<String, Object> got = new HashMap<>();
        assertTrue(ActionUtil.forward(app, "shdownload://x?pkg=a.b&apk=" + PAGE, (type, data) -> {
            got.put(type.name(), data);
            return true;
        }));
        Map<String, String> query = new HashMap<>();
        query.put("pkg", "a.b");
        query.put("apk", PAGE);
        assertEquals(query, got.get("DOWNLOAD"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pageLoadsItsUrlAndAnswersJsPrompts() throws Exception {
        SohuWebViewConst.UserAgent = "SohuAdSDK/1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SohuAdActivity.class)
                .putExtra(SohuAdActivity.PARAMS_URL, PAGE);
        SohuAdActivity activity = Robolectric.buildActivity(SohuAdActivity.class, intent).setup().get();
        WebView webView = findWebView(activity.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" SohuAdSDK/1"));

        JsPromptResult result = new JsPromptResult(r -> { });
        assertTrue(shadow.getWebChromeClient().onJsPrompt(webView, PAGE,
                "{\"method\":\"getInfo\",\"callback\":\"cb\",\"actionId\":\"7\"}", "", result));
        for (int i = 0; i < 200 && !shadow.getLastLoadedUrl().startsWith("javascript:"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("javascript:cb(\"7\",\"{\\\"code\\\":-1,\\\"msg\\\":\\\"unsupported\\\",\\\"method\\\":\\\"getInfo\\\"}\")",
                shadow.getLastLoadedUrl());

        assertFalse(shadow.getWebChromeClient().onJsPrompt(webView, PAGE, "hello", "", result));
    }

    @Test
    public void pageGetsNoLocationAndNoWayPastACertificateError() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SohuAdActivity.class)
                .putExtra(SohuAdActivity.PARAMS_URL, PAGE);
        SohuAdActivity activity = Robolectric.buildActivity(SohuAdActivity.class, intent).setup().get();
        WebView webView = findWebView(activity.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(webView);

        List<Boolean> allowed = new ArrayList<>();
        shadow.getWebChromeClient().onGeolocationPermissionsShowPrompt(PAGE, (origin, allow, retain) -> allowed.add(allow));
        assertEquals(Arrays.asList(false), allowed);

        // 证书过期：无论点哪个按钮，页面只会被取消加载
        List<String> calls = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                calls.add("proceed");
            }

            @Override
            public void cancel() {
                calls.add("cancel");
            }
        };
        shadow.getWebViewClient().onReceivedSslError(webView, handler,
                new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, PAGE));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cancel"), calls);
    }

    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
