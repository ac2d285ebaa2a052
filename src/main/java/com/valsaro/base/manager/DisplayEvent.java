package com.valsaro.base.manager;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.valsaro.base.player.BasePlayer;

/**
 * 显示事件
 */
public class DisplayEvent {
    public interface OnEventListener {
        void onRenderVideoFrame(Bitmap bitmap, Rect cropRect);

        void onVideoSizeChanged(BasePlayer mediaPlayer, int width, int height);
    }
}
