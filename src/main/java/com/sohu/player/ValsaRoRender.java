/*
 * A process-wide singleton that sits between a GL surface callback and native frame painting.
 * repaint sizes a frame buffer for the pixel format and dimensions and asks the callback to
 * render. onNativeDrawFrame either renders the Sohu360Surface texture directly in hardware mode,
 * or has native paint fill the buffer and passes those bytes to SohuGLRender. Render state is read
 * and written under the instance lock. Screenshot and screen-record requests are forwarded to
 * SohuGLRender along with glSurface's texture.
 */
package com.sohu.player;

import android.opengl.GLES20;
import android.os.Build;
import android.view.Surface;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ValsaRoRender {

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that creation happen once.
     */
    private static class SingletonContainer {
        private static ValsaRoRender instance = new ValsaRoRender();
    }

    /**
     * Passed to SohuGLRender.setRenderMode as its 360 flag on every draw.
     */
    private boolean isOverall = false;
    /**
     * Can only be changed on API 15 and above (see enableHardwareSurface).
     */
    private boolean isHardwareSurface;
    /**
     * Starts at -1, which no caller format matches, so the first repaint always allocates a
     * buffer.
     */
    private int pixFormat = -1;
    /**
     * The draw path prefers this buffer's backing array and falls back to nativeBuffer when
     * byteBuffer is null.
     */
    private ByteBuffer byteBuffer = null;
    private byte[] nativeBuffer = null;

    private int pixWidth = 0;
    private int pixHeight = 0;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;

    public int handle;
    private boolean enableRender = false;

    private SohuGLRender glRender = null;
    private RenderCallback cb;
    private Sohu360Surface glSurface = null;

    public interface RenderCallback {
        void requestRender();
    }

    /**
     * The int codes are compared with pixFormat and the format passed to repaint.
     */
    enum PicFormat {
        TEA_PIX_FORMAT_INVALID(-1),
        TEA_PIX_FORMAT_DEFAULT(0),
        TEA_PIX_FORMAT_YUV420P(1),                ///< planar YUV 4:2:0, 12bpp, (1 Cr & Cb sample per 2x2 Y samples)
        TEA_PIX_FORMAT_RGBA8888(2),                ///< packed RGBA 8:8:8:8, 32bpp, RGBARGBA...
        TEA_PIX_FORMAT_BGRA8888(3);                ///< packed BGRA 8:8:8:8, 32bpp, BGRABGRA...


        private int value = 0;

        PicFormat(int value) {
            this.value = value;
        }

        /**
         * Unlike the generated valueOf(String), unknown ints map to TEA_PIX_FORMAT_INVALID instead
         * of throwing.
         */
        public static PicFormat valueOf(int value) {    //    手写的从int到enum的转换函数
            switch (value) {
                case 0:
                    return TEA_PIX_FORMAT_DEFAULT;
                case 1:
                    return TEA_PIX_FORMAT_YUV420P;
                case 2:
                    return TEA_PIX_FORMAT_RGBA8888;
                case 3:
                    return TEA_PIX_FORMAT_BGRA8888;
                default:
                    return TEA_PIX_FORMAT_INVALID;
            }
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * Below API 15 glSurface stays null, so getSurface returns null and the hardware path has no
     * texture surface.
     */
    private ValsaRoRender() {
        glRender = SohuGLRender.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            glSurface = new Sohu360Surface();
        }
    }

    public static ValsaRoRender getInstance() {
        return SingletonContainer.instance;
    }

    void setRenderCallback(RenderCallback callback) {
        this.cb = callback;
    }

    public void set360Model(boolean isOverall) {
        this.isOverall = isOverall;
    }

    public void setAngleXYZ(float[] matrix) {
        synchronized (this) {
            glRender.setOverallRenderMatrix(matrix);
        }
    }

    /**
     * Below API 15 it returns false and leaves the flag unchanged.
     */
    public boolean enableHardwareSurface(boolean enable) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            isHardwareSurface = enable;
            return true;
        } else {
            return false;
        }
    }

    public boolean isHardwareSurface() {
        return this.isHardwareSurface;
    }

    /**
     * The null check sits outside the lock; the surface is fetched under it.
     */
    public Surface getSurface() {
        if (this.glSurface == null)
            return null;
        synchronized (this) {
            DLog.v("GLSurface", "setSurface1");
            return this.glSurface.getSurface();
        }
    }

    void enableRender(boolean flag) {
        synchronized (this) {
            enableRender = flag;
        }
    }

    /**
     * pixFormat is kept, but zeroing pixWidth and pixHeight makes the next repaint with a real
     * size reallocate. With the callback cleared, repaint no longer requests renders until a new
     * one is set.
     */
    void reset() {
        synchronized (this) {
            enableRender = false;
            surfaceWidth = 0;
            surfaceHeight = 0;
            pixWidth = 0;
            pixHeight = 0;

            nativeBuffer = null;
            byteBuffer = null;
            cb = null;
        }
    }

    /**
     * Read without the lock.
     */
    boolean isEnableRender() {
        return enableRender;
    }

    /**
     * Reallocates only when the format or size changes. Example: YUV420P or DEFAULT at 1280x720
     * takes 1280*720*3/2 = 1382400 bytes, while RGBA or BGRA takes 1280*720*4 = 3686400. A render
     * is requested on every call, changed or not.
     */
    void repaint(int format, int width, int height) {
        synchronized (this) {
            DLog.v("GLSurface", "repaint");

            if (pixFormat != format || width != pixWidth || height != pixHeight) {
                pixWidth = width;
                pixHeight = height;
                pixFormat = format;
                if ((format == PicFormat.TEA_PIX_FORMAT_DEFAULT.value() ||
                        format == PicFormat.TEA_PIX_FORMAT_YUV420P.value())) {
                    byteBuffer = ByteBuffer.allocateDirect(pixWidth * pixHeight * 3 / 2);
                } else {
                    byteBuffer = ByteBuffer.allocateDirect(pixWidth * pixHeight * 4);
                }

                // Probes for an accessible backing array. When the direct buffer has none, array()
                // throws and the code switches to a heap byte[] of the same capacity.
                try {
                    byteBuffer.array();
                } catch (UnsupportedOperationException exception) {
                    exception.printStackTrace();
                    DLog.v("GLSurface", "allocat buff at fuck");
                    nativeBuffer = new byte[byteBuffer.capacity()];
                    byteBuffer = null;
                }

            }

            if (cb != null) {
                cb.requestRender();
            }
        }
    }

    void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        synchronized (this) {
            DLog.v("GLSurface", "createSurface");
            // Clears SohuGLRender's state before glSurface builds its surface for the new GL
            // surface.
            glRender.release();

            if (glSurface != null) {
                glSurface.createSurface();
            }
        }
    }


    void resize(int width, int height) {
        synchronized (this) {
            surfaceWidth = width;
            surfaceHeight = height;
            // The viewport covers the whole surface; these sizes are also passed to paint and
            // render on each draw.
            GLES20.glViewport(0, 0, width, height);

            if (glSurface != null) {
                glSurface.resize(width, height);
            }
        }
    }

    /**
     * Does nothing until enableRender is set. The hardware path renders glSurface's texture at
     * surface size with the DEFAULT format and no pixel data. The software path waits for repaint
     * to allocate a buffer, lets native paint fill it, then renders those bytes.
     */
    void onNativeDrawFrame() {
        synchronized (this) {
            if (!enableRender) {
                return;
            }

            if (isHardwareSurface) {
                glRender.setRenderMode(PicFormat.TEA_PIX_FORMAT_DEFAULT.value(), surfaceWidth, surfaceHeight, isOverall, isHardwareSurface);
                glRender.render(surfaceWidth, surfaceHeight, null, isHardwareSurface ? glSurface : null);
                return;
            }

            if (byteBuffer == null && nativeBuffer == null) {
                return;
            }

            // The software path passes picture dimensions here, while paint and render get the
            // surface dimensions.
            glRender.setRenderMode(this.pixFormat, pixWidth, pixHeight, isOverall, isHardwareSurface);

            byte[] buffData = null;
            if (byteBuffer != null) {
                buffData = byteBuffer.array();
            }

            if (buffData != null) {
                paint(handle, surfaceWidth, surfaceHeight, buffData);
            } else {
                paint(handle, surfaceWidth, surfaceHeight, nativeBuffer);
                buffData = nativeBuffer;
            }

            glRender.render(surfaceWidth, surfaceHeight, buffData, isHardwareSurface ? glSurface : null);
        }


    }

    public void setScreenShot() {
        glRender.setScreenshot();
    }

    public void starScreenRecord(int encode_width, int encode_height) {
        // Requires glSurface, so it relies on the API 15+ construction path.
        glRender.startScreenRecord(glSurface.getSurfaceTexture(), glSurface.getTextureid(), encode_width, encode_height);
    }

    public void stopScreenRecord() {
        glRender.stopScreenRecord();
    }

    public int getScreenWidth() {
        return surfaceWidth;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    /**
     * After this, getSurface returns null and the hardware draw path passes a null surface.
     */
    public void release() {
        if (glSurface != null) {
            this.glSurface.releaseSurface();
            this.glSurface = null;
        }
    }

    static native boolean paint(int handle, int width, int height, byte[] data);

    static native boolean paint(int handle, int width, int height, ByteBuffer data);
}
