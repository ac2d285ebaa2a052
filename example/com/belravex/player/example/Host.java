/*
 * The host program's part, as the TV mid-player does it: it starts the local replacement server and points the
 * SDK's hosts at it, installs the sofa engine (the stand-in built from stubs/native) where the host installs it,
 * loads the plug-in module, creates the player class the module registered and records the events it gets.
 * Used by HostExample and by the end-to-end tests.
 */
package com.belravex.player.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belravex.player.core.DynamicMoudle;
import com.belravex.player.core.MediaPlayerInterface;
import com.belravex.player.info.PlayInfo;
import com.belravex.player.third.SohuModule;
import com.sohu.ott.ad.AdUtil;
import com.sohu.ott.ads.sdk.SdkFactory;
import com.valsaro.base.api.SohuPlayerClient;
import com.valsaro.base.flows.VideoPlayFlow;
import com.valsaro.base.logsystem.LogService;
import com.valsaro.base.manager.PlayerManager;
import com.valsaro.player.plugin.CheckVersionHelper;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalServer;

public class Host {
    public static final String APP_KEY = "local-app-key";
    private static LocalServer sServer;

    public final LocalServer server;
    public final Activity activity;
    public final FrameLayout layout;
    /** Every host event as "code" or "code {bundle}", in order. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public MediaPlayerInterface player;
    private final Set<SurfaceView> created = new HashSet<>();

    private Host(LocalServer server, Activity activity) {
        this.server = server;
        this.activity = activity;
        this.layout = new FrameLayout(activity);
        activity.setContentView(layout);
    }

    /** Starts the server once per run, installs the engine and loads the plug-in, then runs the main looper. */
    public static Host start() throws Exception {
        if (sServer == null) {
            sServer = LocalServer.start();
        }
        String url = sServer.url();
        SohuPlayerClient.API_HOST = url;
        LogService.PV_HOST = url;
        LogService.DOMAIN_API_OTT_ACTION = url + "/action.gif?";
        LogService.DOMAIN_API_OTT_DEVICE = url + "/mcc.gif?";
        CheckVersionHelper.DOMAIN_USER = url + "/mobile_user/";
        AdUtil.host = url + "/m";
        AdUtil.AD_API_URL = url + LocalServer.OTT + "/common/getConfigInfo.json";

        Host host = new Host(sServer, Robolectric.buildActivity(Activity.class).setup().get());
        File lib = new File(host.activity.getFilesDir(), "sohu/libs/libsofaplayer.so");
        lib.getParentFile().mkdirs();
        // linked, not copied: every run's files dir leads to one file, which the JVM loads once
        lib.delete();
        Files.createSymbolicLink(lib.toPath(), new File("target/native/libsofaplayer.so").getAbsoluteFile().toPath());

        // a new process of the host: the module is loaded afresh
        ReflectionHelpers.setStaticField(SohuModule.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SdkFactory.class, "prepared", false);
        // and so is the SDK: its player manager times controls, and its play flow signs plays, on the reset clock
        ReflectionHelpers.setStaticField(PlayerManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(VideoPlayFlow.class, "_instance", null);
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", APP_KEY);
        SohuModule.getInstance().init(host.activity.getApplicationContext(), true, lib.getParent(), params);
        host.idle(100);
        return host;
    }

    /** Creates the player class the module registered and initialises it in the host layout. */
    public MediaPlayerInterface createPlayer() throws Exception {
        player = DynamicMoudle.getPlayerClass("sohu").newInstance();
        player.init(activity, layout, (event, data) -> events.add(event + (data == null ? "" : " " + data)), null);
        return player;
    }

    public static PlayInfo playInfo(String vid, boolean vip, String supplyType) {
        PlayInfo info = new PlayInfo();
        info.cid = "5001";
        info.vid = vid;
        info.definition = 2;
        info.isVip = vip;
        info.supplyType = supplyType;
        info.userInfo = new PlayInfo.UserInfo();
        info.userInfo.userId = vip ? "vip-user" : "user";
        return info;
    }

    /** Runs the main looper and the engines' threads until an event with this code arrived, or the time is up. */
    public boolean runUntil(String code, long maxMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < deadline) {
            for (String e : events) {
                if (e.equals(code) || e.startsWith(code + " ")) {
                    return true;
                }
            }
            Thread.sleep(20);
            idle(100);
        }
        return false;
    }

    /** Advances the main looper's clock; fires the surface callbacks Robolectric does not fire. */
    public void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        createSurfaces(layout);
    }

    private void createSurfaces(View v) {
        if (v instanceof SurfaceView && created.add((SurfaceView) v)) {
            SurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks()) {
                cb.surfaceCreated(holder);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                createSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** What the host does at exit. */
    public void exit() {
        if (player != null) {
            player.stop(true);
            player.destroy(true);
        }
        SohuModule.getInstance().unInitSdk();
    }
}
