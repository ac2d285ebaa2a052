package com.sohu.player;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 录屏的离屏绘制：把硬解的 OES 纹理画到 SohuScreenEncode 的 pbuffer 上，
 * 读回 RGBA 交给 native（SohuMediaPlayer.onRGBData）编码。
 */
public class OffLineRender {
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 vPosition;\n" +
            "attribute vec4 a_texCoord;\n" +
            "varying vec2 v_textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = vPosition;\n" +
            "    v_textureCoordinate = (uTexMatrix * a_texCoord).xy;\n" +
            "}\n";
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final int mWidth;
    private final int mHeight;
    private int mProgramId = 0;
    private int mVertexHandle;
    private int mTextureHandle;
    private int mMatrixHandle;
    private int mTextureUniformHandle;
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTextureBuffer;
    private ByteBuffer mPixelBuf;
    private int mFrameId = 0;

    public OffLineRender(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void init() {
        mVertexBuffer = floatBuffer(VERTICES);
        mTextureBuffer = floatBuffer(TEX_COORDS);
        mPixelBuf = ByteBuffer.allocateDirect(mWidth * mHeight * 4).order(ByteOrder.nativeOrder());
        mFrameId = 0;
    }

    // 编码线程上调用，当前上下文与渲染线程共享；init 为 true 时重建 program
    public void drawFrame(float[] transform, int textureId, boolean init) {
        if (mPixelBuf == null) {
            return;
        }
        if (mProgramId == 0 || init) {
            mProgramId = SohuGLRender.ShaderUtil.createProgram(VERTEX_SHADER, SohuGLRender.FRAG_HARDWARE_SHADER);
            mVertexHandle = GLES20.glGetAttribLocation(mProgramId, "vPosition");
            mTextureHandle = GLES20.glGetAttribLocation(mProgramId, "a_texCoord");
            mMatrixHandle = GLES20.glGetUniformLocation(mProgramId, "uTexMatrix");
            mTextureUniformHandle = GLES20.glGetUniformLocation(mProgramId, "u_Texture");
        }
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glUseProgram(mProgramId);
        GLES20.glVertexAttribPointer(mVertexHandle, 2, GLES20.GL_FLOAT, false, 8, mVertexBuffer);
        GLES20.glVertexAttribPointer(mTextureHandle, 2, GLES20.GL_FLOAT, false, 8, mTextureBuffer);
        GLES20.glEnableVertexAttribArray(mVertexHandle);
        GLES20.glEnableVertexAttribArray(mTextureHandle);
        GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, transform, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(mTextureUniformHandle, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mVertexHandle);
        GLES20.glDisableVertexAttribArray(mTextureHandle);

        mPixelBuf.clear();
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixelBuf);
        SohuMediaPlayer.getInstance().onRGBData(mWidth, mHeight, mFrameId++, mPixelBuf);
    }

    // 可在没有 GL 上下文的线程调用：只丢弃引用，GL 对象随编码线程的上下文释放
    public void uninit() {
        mProgramId = 0;
    }

    private static FloatBuffer floatBuffer(float[] data) {
        FloatBuffer fb = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(data);
        fb.position(0);
        return fb;
    }
}
