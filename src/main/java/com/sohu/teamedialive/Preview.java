/*
 * Draws a full-screen quad of two triangles with one of two fragment shaders. One blends the
 * camera's external OES texture equally with a 2D texture; the other converts three single-channel
 * Y, U and V plane textures to RGB. The static isRenderYuvBuffer picks the shader once at
 * construction and picks the textures to bind on every draw, so set it before building a Preview.
 * Work from other threads is queued as Runnables that onDraw runs on the GL thread, one queue
 * before drawing and one after. Texture coordinates follow the rotation and mirror mode, and the
 * draw call runs only while the static willDraw is true.
 */
package com.sohu.teamedialive;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Environment;

import com.sohu.player.SohuGLRender.ShaderUtil;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

public class Preview {

    private static final boolean DEBUG = false;
    private static final String TAG = "TeaMediaPreview";
    protected ByteBuffer mGLYBuffer;
    protected ByteBuffer mGLUBuffer;
    protected ByteBuffer mGLVBuffer;
    public static boolean isRenderYuvBuffer = false;
    public static boolean willDraw = false;
    protected ByteBuffer mGLRgbBuffer;
    private int mProgramId;
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTextureBuffer;
    private int mPreviewHeight;
    private int mPreviewWidth;
    private long mStartTime;
    private int mTextureHandle;
    private int mVertexHandle;
    private Context mContext;
    private String mFragmentShader;
    private int mTextureId = -1;
    private int mTextureYId = -1;
    private int mTextureUId = -1;
    private int mTextureVId = -1;
    private int mExternalTextureId = -1;
    protected Bitmap mPreviewBitmap;

    private static final int COORDS_PER_VERTEX = 2;
    /**
     * Bytes between consecutive vertices: two floats of four bytes each, so 8.
     */
    private static final int VERTEX_STRIDE = COORDS_PER_VERTEX * 4;

    private static boolean mIsShowBeautyFace = true;
    /**
     * Filled from any thread and drained by runAll on the GL thread, each while holding the
     * queue's own lock.
     */
    protected final Queue<Runnable> mRunOnDraw;
    protected final Queue<Runnable> mRunOnDrawEnd;
    private int currentRotation;

    private int mOutputWidth = 480;
    private int mOutputHeight = 640;

    private String rgbFragmentShader = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputTexture;\n" +
            "uniform sampler2D inputTextureMask;\n" +
            "void main() {\n" +
            "vec4 base = texture2D(inputTexture, textureCoordinate);\n" +
            "vec4 mask = texture2D(inputTextureMask, textureCoordinate);\n" +
            "gl_FragColor = base*0.5 + mask*0.5;\n" +
            "}\n";

    /**
     * U and V are shifted down by 0.5 to centre them on zero; the matrix is column-major, so R = Y
     * + 1.13983V, G = Y - 0.39465U - 0.58060V and B = Y + 2.03211U.
     */
    private String yuvFragmentShader = "" +
            "uniform sampler2D SamplerY;\n" +
            "uniform sampler2D SamplerU;\n" +
            "uniform sampler2D SamplerV;\n" +
            "varying lowp vec2 textureCoordinate;\n" +
            "void main(void) {\n" +
            "mediump vec3 yuv;\n" +
            "lowp vec3 rgb;\n" +
            "yuv.x = texture2D(SamplerY, textureCoordinate).r;\n" +
            "yuv.y = texture2D(SamplerU, textureCoordinate).r - 0.5;\n" +
            "yuv.z = texture2D(SamplerV, textureCoordinate).r - 0.5;\n" +
            "rgb = mat3(1,       1,          1,\n" +
            "0,       -0.39465,   2.03211,\n" +
            "1.13983, -0.58060,   0) * yuv;\n" +
            "gl_FragColor = vec4(rgb, 1);\n" +
            "}\n";

