package com.sohu.player;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.SurfaceView;
import android.view.TextureView;

import com.sohu.player.glcommon.EglCore;

/**
 * GL 渲染线程（同 GLSurfaceView 的 GLThread）：在播放 view 的 surface 上建 EGL，
 * 依次调用 ValsaRoRender 的 onSurfaceCreated / resize / onNativeDrawFrame 并交换缓冲。
 */
public class SohuRenderThread extends Thread implements ValsaRoRender.RenderCallback {
    private static final String TAG = "SohuRenderThread";
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;
    private static final long FRAME_INTERVAL_MS = 16;

    private final Object mLock = new Object();
    private final Object mNativeWindow;
    private ValsaRoRender mRenderer;
    private EglCore mEglCore;
    private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;
    private boolean mHaveEgl = false;
    private boolean mGLES20 = true;

    private int mRenderMode = RENDERMODE_WHEN_DIRTY;
    private boolean mHasSurface = false;
    private boolean mSizeChanged = false;
    private boolean mRequestRender = true;
    private boolean mShouldExit = false;
    private int mWidth;
    private int mHeight;

    public SohuRenderThread(TextureView view, SurfaceTexture surfaceTexture) {
        super(TAG);
        mNativeWindow = surfaceTexture != null ? surfaceTexture : view.getSurfaceTexture();
    }

    public SohuRenderThread(SurfaceView view) {
        super(TAG);
        mNativeWindow = view.getHolder();
    }

    public void setRenderer(ValsaRoRender renderer) {
        mRenderer = renderer;
        start();
    }

    public void setRenderMode(int renderMode) {
        synchronized (mLock) {
            mRenderMode = renderMode;
            mLock.notifyAll();
        }
    }

    public boolean enableGLES20() {
        return mGLES20;
    }

    public void surfaceCreated() {
        synchronized (mLock) {
            mHasSurface = true;
            mLock.notifyAll();
        }
    }

    public void surfaceChanged(int width, int height) {
        synchronized (mLock) {
            mWidth = width;
            mHeight = height;
            mSizeChanged = true;
            mRequestRender = true;
            mLock.notifyAll();
        }
    }

    // 等渲染线程放开 surface 后才返回
    public void surfaceDestroyed() {
        synchronized (mLock) {
            mHasSurface = false;
            mLock.notifyAll();
            while (mHaveEgl && isAlive()) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public void requestExitAndWait() {
        synchronized (mLock) {
            mShouldExit = true;
            mLock.notifyAll();
        }
        if (Thread.currentThread() == this) {
            return;
        }
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void requestRender() {
        synchronized (mLock) {
            mRequestRender = true;
            mLock.notifyAll();
        }
    }

    @Override
    public void run() {
        try {
            guardedRun();
        } catch (InterruptedException e) {
            DLog.v(TAG, "render thread interrupted");
        } catch (RuntimeException e) {
            mGLES20 = false;
            DLog.e(TAG, "render thread exit: " + e.toString());
        } finally {
            synchronized (mLock) {
                releaseEgl();
                mLock.notifyAll();
            }
        }
    }

    private void guardedRun() throws InterruptedException {
        while (true) {
            boolean created = false;
            boolean sizeChanged;
            int width;
            int height;
            synchronized (mLock) {
                while (true) {
                    if (mShouldExit) {
                        return;
                    }
                    if (!mHasSurface && mHaveEgl) {
                        releaseEgl();
                        mLock.notifyAll();
                    }
                    if (mHasSurface && (!mHaveEgl || mSizeChanged || mRequestRender)) {
                        break;
                    }
                    if (mHasSurface && mRenderMode == RENDERMODE_CONTINUOUSLY) {
                        mLock.wait(FRAME_INTERVAL_MS);
                        if (mHasSurface && !mShouldExit) {
                            break;
                        }
                    } else {
                        mLock.wait();
                    }
                }
                if (!mHaveEgl) {
                    mEglCore = new EglCore(null, 0);
                    mEglSurface = mEglCore.createWindowSurface(mNativeWindow);
                    mEglCore.makeCurrent(mEglSurface);
                    mHaveEgl = true;
                    mSizeChanged = true;
                    created = true;
                }
                sizeChanged = mSizeChanged;
                width = mWidth;
                height = mHeight;
                mSizeChanged = false;
                mRequestRender = false;
            }
            // 回调不持有 mLock：ValsaRoRender 持自身锁时会调 requestRender()
            if (created) {
                mRenderer.onSurfaceCreated(null, null);
            }
            if (sizeChanged) {
                mRenderer.resize(width, height);
            }
            mRenderer.onNativeDrawFrame();
            mEglCore.swapBuffers(mEglSurface);
        }
    }

    private void releaseEgl() {
        if (mEglCore != null) {
            if (mEglSurface != EGL14.EGL_NO_SURFACE) {
                mEglCore.releaseSurface(mEglSurface);
            }
            mEglCore.release();
            mEglCore = null;
        }
        mEglSurface = EGL14.EGL_NO_SURFACE;
        mHaveEgl = false;
    }
}
