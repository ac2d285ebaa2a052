/*
 * Holds a lazily created singleton that builds one ad player proxy at a time, choosing between a
 * ValsaRoPlayer-backed proxy and a VideoView-backed proxy from the selectLocalPlayer flag.
 * initPlayer must run before getAdPlayerProxy returns non-null. releasePlayer stops and clears the
 * proxy and drops the singleton, so the next getInstance builds a fresh manager with the flag back
 * at false.
 */
package com.sohu.ott.ad;

import android.os.Build;
import android.widget.VideoView;

import com.valsaro.base.log.SdkLogger;
import com.valsaro.sdk.ValsaRoPlayer;

/**
 * 统一播放器的获取方式，增加广告播放逻辑的统一管理
 */
public class AdPlayerManager {
    private static AdPlayerManager instance;
    private AdPlayerProxy adPlayerProxy;
    //选择本地的播放器
    private boolean selectLocalPlayer = false;
    private AdPlayerManager() {
    }

    public static AdPlayerManager getInstance() {
        // Double-checked creation: the second null test inside the lock keeps two threads that
        // both saw null from each constructing a manager.
        if (instance == null) {
            synchronized (AdPlayerManager.class) {
                if (instance == null) {
                    instance = new AdPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * With the flag false (the default), wraps valsaRoPlayer and ignores videoView and the
     * callback. With it true, wraps videoView, which must be non-null because the system proxy's
     * constructor registers a listener on it, and passes the callback through. An earlier proxy is
     * replaced, not released.
     */
    public void initPlayer(ValsaRoPlayer valsaRoPlayer, VideoView videoView, AdPlayerProxySystem.OnPreparedCallback onPreparedCallback) {
        if (selectSohuPlayer()) {
            SdkLogger.d("Use SOHU Player for AD! ");
            adPlayerProxy = new AdPlayerProxySohu(valsaRoPlayer);
        } else {
            SdkLogger.d("Use system Player for AD! ");
            adPlayerProxy = new AdPlayerProxySystem(videoView);
            ((AdPlayerProxySystem) adPlayerProxy).setOnPreparedCallback(onPreparedCallback);
        }
    }

    public boolean selectSohuPlayer() {
        return !selectLocalPlayer ;
    }

    public void setSelectLocalPlayer(boolean selectLocalPlayer){
        this.selectLocalPlayer = selectLocalPlayer;
    }

    /**
     * True when any of three build fingerprints matches; null ID, MODEL and MANUFACTURER become
     * empty strings for the first two checks.
     */
    private static boolean sohuPlayerDevice() {
        String id = Build.ID != null ? Build.ID : "";
        String model = Build.MODEL != null ? Build.MODEL : "";
        String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
        boolean isChangHong = id.contains("KOT49H") && model.contains("ChangHong Android TV");
        boolean isSkyworth = manufacturer.equals("Skyworth") && model.contains("8H87 G7200");
        boolean isKonka = Build.MANUFACTURER.startsWith("Konka") && Build.MODEL.endsWith("2992");
        return isChangHong || isSkyworth || isKonka;
    }

    public AdPlayerProxy getAdPlayerProxy() {
        return adPlayerProxy;
    }

    /**
     * Order matters: the proxy is stopped while it still holds its player, the system proxy is
     * returned to UNINIT and its callback detached, and only then does clearPlayer drop the player
     * reference.
     */
    public void releasePlayer() {
        if (adPlayerProxy != null) {
            adPlayerProxy.stopPlayback();
            if (adPlayerProxy instanceof AdPlayerProxySystem) {
                ((AdPlayerProxySystem) adPlayerProxy).resetState();
                ((AdPlayerProxySystem) adPlayerProxy).setOnPreparedCallback(null);
            }
            adPlayerProxy.clearPlayer();
            adPlayerProxy = null;
        }
        // Clearing the singleton also discards selectLocalPlayer, so a local-player choice must be
        // set again after each release.
        instance = null;
    }
}
