/*
 * Stand-in for the host program's (the TV mid-player's) player interface.
 * Only the methods the sohu plug-in implements; the real host ships this type.
 */
package com.belravex.player.core;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.belravex.player.ChannelInfoListener;
import com.belravex.player.info.LanguageItem;
import com.belravex.player.info.PlayInfo;

import java.util.List;
import java.util.Map;

public interface MediaPlayerInterface {
    void initSdk();

    void unInitSdk();

    void setConfigBeforeInit(Map<String, Object> config);

    void init(Context context, FrameLayout layout, MediaEventCallback cb, Rect rect);

    void destroy(boolean bFinish);

    void setDataSourceAndPlay(PlayInfo playInfo);

    void setDataSourceAndPlay(String url, long startPos);

    boolean isPlaying();

    boolean isPaused();

    boolean isSeekable();

    void resume();

    void pause();

    void stop(boolean bClear);

    long getTime();

    void setTime(long time);

    long getLength();

    int getVideoWidth();

    int getVideoHeight();

    void setPlaySpeedRatio(float ratio);

    void pauseWithoutAD();

    void setVideoRegion(int x, int y, int w, int h);

    void setDisplayMode(int size, boolean isBroken);

    int getDisplayMode();

    void setPlayerOnActionADScene(boolean isOnADScene);

    void switchDefinition(int definition);

    boolean isSupportFeature(int feature);

    void notifyChannelInfo(String channelInfo, ChannelInfoListener listener);

    int getCurrentSpeed();

    boolean onAdKeyEvent(int keyCode, KeyEvent event);

    String getType();

    LanguageItem getCurrentLanguage();

    List<LanguageItem> getLanguages();

    void changeLanguage(LanguageItem item);

    void setPreferLangCode(String preferLangCode);

    boolean isSupportPlaySpeed();

    void markIsFullScreen(boolean isFullScreen);

    Bundle getMediaPlayerDownloawInfo();
}