    private String mVertexShader = "" +
            "attribute vec4 position;\n" +
            "attribute vec2 inputTexture;\n" +
            "varying vec2 textureCoordinate;" +

            "void main()" +
            "{\n" +
            "gl_Position = position;\n" +
            "textureCoordinate = inputTexture;\n" +
            "}\n";

    /**
     * Each array holds six x,y pairs, and pair i is the texture coordinate for vertex pair i of
     * mVertexPoints.
     */
    private final float mTexturePoints270[] = {0f, 1f, 1f, 1f, 1f, 0f, 0f, 1f, 1f, 0f, 0f, 0f};
    private final float mTexturePoints270Mirror[] = {0f, 0f, 1f, 0f, 1f, 1f, 0f, 0f, 1f, 1f, 0f, 1f};
    private final float mTexturePoints90[] = {1f, 1f, 0f, 1f, 0f, 0f, 1f, 1f, 0f, 0f, 1f, 0f};
    /**
     * Two triangles covering clip space: (-1,-1),(-1,1),(1,1) and (-1,-1),(1,1),(1,-1).
     */
    private final float mVertexPoints[] = {-1.0f, -1f, -1f, 1f, 1f, 1f, -1f, -1f, 1f, 1f, 1f, -1f};
    private final String LOGPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/facebeauty.log";
    FileOutputStream mOutStream = null;
    private int mWidthOffsetHandle;
    private int mHeightOffsetHandle;
    private static boolean mIsMirrorMode;


    public Preview(Context context) {
        mContext = context;
        mRunOnDraw = new LinkedList<Runnable>();
        mRunOnDrawEnd = new LinkedList<Runnable>();
        // The external texture is created here, so a GL context must be current; GLRenderer wraps
        // this id in its SurfaceTexture.
        mExternalTextureId = OpenGlUtils.genTexture();
        initBuffers();
    }


