/*
 * Adapts a ValsaRoPlayer to the proxy hooks, building a type-2 play item for each ad URL and
 * starting playback at load time. Pause and resume both call playOrPause, so they toggle rather
 * than set a state. After clearPlayer only playStop, resumeAd and playing tolerate the null
 * player; the other methods need it set.
 */
package com.sohu.ott.ad;

import android.text.TextUtils;

import com.valsaro.base.config.PlayerSettings;
import com.valsaro.base.log.SdkLogger;
import com.valsaro.sdk.ValsaRoPlayer;
import com.valsaro.sdk.entity.SohuPlayitemBuilder;

public class AdPlayerProxySohu extends AdPlayerProxy{
    ValsaRoPlayer videoPlayer;

    public AdPlayerProxySohu(ValsaRoPlayer valsaRoPlayer) {
        this.videoPlayer = valsaRoPlayer;
    }

    @Override
    public void playStart() {
        // loadAd has already called play, so a later start repeats play on the same source.
        videoPlayer.play();
    }

    @Override
    public void pausePlayer() {
        videoPlayer.playOrPause();
    }

    @Override
    public void playStop() {
        if (videoPlayer!=null) {
            videoPlayer.stop(false);
        }
    }


    @Override
    public void resumeAd() {
        if (videoPlayer!=null) {
            videoPlayer.playOrPause();
        }
    }

    @Override
    public int getDuration() {
        return videoPlayer.getDuration();
    }

    @Override
    public void loadAd(String url) {
        if (!TextUtils.isEmpty(url)) {
            SdkLogger.d(" loadAd +url=" + url);
        }
        SohuPlayitemBuilder sohuPlayitemBuilder = new SohuPlayitemBuilder();
        sohuPlayitemBuilder.setOriginalUrl(url);
        sohuPlayitemBuilder.setType(2);
        sohuPlayitemBuilder.setDefinitionDefault(PlayerSettings.getPreferDefinition());
        videoPlayer.setDataSource(sohuPlayitemBuilder);
        videoPlayer.play();
    }

    @Override
    public void loadAd(String url, int start) {
        SohuPlayitemBuilder sohuPlayitemBuilder = new SohuPlayitemBuilder();
        sohuPlayitemBuilder.setOriginalUrl(url);
        sohuPlayitemBuilder.setStartPosition(start);
        sohuPlayitemBuilder.setType(2);
        videoPlayer.setDataSource(sohuPlayitemBuilder);
        videoPlayer.play();
        videoPlayer.seekTo(start);
    }

    @Override
    public boolean playing() {
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    @Override
    public int getCurrentPos() {
        return videoPlayer.getCurrentPosition();
    }

    @Override
    public void clearPlayer() {
        this.videoPlayer = null;
    }
}
