package com.sohu.ott.ad;

import android.content.Context;

/**
 * 广告视图容器
 */
public interface TrackingViewContainer {

    Context getContext();

    TrackingVideoView getTrackingView();

    void playContent();

    void onAdStartPlayAdContent();

    void onAdStartLoading();

    void onAdCountDown(int time);
}
