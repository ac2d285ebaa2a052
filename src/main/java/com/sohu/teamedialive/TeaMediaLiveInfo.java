package com.sohu.teamedialive;

import android.view.SurfaceView;

/**
 * 直播/录制的参数，native live_init 通过 JNI 读取各字段。
 */
public class TeaMediaLiveInfo {
    public int liveMode;
    public int liveType;
    public int videoBitrate;      // kbps
    public int audioBitrate;
    public long baseTime;         // us
    public SurfaceView surfaceView;
    public DataCallBack callback;

    public int iFrameInterval;
    public int frameRate;
    public int videoWidth;
    public int videoHeight;
    public int softEncode;
    public boolean isOpenFilter = false;
    public boolean isMirrorMode = false;
    public boolean isUseSTBeauty = false;

    public TeaMediaLiveInfo(int liveMode, int liveType, int videoBitrate, int audioBitrate, long baseTime,
                            SurfaceView surfaceView, DataCallBack callback) {
        this.liveMode = liveMode;
        this.liveType = liveType;
        this.videoBitrate = videoBitrate;
        this.audioBitrate = audioBitrate;
        this.baseTime = baseTime;
        this.surfaceView = surfaceView;
        this.callback = callback;
    }

    public void setIFrameInterval(int iFrameInterval) {
        this.iFrameInterval = iFrameInterval;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setSoftEncode(int softEncode) {
        this.softEncode = softEncode;
    }

    public void setOpenFilter(boolean isOpenFilter) {
        this.isOpenFilter = isOpenFilter;
    }

    public interface DataCallBack {
        void onMessageNotify(long what, long extra);

        void EncodedVideoDataCallBack(byte[] data, long length, long pts);

        void EncodedAudioDataCallBack(byte[] data, long length, long pts);
    }
}
