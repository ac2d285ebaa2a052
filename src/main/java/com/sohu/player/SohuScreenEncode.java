/*
 * Runs a dedicated looper thread that owns an EGL context shared with the caller's context and an
 * offscreen surface, and draws frames posted from other threads into that surface through the
 * static OffLineRender. init creates or reuses the shared renderer, starts the thread, waits on
 * mReadyFence until the thread's handler exists, then posts the EGL context. frameAvailable posts
 * a texture id, timestamp and transform in a Bundle, and uninit posts a teardown message that
 * releases the EGL objects and quits the looper. A separate group of methods configures an H.264
 * MediaCodec with surface input, picking the first AVC encoder in the codec list, and drains its
 * output buffers. Calls must go init, then frameAvailable, then uninit; a following init waits
 * until the previous thread has fully exited.
 */
package com.sohu.player;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.sohu.player.glcommon.EglCore;
import com.sohu.player.glcommon.OffscreenSurface;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class SohuScreenEncode implements Runnable {

    private final static String TAG = "ScreenEncode";

    /**
     * Set only by an init that received a non-null context and cleared by uninit, so repeated init
     * or uninit calls do nothing.
     */
    private boolean isInited = false;

    private int width;
    private int height;

    //发送消息
    private static final int MSG_GET_EGLCONTEXT = 0;
    /**
     * Codes dispatched by EncoderHandler; any other code makes handleMessage throw on the encoder
     * thread.
     */
    private static final int MSG_FRAME_AVAILABLE = 1;
    private static final int MSG_UNINIT_EGLCONTEXT = 3;
    private static final int MSG_QUIT = 4;

    //消息数据key
    private final static String MSG_DATA_TEXTUREID = "texture_id";
    /**
     * frameAvailable writes and handleMessage reads the Bundle with these same keys, so they must
     * stay in step.
     */
    private final static String MSG_DATA_TIMESTAMP = "timestamp";
    private final static String MSG_DATA_TRANSFORM = "transform";

    /**
     * Volatile because it is written on the encoder thread in run() and read by callers; it is
     * reset to null once the looper has exited.
     */
    private volatile EncoderHandler handler;                //消息Handler

    /**
     * True from just before the thread starts until run() returns from its loop; initGLRender
     * blocks while it is true.
     */
    private boolean mRunning = false;                     //正在运行
    /**
     * Lock and monitor for mRunning, mReady and the handler handoff between the caller and the
     * encoder thread.
     */
    private Object mReadyFence = new Object();          //用来等待所有资源已经创建
    /**
     * True only between handler creation and loop exit; frameAvailable drops frames while it is
     * false.
     */
    private boolean mReady = false;                     //所有资源都已经创建完毕

    private OffscreenSurface windowSurface = null;
    private EglCore eglCore = null;
    private Surface mInputSurface;

    /**
     * Shared by all instances; contextHash holds the hash of the EGL context it was last created
     * for, starting at 0.
     */
    public static OffLineRender mRender;
    private static int contextHash = 0;

    private static final String VCODEC_NAME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Stored in kbps; videoConfig multiplies by 1024 for MediaFormat.
     */
    private int bitRate;            //Encode bitrate in kbps
    private int fps;                // frame rate
    private int gop;                // gop


    /**
     * Result of chooseVideoEncoder, used only in the log line, since the format itself requests
     * surface input.
     */
    private int colorFormat;        // color format for MediaCodec encoder
    MediaCodecInfo vmci;

    private MediaCodec vcodec = null;
    MediaCodec.BufferInfo bufinfo = null;
    MediaFormat format = null;

    private String codec_name = "";

    /**
     * These sizes feed the OffLineRender and offscreen surface; videoConfig overwrites them with
     * its own width and height.
     */
    public SohuScreenEncode(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        Looper.prepare();
        DLog.d(TAG, "run: prepare");
        synchronized (mReadyFence) {
            handler = new EncoderHandler(this);
            mReady = true;
            mReadyFence.notify();
        }

        DLog.d(TAG, "run: loop");
        Looper.loop();
        DLog.v(TAG, "Encoder Thread exiting");
        synchronized (mReadyFence) {
            mRunning = false;
            mReady = false;
            handler = null;
            mReadyFence.notifyAll();
        }
        DLog.e(TAG, "truly exit runable");
    }


    /**
     * Example: a first init with a context whose hash is H differs from contextHash 0, so a new
     * renderer is built and contextHash becomes H. A later init with the same H reuses mRender if
     * it exists. A different hash always replaces the renderer. A null context, or a call while
     * already inited, does nothing.
     */
    public void init(EGLContext context) {
        DLog.e(TAG, "init with shared context hash code: " + (context != null ? context.hashCode() : 0));
        if (!isInited && context != null) {
            if (context.hashCode() == contextHash) {
                if (mRender == null) {
                    mRender = new OffLineRender(width, height);
                    mRender.init();
                }
            } else {
                if (mRender == null) {
                    contextHash = context.hashCode();
                    mRender = new OffLineRender(width, height);
                    mRender.init();
                } else {
                    contextHash = context.hashCode();
                    mRender = new OffLineRender(width, height);
                    mRender.init();
                }

            }

            // Started after the renderer exists so the encoder thread can draw with it as soon as
            // frames arrive.
            initGLRender(context);
            isInited = true;
        }
    }

    /**
     * Only posts the teardown message; the EGL release happens later on the encoder thread.
     * isInited is cleared at once, so a new init may start and then waits in initGLRender.
     */
    public void uninit() {
        if (!isInited)
            return;
        DLog.e("synctest", "send uninit message");
        uninitGLRender();
        DLog.e(TAG, "send uninit gl render message");
        isInited = false;
    }

    private void initGLRender(EGLContext context) {
        DLog.v(TAG, "share egl context from render thread");
        synchronized (mReadyFence) {
            // the thread of the last uninit may still be quitting: wait for it
            while (mRunning) {
                DLog.w(TAG, "ScreenEncode thread is alreay running");
                try {
                    mReadyFence.wait();
                } catch (InterruptedException e) {
                    DLog.e(TAG, "init gl render error");
                }
            }
            // Set under the lock before start, so only the cleanup at the end of run() lets a
            // later initGLRender pass the wait above.
            mRunning = true;
            new Thread(this, "SohuScreenEncode").start();
            // Once mReady is true, run() has assigned handler, so the sendMessage below has a
            // target.
            while (!mReady) {
                try {
                    mReadyFence.wait();
                } catch (InterruptedException e) {
                    DLog.e(TAG, "init gl render error");
                }
            }
        }
        // The context is handled on the encoder thread, because makeCurrent binds the EGL surface
        // to the thread that calls it.
        handler.sendMessage(handler.obtainMessage(MSG_GET_EGLCONTEXT, context));
    }

    /**
     * If the thread has already exited, handler is null and nothing is sent.
     */
    private void uninitGLRender() {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_UNINIT_EGLCONTEXT));
        }
    }

    /**
     * Fixes the format at 640x360, 15 fps, 800 kbps and a 15-second key-frame interval;
     * videoConfig also overwrites width and height and sets vmci. Per MediaCodec rules,
     * createInputSurface must follow configure and precede start. If any step throws, it returns
     * before bufinfo is created.
     */
    private void initMediaCodec() {
        videoConfig(
                640, 360,
                15, 800, 15); // fps, kbps, gop


        try {
            // Setup the vencoder.
            vcodec = MediaCodec.createByCodecName(vmci.getName());
            vcodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mInputSurface = vcodec.createInputSurface();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        bufinfo = new MediaCodec.BufferInfo();
    }

    /**
     * start, stop and release all need vcodec from a successful initMediaCodec; release nulls it.
     */
    private void startMediaCodec() {
        vcodec.start();
    }

    private void stopMediaCodec() {
        vcodec.stop();
    }

    private void releaseMediaCodec() {
        vcodec.release();
        vcodec = null;
    }

    /**
     * Runs on the encoder thread. EglCore with FLAG_RECORDABLE shares the caller's context, and
     * the width x height offscreen surface is made current so later drawFrame and swapBuffers
     * target it. Exceptions are only logged and can leave eglCore or windowSurface null.
     */
    private void handleGetEGLContext(EGLContext context) {
        try {
            eglCore = new EglCore(context, EglCore.FLAG_RECORDABLE);
            windowSurface = new OffscreenSurface(eglCore, width, height);
            windowSurface.makeCurrent();

            DLog.v(TAG, "SohuScreenEncode : handle get elg context");
        } catch (Exception e) {
            e.printStackTrace();
            DLog.e(TAG, "handle get elg context exception");
        }
    }

    /**
     * Releases the surface before the EglCore it was made from, and nulls both so a second
     * teardown is a no-op.
     */
    private void handleUninitEGLContext() {
        DLog.v(TAG, "sohuScreenEncode : handle uninit egl context");
        if (windowSurface != null) {
            windowSurface.release();
            windowSurface = null;
        }

        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    /**
     * Draws the texture through the static renderer into the current offscreen surface, then
     * swapBuffers presents it; the handler always passes init as false.
     */
    private void handleFrameAvailable(float[] transform, int textureId, long timestamp, boolean init) {
        if (!isInited)
            DLog.e("synctest", "is stop don't handle frame message");
        mRender.drawFrame(transform, textureId, init);
        windowSurface.swapBuffers();
    }

    /**
     * Any thread may call this. The mReady check under the lock drops frames until the encoder
     * thread is ready and after it exits. A zero timestamp is logged but the frame is still
     * posted.
     */
    public void frameAvailable(float[] transform, long timestamp, int textureId) {
        if (!isInited)
            DLog.e("synctest", "is stop don't send frame message");
        synchronized (mReadyFence) {
            if (!mReady) {
                DLog.e(TAG, "mReady is false");
                return;
            }
        }
        if (timestamp == 0) {
            DLog.e(TAG, "got surfacetexture with timestamp of zero");
        }
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();

        msg.what = MSG_FRAME_AVAILABLE;
        data.putInt(MSG_DATA_TEXTUREID, textureId);
        data.putLong(MSG_DATA_TIMESTAMP, timestamp);
        data.putFloatArray(MSG_DATA_TRANSFORM, transform);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * Stores the parameters, then chooseVideoEncoder sets vmci and the color format. Example:
     * v_bitrate 800 gives KEY_BIT_RATE 800 * 1024 = 819200 bits per second. It always returns 0.
     */
    public int videoConfig(int w, int h, int v_fps, int v_bitrate, int v_gop) {
        DLog.v(TAG, "videoConfig");
        width = w;
        height = h;
        fps = v_fps;
        bitRate = v_bitrate;
        gop = v_gop;
        colorFormat = chooseVideoEncoder();
        format = MediaFormat.createVideoFormat(VCODEC_NAME, width, height);
        // Surface color format because frames enter through createInputSurface rather than byte
        // buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate * 1024);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        // KEY_I_FRAME_INTERVAL is in seconds, so gop 15 asks for a key frame every 15 seconds.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, gop);

        DLog.e(TAG, String.format("vencoder %s, color=%d, bitrate=%d, fps=%d, gop=%d, size=%dx%d",
                vmci.getName(), colorFormat, bitRate, fps, gop, width, height));
        return 0;
    }


    // returns the first encoder supporting "video/avc", or def if none does.
    private MediaCodecInfo chooseVideoEncoder(String name, MediaCodecInfo def) {
        int nbCodecs = MediaCodecList.getCodecCount();
        DLog.e(TAG, "chooseVideoEncoder nbCodecs:" + nbCodecs);
        for (int i = 0; i < nbCodecs; i++) {
            // Walks MediaCodecList in its own order, skipping decoders; the MIME match ignores
            // case.
            MediaCodecInfo mci = MediaCodecList.getCodecInfoAt(i);
            if (!mci.isEncoder()) {
                continue;
            }

            String[] types = mci.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(VCODEC_NAME)) {
                    DLog.e(TAG, String.format("vencoder %s types: %s", mci.getName(), types[j]));
                    return mci;
                }
            }
        }

        return def;
    }

    /**
     * Sets vmci, then keeps the largest color format within the YUV420 planar-to-semi-planar
     * range. Example: with 19 (Planar), 21 (SemiPlanar) and 0x7F000789 (Surface) listed, it picks
     * 21; it returns 0 if none falls in range. Profile levels are only logged.
     */
    private int chooseVideoEncoder() {
        vmci = chooseVideoEncoder(null, null);

        MediaCodecInfo.CodecCapabilities captis = vmci.getCapabilitiesForType(VCODEC_NAME);
        int matchedColorFormat = 0;
        for (int i = 0; i < captis.colorFormats.length; i++) {
            int cf = captis.colorFormats[i];
            DLog.e(TAG, String.format("vencoder %s supports color fomart 0x%x(%d)", vmci.getName(), cf, cf));

            // choose YUV for h.264, prefer the bigger one.
            if (cf >= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                    && cf <= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                if (cf > matchedColorFormat) {
                    matchedColorFormat = cf;
                }
            }
        }

        for (int i = 0; i < captis.profileLevels.length; i++) {
            MediaCodecInfo.CodecProfileLevel pl = captis.profileLevels[i];
            DLog.e(TAG, String.format("vencoder %s support profile %d, level %d", vmci.getName(), pl.profile, pl.level));
        }

        DLog.e(TAG, String.format("vencoder %s choose color format 0x%x(%d)", vmci.getName(), matchedColorFormat, matchedColorFormat));
        return matchedColorFormat;
    }

    /**
     * Drains encoded output with a 10 ms wait (10000 µs) per dequeue, looping until the codec has
     * nothing ready or returns another negative code. It uses the legacy output buffer array,
     * refetched on INFO_OUTPUT_BUFFERS_CHANGED. Each ready buffer is copied into a byte array of
     * bufinfo.size, then handed back. This needs a started vcodec and a non-null bufinfo.
     */
    public void consumeEncoder() {
        ByteBuffer[] outBufs = null;

        outBufs = vcodec.getOutputBuffers();

        for (; ; ) {
            int outBufIndex = vcodec.dequeueOutputBuffer(bufinfo, 10000);
            if (outBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else if (outBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outBufs = vcodec.getOutputBuffers();
            } else if (outBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = vcodec.getOutputFormat();
                DLog.e(TAG, "encoder output format changed: " + format);
            } else if (outBufIndex < 0) {
                break;
            } else {
                DLog.v(TAG, "encode one screen frame");
                ByteBuffer outBuf = outBufs[outBufIndex];
                byte[] data = new byte[bufinfo.size];
                outBuf.get(data, 0, bufinfo.size);
                // Returns the buffer to the codec; false means it is not rendered to a surface.
                vcodec.releaseOutputBuffer(outBufIndex, false);
            }
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the encoder alive; messages
     * arriving after it is collected are dropped.
     */
    private static class EncoderHandler extends Handler {

        private WeakReference<SohuScreenEncode> mWeakEncode;

        public EncoderHandler(SohuScreenEncode encode) {
            mWeakEncode = new WeakReference<SohuScreenEncode>(encode);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Object object = msg.obj;

            SohuScreenEncode encode = mWeakEncode.get();
            if (encode == null) {
                DLog.e(TAG, "handler can not get SohuScreenEncode handle");
                return;
            }
            switch (what) {
                case MSG_GET_EGLCONTEXT:
                    encode.handleGetEGLContext((EGLContext) object);
                    break;
                case MSG_FRAME_AVAILABLE:
                    Bundle data = msg.getData();
                    int textureId = data.getInt(MSG_DATA_TEXTUREID);
                    encode.handleFrameAvailable(data.getFloatArray(MSG_DATA_TRANSFORM), textureId, data.getLong(MSG_DATA_TIMESTAMP), false);
                    break;
                case MSG_UNINIT_EGLCONTEXT:
                    encode.handleUninitEGLContext();
                    // Ends Looper.loop in run(), which then resets mRunning, mReady and handler;
                    // messages still queued are not handled.
                    Looper.myLooper().quit();
                    break;
                default:
                    throw new RuntimeException("Unhandled msg what=" + what);
            }

        }
    }
}
