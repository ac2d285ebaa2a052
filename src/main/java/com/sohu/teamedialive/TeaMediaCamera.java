package com.sohu.teamedialive;

import android.app.Activity;

/**
 * 采集摄像头的状态（前后置、闪光灯、美颜、镜像、编码颜色格式）；摄像头本身由 native 打开。
 */
public class TeaMediaCamera {
    private static TeaMediaCamera instance = null;

    private Activity mActivity;
    private boolean isFrontCamera = true;
    private boolean isFlashLightOn = false;
    private boolean isShowBeautyFace = true;
    private boolean isMirrorMode = false;
    private boolean isUseOurBeauty = true;
    private int mColorFormat;

    public static synchronized TeaMediaCamera getInstance() {
        if (instance == null) {
            instance = new TeaMediaCamera();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void rotateCamera() {
        isFrontCamera = !isFrontCamera;
    }

    public void toggleCameraFlashLight() {
        isFlashLightOn = !isFlashLightOn;
    }

    public void toggleFilterMode() {
        setShowBeautyFace(!isShowBeautyFace);
    }

    public void setMirrorMode(boolean isMirror) {
        isMirrorMode = isMirror;
        Preview.setIsMirrorMode(isMirror);
    }

    public void setDefaultMirrorMode(boolean isMirror) {
        setMirrorMode(isMirror);
    }

    public void setShowBeautyFace(boolean isShow) {
        isShowBeautyFace = isShow;
        Preview.setIsShowBeautyFace(isShow);
    }

    public void setUseOurBeauty(boolean isUse) {
        isUseOurBeauty = isUse;
    }

    // 视频编码器选定的颜色格式，摄像头数据按它转换
    public void setColor(int colorFormat) {
        mColorFormat = colorFormat;
    }

    // 一帧摄像头 YUV 交给视频编码器
    public static native void OnYuvData(byte[] data, int size, long pts);
}