    public void onDraw() {
        GLES20.glUseProgram(mProgramId);

        // Pending tasks run after the program is bound, so the uniform writes queued by setFloat
        // apply to it.
        runAll(mRunOnDraw);

        GLES20.glVertexAttribPointer(mTextureHandle, 2, GLES20.GL_FLOAT, false, VERTEX_STRIDE, mTextureBuffer);
        GLES20.glVertexAttribPointer(mVertexHandle, 2, GLES20.GL_FLOAT, false, VERTEX_STRIDE, mVertexBuffer);

        GLES20.glEnableVertexAttribArray(mTextureHandle);
        GLES20.glEnableVertexAttribArray(mVertexHandle);

        // Unit 0 holds the camera texture or the Y plane; glUniform1i ties each sampler to its
        // unit number, 0, 1 or 2.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        if (!isRenderYuvBuffer) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mExternalTextureId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "inputTexture"), 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "inputTextureMask"), 1);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureYId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "SamplerY"), 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureUId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "SamplerU"), 1);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureVId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "SamplerV"), 2);
        }
        // Six vertices (12 floats / 2 per vertex); within this class willDraw is set only by the
        // upload task that updateNV21Buffer queues.
        if (willDraw) {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mVertexPoints.length / COORDS_PER_VERTEX);
        }

        GLES20.glDisableVertexAttribArray(mVertexHandle);
        GLES20.glDisableVertexAttribArray(mTextureHandle);

        runAll(mRunOnDrawEnd);

    }

    /**
     * Only 90 and 270 refill the coordinates, and 270 uses the mirrored set in mirror mode; any
     * other value leaves the buffer as it was, and the buffer holds only its zero-filled
     * allocation until one such call.
     */
    public void adjustImageRotation(int rotation) {
        switch (rotation) {
            case 90:
                currentRotation = 90;
                mTextureBuffer.put(mTexturePoints90);
                break;
            case 270:
                currentRotation = 270;
                if (mIsMirrorMode) {
                    mTextureBuffer.put(mTexturePoints270Mirror);
                } else {
                    mTextureBuffer.put(mTexturePoints270);
                }
                break;
        }
        // put moves the position to the end; rewinding lets GL read from the first coordinate and
        // lets the next put fit the 12-float buffer again.
        mTextureBuffer.position(0);
    }

    private void initBuffers() {

        ByteBuffer bb = ByteBuffer.allocateDirect(4 * mTexturePoints270.length);
        bb.order(ByteOrder.nativeOrder());
        mTextureBuffer = bb.asFloatBuffer();

        bb = ByteBuffer.allocateDirect(4 * mVertexPoints.length);
        bb.order(ByteOrder.nativeOrder());
        mVertexBuffer = bb.asFloatBuffer();
        mVertexBuffer.put(mVertexPoints);
        mVertexBuffer.position(0);

        // The program is fixed here, so changing isRenderYuvBuffer later changes what onDraw binds
        // but not the shader.
        if(!isRenderYuvBuffer) {
            mFragmentShader = rgbFragmentShader;
        } else {
            mFragmentShader = yuvFragmentShader;
        }
        mProgramId = ShaderUtil.createProgram(mVertexShader, mFragmentShader);
        mTextureHandle = GLES20.glGetAttribLocation(mProgramId, "inputTexture");
        mVertexHandle = GLES20.glGetAttribLocation(mProgramId, "position");

        initTexelOffsets();
    }

    protected void initTexelOffsets() {
        getHorizontalTexelOffsetRatio();

        mWidthOffsetHandle = GLES20.glGetUniformLocation(mProgramId, "textureWidthOffset");
        mHeightOffsetHandle = GLES20.glGetUniformLocation(mProgramId, "textureHeightOffset");
    }

    /**
     * Queues the size of one texel in texture units for each axis: with ratio 1 and a 1080x1440
     * output, the width offset is 1/1080 ≈ 0.000926 and the height offset is 1/1440 ≈ 0.000694.
     */
    private void setOffset() {
        float ratio = getHorizontalTexelOffsetRatio();

        setFloat(mWidthOffsetHandle, ratio / mOutputWidth);
        setFloat(mHeightOffsetHandle, ratio / mOutputHeight);
    }

    public float getHorizontalTexelOffsetRatio() {
        return 1.0f;
    }

    public float getVerticalTexelOffsetRatio() {
        return 1.0f;
    }

    /**
     * Deferred because glUniform1f needs the GL thread and acts on the current program; the value
     * is captured now and applied at the next onDraw.
     */
    protected void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, floatValue);
            }
        });
    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

    protected void runOnDrawEnd(final Runnable runnable) {
        synchronized (mRunOnDrawEnd) {
            mRunOnDrawEnd.add(runnable);
        }
    }

    /**
     * The lock is held while tasks run, so producers wait until the drain ends; a task that queues
     * more work on this thread re-enters the lock, and that work runs in the same drain.
     */
    private void runAll(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    /**
     * Splits a frame laid out as a full-size Y plane followed by two quarter-size planes. For
     * 640x480, Y takes bytes 0 to 307199, U the 76800 bytes from 307200 and V the 76800 bytes from
     * 384000. yuvBuffer must be array-backed and hold width*height*3/2 bytes.
     */
    public void updateNV21Buffer(ByteBuffer yuvBuffer, final int width, final int height) {
        // Allocated here only if setPreviewSize has not already done so, then reused.
        if (mGLYBuffer == null) {
            mGLYBuffer = ByteBuffer.allocate(width *  height);
        }

        if (mGLUBuffer == null) {
            mGLUBuffer = ByteBuffer.allocate(width *  height / 4);
        }

        if (mGLVBuffer == null) {
            mGLVBuffer = ByteBuffer.allocate(width *  height / 4);
        }

        System.arraycopy(yuvBuffer.array(), 0, mGLYBuffer.array(), 0, width * height);
        System.arraycopy(yuvBuffer.array(), width * height, mGLUBuffer.array(), 0, width * height / 4);
        System.arraycopy(yuvBuffer.array(), width * height * 5 /4 , mGLVBuffer.array(), 0, width * height / 4);

        // One upload task is queued at a time; it reads the shared plane buffers when it runs, so
        // frames that arrive before the next draw are uploaded once, with the latest data.
        if (mRunOnDraw.isEmpty()) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    willDraw = true;
                    mTextureYId = OpenGlUtils.loadYUVTexture(mGLYBuffer, width, height, mTextureYId);
                    mTextureUId = OpenGlUtils.loadYUVTexture(mGLUBuffer, width / 2, height / 2, mTextureUId);
                    mTextureVId = OpenGlUtils.loadYUVTexture(mGLVBuffer, width / 2, height / 2, mTextureVId);
                }
            });
        }
    }

    /**
     * Skips the work when the RGB buffer exists and the size is unchanged; it makes GL calls, so
     * it must run on the GL thread, as it does from GLRenderer.onSurfaceCreated.
     */
    public void setPreviewSize(int width, int height) {
        if (mGLRgbBuffer == null || mPreviewWidth != width || mPreviewHeight != height) {
            mPreviewWidth = width;
            mPreviewHeight = height;
            if(!isRenderYuvBuffer) {
                // Four bytes per pixel, so 640x480 gives 1,228,800 bytes, uploaded as the 2D
                // texture that the RGB shader blends in.
                mGLRgbBuffer = ByteBuffer.allocate(width * height * 4);
                mTextureId = OpenGlUtils.loadTexture(mGLRgbBuffer, width, height, mTextureId);

            }else {
                mGLYBuffer = ByteBuffer.allocate(width *  height);
                mGLUBuffer = ByteBuffer.allocate(width *  height / 4);
                mGLVBuffer = ByteBuffer.allocate(width *  height / 4);

                mTextureYId = OpenGlUtils.loadYUVTexture(mGLYBuffer, width, height, mTextureYId);
                mTextureUId = OpenGlUtils.loadYUVTexture(mGLUBuffer, width / 2, height / 2, mTextureUId);
                mTextureVId = OpenGlUtils.loadYUVTexture(mGLVBuffer, width / 2, height / 2, mTextureVId);
            }

        }
    }

    public int getTextureId() {
        return mTextureId;
    }

    public int getTextureYId(){
        return mTextureYId;
    }

    public int getTextureUId() { return mTextureUId; }

    public int getTextureVId() {return mTextureVId; }

    public int getExternalTextureId() {
        return mExternalTextureId;
    }


    public int getProgramId() {
        return mProgramId;
    }

    private void initPreviewBitmapIfNeed(int width, int height) {
        if (mPreviewBitmap != null && mPreviewBitmap.getWidth() == width && mPreviewBitmap.getHeight() == height) {
            return;
        }

        if (mPreviewBitmap != null) {
            mPreviewBitmap.recycle();
        }
        mPreviewBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public void onDestroy() {
    }

    /**
     * The flag is static, so toggling it affects every instance.
     */
    public void changePreview() {
        mIsShowBeautyFace = !mIsShowBeautyFace;
    }

    public static void setIsShowBeautyFace(boolean isShowBeautyFace) {
        mIsShowBeautyFace = isShowBeautyFace;
    }

    public static void setIsMirrorMode(boolean isMirrorMode) {
        mIsMirrorMode = isMirrorMode;
    }

    /**
     * Re-applies the last rotation so the coordinates switch at once; only 270 has a mirrored set.
     */
    public void setMirrorMode(boolean isMirrorMode) {
        mIsMirrorMode = isMirrorMode;
        adjustImageRotation(currentRotation);
    }

    /**
     * GLRenderer calls this with the viewport size, and the texel offsets are recomputed and
     * queued for the next draw.
     */
    public void setOutputSize(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        setOffset();
    }

}
