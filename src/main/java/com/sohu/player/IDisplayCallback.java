package com.sohu.player;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

/**
 * 播放 view 的 surface 变化通知，由应用实现并通过 setDisplayCallback() 设置。
 */
public interface IDisplayCallback {
    void surfaceCreated(SurfaceHolder holder);

    void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

    void surfaceDestoryed(SurfaceHolder holder);

    void textureCreated(SurfaceTexture surfaceTexture);

    void textureChanged(SurfaceTexture surfaceTexture, int width, int height);

    void textureDestoryed(SurfaceTexture surfaceTexture);
}
