/*
 * Draws camera frames arriving through a SurfaceTexture into a GLSurfaceView and leaves the shader
 * work to a Preview. onSurfaceCreated builds the Preview, wraps its external texture in a
 * SurfaceTexture and hands that to the RenderListener. Each frame latches the newest image and
 * lets Preview draw. A resize fits a centred viewport with the preview's aspect ratio and passes
 * its size to Preview. Set the preview size before the surface is sized, and call methods that
 * forward to mPreview only after onSurfaceCreated has run.
 */
package com.sohu.teamedialive;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.sohu.player.DLog;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {

    private static final boolean DEBUG_LOG = false;

    private static final String TAG = "TeaMediaGLRenderer";
    protected boolean mDebugFace = false;
    private Preview mPreview;

    protected boolean mIsFrontCamera = true;
    private Context mContext;
    private SurfaceTexture mSurfaceTexture;
    private RenderListener mListener;
    protected Handler mHandler;
    protected int mScreenOrientation;

    private int mPreviewWidth;
    private int mPreviewHeight;

    public GLRenderer (Context context) {
        mContext = context;
    }

    public SurfaceTexture getTexture() {
        return mSurfaceTexture;
    }


    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Latches the newest producer frame into the external texture; it must come before onDraw
        // so the draw samples that frame.
        mSurfaceTexture.updateTexImage();
        mPreview.onDraw();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        DLog.e(TAG, "onSurfaceChanged");
        adjustViewPort(width, height);
    }

    private void adjustViewPort(int width, int height) {
        // Preview width over height; the viewport fills the screen's shorter side and scales the
        // other side by this ratio, so 640x480 gives 1.333 and a 1080x1920 surface gets a
        // 1080x1440 viewport at y=240.
        float widthRatio = (float) mPreviewWidth / mPreviewHeight;
        float outputWidth, outputHeight;
        if (width < height) {
            outputWidth = width;
            outputHeight = width * widthRatio;
            GLES20.glViewport(0, (int)((height - outputHeight) / 2f), (int) outputWidth, (int) outputHeight);
        } else {
            // Landscape case: a 1920x1080 surface with the same ratio gets a 1440x1080 viewport at
            // x=240.
            outputHeight = height;
            outputWidth = height * widthRatio;
            GLES20.glViewport((int)((width - outputWidth) / 2f), 0, (int) outputWidth, (int) outputHeight);
        }
        DLog.e(TAG, "setOutputSize: outputWidth:" + outputWidth + " outputHeight:" + outputHeight);
        mPreview.setOutputSize((int) outputWidth, (int) outputHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        DLog.e(TAG, "onSurfaceCreated");
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // Preview makes GL objects in its constructor, so it is built here, where the context is
        // current.
        mPreview = new Preview(mContext);
        mPreview.setPreviewSize(mPreviewWidth, mPreviewHeight);
        mSurfaceTexture = new SurfaceTexture(mPreview.getExternalTextureId());

        // Only a listener set before this point is notified of the texture.
        if(mListener != null) {
            mListener.onReady(mSurfaceTexture);
        }
    }

    public void initEngine(Context context) {
        mContext = context;
        // The no-argument Handler binds to this thread's Looper, so call this on a thread that has
        // one.
        mHandler = new Handler();
    }

    public void adjustImageRotation(int rotation) {
        mPreview.adjustImageRotation(rotation);
    }

    public void setPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
        if (mPreview != null) {
            mPreview.setPreviewSize(width, height);
        }
    }

    public void setIsFront(boolean isFront) {
        mIsFrontCamera = isFront;
    }

    public void setScreenOrientation(int orientation) {
        mScreenOrientation = orientation;
    }

    public RenderListener getRenderListener() {
        return mListener;
    }

    public Preview getPreview() {
        return mPreview;
    }

    public void setRenderListener(RenderListener listener) {
        mListener = listener;
    }

    public void onDestroy() {
        if (mPreview != null) {
            mPreview.onDestroy();
        }
    }

    public void changePreview() {
        mPreview.changePreview();
    }

    public interface RenderListener{
        void onReady(SurfaceTexture surfaceTexture);
    }

}
