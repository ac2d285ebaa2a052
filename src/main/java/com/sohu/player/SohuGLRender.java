/*
 * Draws decoded video frames with OpenGL ES 2.0 through one shared instance, either as a flat
 * full-screen quad or mapped onto the inside of a sphere for 360-degree video. setRenderMode picks
 * the pixel format (planar YUV, RGBA, BGRA, or an external texture for hardware decoding), builds
 * the matching shader program and creates textures sized for the frame; render then uploads each
 * frame into those textures and draws. setRenderMode must run on the GL thread before render, and
 * in 360 mode setOverallRenderMatrix must supply the matrix first. After a draw, render can take a
 * one-shot screenshot through a pixel pack buffer or pass the frame to SohuScreenEncode for paced
 * recording, both switched on by flags set from outside. The nested ShaderUtil compiles and links
 * shaders, and RenderMode maps integer mode codes to formats.
 */
package com.sohu.player;

import android.content.res.Resources;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class SohuGLRender {

    private static final File FILES_DIR = Environment.getExternalStorageDirectory();

    /**
     * Pass-through vertex stage for the flat quad: positions are already in clip space, and the
     * texture coordinate goes to the fragment stage unchanged.
     */
    static final String VERTEX_SHADER =
                    "attribute vec4 vPosition;    \n" +
                    "attribute vec2 a_texCoord;   \n" +
                    "varying vec2 v_textureCoordinate;     \n" +
                    "void main()                  \n" +
                    "{                            \n" +
                    "   v_textureCoordinate = a_texCoord;  \n" +
                    "   gl_Position = vPosition;  \n" +
                    "}                            \n";
    /**
     * Vertex stage for 360 mode: sphere points are transformed by the matrix uploaded from
     * setOverallRenderMatrix, so the view direction comes entirely from that matrix.
     */
    static final String VERTEX_360_SHADER =
                    "attribute vec4 vPosition;\n" +
                    "attribute vec2 a_texCoord;\n" +
                    "varying vec2 v_textureCoordinate;\n" +
                    "uniform mat4 modelViewProjectionMatrix;\n" +
                    "void main() {\n" +
                    "v_textureCoordinate = a_texCoord;\n" +
                    "gl_Position = modelViewProjectionMatrix * vPosition;\n" +
                    "}\n";
    /**
     * Samples one RGBA texture; when is_bgra is 1 the red and blue channels are swapped, which
     * lets BGRA frames be uploaded with the same GL_RGBA format as RGBA frames.
     */
    static final String FRAG_8888_SHADER = "varying lowp vec2 v_textureCoordinate;\n"+
                    "uniform int is_bgra;\n" +
                    "uniform sampler2D SamplerRGBA;\n"+
                    "void main(void)\n"+
                    "{\n"+
                    "lowp vec4 rgba;\n"+
                    "rgba = texture2D(SamplerRGBA, v_textureCoordinate);\n"+
                    "if (is_bgra == 1)\n" +
                    "gl_FragColor = vec4(rgba.b,rgba.g,rgba.r,rgba.a);\n" +
                    "else \n" +
                    "gl_FragColor = rgba;\n"+
                    "}\n";


    /**
     * Converts three single-channel planes to RGB: luma minus 0.063, chroma minus 0.5, then a 3x3
     * matrix. GLSL mat3 fills columns first, so the first column (1.164, 1.164, 1.164) adds scaled
     * luma to R, G and B, U adds -0.391 to G and 2.018 to B, and V adds 1.596 to R and -0.813 to
     * G.
     */
    static final String FRAG_YUV_SHADER = "uniform sampler2D SamplerY;\n" +
                    "uniform sampler2D SamplerU;\n" +
                    "uniform sampler2D SamplerV;\n" +
                    "varying mediump vec2 v_textureCoordinate;\n" +
                    "void main(void) {\n" +
                    "mediump vec3 yuv;\n" +
                    "lowp vec3 rgb;\n" +
                    "yuv.x = texture2D(SamplerY, v_textureCoordinate).r - 0.063;\n" +
                    "yuv.y = texture2D(SamplerU, v_textureCoordinate).r - 0.5;\n" +
                    "yuv.z = texture2D(SamplerV, v_textureCoordinate).r - 0.5;\n" +
                    "rgb = mat3(1.164,       1.164,          1.164,\n" +
                    "0,       -0.391,   2.018,\n" +
                    "1.596, -0.813,   0) * yuv;\n" +
                    "gl_FragColor = vec4(rgb, 1);\n" +
                    "}\n";

    /**
     * Same layout as FRAG_YUV_SHADER, but luma is used as sampled with a weight of 1 and the
     * chroma weights differ (2.03211 for U into B, 1.13983 for V into R).
     */
    static final String FRAG_YUV_SHADER1 = "uniform sampler2D SamplerY;\n" +
                    "uniform sampler2D SamplerU;\n" +
                    "uniform sampler2D SamplerV;\n" +
                    "varying mediump vec2 v_textureCoordinate;\n" +
                    "void main(void) {\n" +
                    "mediump vec3 yuv;\n" +
                    "lowp vec3 rgb;\n" +
                    "yuv.x = texture2D(SamplerY, v_textureCoordinate).r;\n" +
                    "yuv.y = texture2D(SamplerU, v_textureCoordinate).r - 0.5;\n" +
                    "yuv.z = texture2D(SamplerV, v_textureCoordinate).r - 0.5;\n" +
                    "rgb = mat3(1,       1,          1,\n" +
                    "0,       -0.39465,   2.03211,\n" +
                    "1.13983, -0.58060,   0) * yuv;\n" +
                    "gl_FragColor = vec4(rgb, 1);\n" +
                    "}\n";

    /**
     * Samples an external OES texture, the kind a SurfaceTexture fills; the extension directive
     * must come before any other statement for the samplerExternalOES type to compile.
     */
    static final String FRAG_HARDWARE_SHADER =
                    "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "uniform samplerExternalOES u_Texture;\n" +
                    "varying vec2 v_textureCoordinate;\n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_FragColor =  texture2D(u_Texture, v_textureCoordinate);\n" +
                    "}\n";
    /**
     * Same -1 sentinel the texture and program fields use for no object.
     */
    public static final int ID_INVALID = -1;

    private static final float ES_PI  = (3.14159265f);
    /**
     * Sphere mesh arrays filled once by esGenSphere; they are static and copied into the direct
     * buffers that the 360 draw reads.
     */
    private static short[] overallIndices = null;
    private static float[] overallTexCoords = null;
    private static float[] overallVertices = null;
    private static int overallNumIndices;

    /**
     * Copy of the last 360 view matrix; its 16 floats are repacked into mMatrix on every
     * setOverallRenderMatrix call.
     */
    private float[] overallMatrix = new float[16];
    /**
     * Mapped pixel pack memory from the latest screenshot, valid only between the map and unmap in
     * glScreenShot.
     */
    private ByteBuffer raw;
    private static FloatBuffer mVertices;
    private static FloatBuffer mTextCoords;
    private static ShortBuffer mIndices;
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTextureBuffer;

    private static FloatBuffer mMatrix;
    /**
     * Encoder frame size, 640x360 until startScreenRecord replaces it; it is read only when the
     * encoder is created.
     */
    private static int srwidth = 640;
    private static int srheight = 360;
    /**
     * Pacing state for glScreenRecord: the last two frame times in milliseconds and the running
     * balance against a 125 ms budget.
     */
    private long backTime;
    private long curTime;
    private long detaTime;
    /**
     * Texture id handed to the encoder with each recorded frame, set by startScreenRecord.
     */
    private int hardTextid;

    /**
     * Two triangles covering clip space from -1 to 1, six vertices of (x, y).
     */
    private final float mVertexPoints[] = {
                    -1.0f,1.0f,
                     1.0f, 1.0f,
                     1.0f,-1.0f,
                    -1.0f,1.0f,
                    -1.0f,-1.0f,
                     1.0f,-1.0f
    };

    /**
     * Texture coordinates paired with mVertexPoints: the top-left corner (-1, 1) gets (0, 0), so
     * the first row uploaded from the frame shows at the top of the screen.
     */
    private final float mTexturePoints[] = {
                    0.0f, 0.0f,
                    1.0f, 0.0f,
                    1.0f, 1.0f,
                    0.0f, 0.0f,
                    0.0f, 1.0f,
                    1.0f, 1.0f
    };

    /**
     * Starts invalid so that the first setRenderMode call with a valid mode differs from it and
     * builds a program.
     */
    private RenderMode renderMode = RenderMode.TEA_RENDER_MODE_INVALID;
    private int pixWidth = 0;
    private int pixHeight = 0;
    private ByteBuffer mPixelBuf;

    /**
     * -1 marks no GL object yet; render and release test these against -1, and loadTexture and
     * loadYUVTexture create a new texture only when given -1.
     */
    private int mProgramId = -1;
    private int mVertexHandle = -1;
    private int mTextureHandle = -1;
    private int mTextureUniformHandle = -1;
    private int mTextureId = -1;
    private int mTextureYId = -1;
    private int mTextureUId = -1;
    private int mTextureVId = -1;
    /**
     * Flags checked after each draw in render; screenshot clears itself after one capture,
     * screenrecord stays set until stopScreenRecord.
     */
    private boolean screenshot = false;
    private boolean screenrecord = false;
    private boolean isOverallRender = false;
    /**
     * Heap buffers holding one frame's planes; they must be heap-backed because render copies into
     * them through array().
     */
    protected ByteBuffer mGLRgbaBuffer;
    protected ByteBuffer mGLYBuffer;
    protected ByteBuffer mGLUBuffer;
    protected ByteBuffer mGLVBuffer;

    /**
     * Uniform location of modelViewProjectionMatrix, looked up only when the program is built in
     * 360 mode.
     */
    private int mOverallMatrix;
    private SohuScreenEncode mscreenEncode = null;
    private SurfaceTexture mSurfaceTexture = null;

    /**
     * Holder class: the instance is created when getInstance first touches SingletonContainer, and
     * JVM class initialisation makes that happen once even across threads.
     */
    private static class SingletonContainer{
        private static SohuGLRender instance = new SohuGLRender();
    }
    
    public static SohuGLRender getInstance(){
        return SingletonContainer.instance;
    }

    /**
     * Only fills CPU-side direct buffers and the sphere mesh, so it needs no GL context; GL
     * objects are made later by setRenderMode on the GL thread.
     */
    private SohuGLRender(){
        // 4 bytes per float; glVertexAttribPointer reads these from native memory, which needs
        // direct buffers in native byte order.
        ByteBuffer bb = ByteBuffer.allocateDirect(mVertexPoints.length * 4);
        bb.order(ByteOrder.nativeOrder());

        mVertexBuffer = bb.asFloatBuffer();
        mVertexBuffer.put(mVertexPoints);
        // Rewound after put so GL reads from the first coordinate.
        mVertexBuffer.position(0);

        ByteBuffer cc = ByteBuffer.allocateDirect(mTexturePoints.length * 4);
        cc.order(ByteOrder.nativeOrder());

        mTextureBuffer = cc.asFloatBuffer();
        mTextureBuffer.put(mTexturePoints);
        mTextureBuffer.position(0);

        // 360 slices give 180 parallels, 181 x 361 = 65,341 vertices and 180 x 360 x 6 = 388,800
        // indices.
        esGenSphere(360,1.0f);

        // 8,294,400 bytes, room for one 1920x1080 frame at 4 bytes per pixel.
        mPixelBuf = ByteBuffer.allocateDirect(1920 * 1080 * 4);
    }

    /**
     * Must run right after a program is created: attribute and uniform locations belong to that
     * program and change when it is rebuilt.
     */
    private void initParams(){
        mVertexHandle = GLES20.glGetAttribLocation(mProgramId,"vPosition");
        mTextureHandle = GLES20.glGetAttribLocation(mProgramId,"a_texCoord");
        if (isOverallRender) {
            mOverallMatrix = GLES20.glGetUniformLocation(mProgramId, "modelViewProjectionMatrix");
        }
    }
    /**
     * Rebuilds the program for the current renderMode and isOverallRender, which setRenderMode
     * sets before calling; a zero or negative size returns before anything is deleted, leaving the
     * old program in place.
     */
    private void initProgram(int pixwidth,int pixheight,boolean isHardwareMode){
        if (pixwidth <=0 || pixheight <= 0) {
            return;
        }
        String vertexShader = VERTEX_SHADER;
        // The vertex stage depends only on the 360 flag; the fragment stage is chosen below by
        // mode.
        if (isOverallRender) {
            vertexShader = VERTEX_360_SHADER;
        }
        // Deleting the previous program before building the new one keeps one program per
        // instance.
        if (mProgramId != -1) {
            GLES20.glDeleteProgram(mProgramId);
        }

        // Hardware mode reads an external texture supplied from outside, so no textures are
        // created or deleted here.
        if (isHardwareMode) {
            mProgramId = ShaderUtil.createProgram(vertexShader,FRAG_HARDWARE_SHADER);
            initParams();
            mTextureUniformHandle = GLES20.glGetUniformLocation(mProgramId,"u_Texture");
        }else{
            // textures keep the size they were made with: a new size or mode needs new ones
            GLES20.glDeleteTextures(4, new int[]{mTextureYId, mTextureUId, mTextureVId, mTextureId}, 0);
            // Reset to -1 so the loaders below create new textures instead of sub-updating deleted
            // ones.
            mTextureYId = mTextureUId = mTextureVId = mTextureId = -1;
            // DEFAULT and YUV420P share the planar YUV path; any other mode, including INVALID,
            // builds no new program here.
            if (renderMode == RenderMode.TEA_RENDER_MODE_DEFAULT || renderMode == RenderMode.TEA_RENDER_MODE_YUV420P) {
                mProgramId = ShaderUtil.createProgram(vertexShader,FRAG_YUV_SHADER);
                initParams();
                // I420 plane sizes: for 1280x720, Y is 921,600 bytes and U and V are 230,400 each,
                // half width by half height.
                mGLYBuffer = ByteBuffer.allocate(pixwidth * pixheight);
                mGLUBuffer = ByteBuffer.allocate(pixwidth * pixheight / 4);
                mGLVBuffer = ByteBuffer.allocate(pixwidth * pixheight / 4);

                // Uploading the zero-filled buffers allocates each texture at its final size, so
                // render can then use glTexSubImage2D for every frame.
                mTextureYId = loadYUVTexture(mGLYBuffer,pixwidth,pixheight,mTextureYId);
                mTextureUId = loadYUVTexture(mGLUBuffer,pixwidth/2,pixheight/2,mTextureUId);
                mTextureVId = loadYUVTexture(mGLVBuffer,pixwidth/2,pixheight/2,mTextureVId);

                // RGBA state is cleared so nothing from an earlier RGBA or BGRA setup carries into
                // the YUV mode.
                mTextureId = -1;
                mGLRgbaBuffer = null;

            }else if(renderMode == RenderMode.TEA_RENDER_MODE_BGRA || renderMode == RenderMode.TEA_RENDER_MODE_RGBA){
                mProgramId = ShaderUtil.createProgram(vertexShader,FRAG_8888_SHADER);
                initParams();
                // 4 bytes per pixel: 1280x720 needs 3,686,400 bytes.
                mGLRgbaBuffer = ByteBuffer.allocate(pixwidth*pixheight*4);
                mTextureId = loadTexture(mGLRgbaBuffer,pixwidth,pixheight,mTextureId);

                mTextureYId = -1;
                mTextureUId = -1;
                mTextureVId = -1;
                mGLYBuffer = null;
                mGLUBuffer = null;
                mGLVBuffer = null;

            }


        }

    }

    /**
     * Drops GL state so the next setRenderMode rebuilds: resetting renderMode to INVALID makes the
     * mode comparison there differ for any valid mode, even at the same size. Must run on the GL
     * thread that owns the textures.
     */
    public void release(){
        renderMode = RenderMode.TEA_RENDER_MODE_INVALID;
        int[] textures = new int[1];
        // Each texture is deleted only if it exists, and its id reset to -1 so a later load
        // creates a fresh one.
        if (mTextureYId != -1) {
            textures[0] = mTextureYId;
            GLES20.glDeleteTextures(1,textures,0);
            mTextureYId = -1;
        }

        if (mTextureUId != -1) {
            textures[0] = mTextureUId;
            GLES20.glDeleteTextures(1,textures,0);
            mTextureUId = -1;
        }

        if (mTextureVId != -1) {
            textures[0] = mTextureVId;
            GLES20.glDeleteTextures(1,textures,0);
            mTextureVId = -1;
        }

        if (mTextureId != -1) {
            textures[0] = mTextureId;
            GLES20.glDeleteTextures(1,textures,0);
            mTextureId = -1;
        }
        // Throws a RuntimeException if any GL error is pending, including one left by earlier
        // calls.
        ShaderUtil.checkGlError("glDeleteTextures");
        mProgramId = -1;
        mGLRgbaBuffer = null;
        mGLYBuffer = null;
        mGLUBuffer = null;
        mGLVBuffer = null;

    }

    /**
     * With textureId -1 it generates a texture with linear filtering and edge clamping and
     * allocates w x h storage from data; otherwise it overwrites the existing storage, so w and h
     * must not exceed the size it was created with. The texture is left bound to the active unit
     * and its id returned.
     */
    public static int loadTexture(final ByteBuffer data, int w, int h,int textureId) {
        final int[] textureHandle = new int[1];
        if (textureId == -1) {
            GLES20.glGenTextures(1, textureHandle, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,0,GLES20.GL_RGBA,w,h, 0,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,data);
        }else{
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, w , h , GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, data);
            textureHandle[0] = textureId;
        }
        return textureHandle[0];
    }

    /**
     * Same as loadTexture but with one GL_LUMINANCE byte per texel, so the sampled value appears
     * in .r as the YUV shaders expect; used for each of the Y, U and V planes.
     */
    public static int loadYUVTexture(final ByteBuffer data, int w, int h,int textureId) {
        final int[] textureHandle = new int[1];
        if (textureId == -1) {
            GLES20.glGenTextures(1, textureHandle, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D,0,GLES20.GL_LUMINANCE,w,h, 0,GLES20.GL_LUMINANCE,GLES20.GL_UNSIGNED_BYTE,data);
        }else{
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, w , h , GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, data);
            textureHandle[0] = textureId;
        }
        return textureHandle[0];
    }

    /**
     * Rebuilds the program and textures only when the mode code, the 360 flag or either dimension
     * changes; is_hardwaremode is not part of that test, so calling again with only it changed
     * keeps the current program. A first call with mode 0 at 1280x720 differs from the initial
     * INVALID (-1) and builds the YUV program; repeating it does nothing.
     */
    public void setRenderMode(int mode,int pixwidth,int pixheight,boolean is360_render,boolean is_hardwaremode){
        if (mode != renderMode.value() || isOverallRender != is360_render ||
                pixwidth != pixWidth || pixheight != pixHeight) {
            renderMode = RenderMode.valueOf(mode);
            isOverallRender = is360_render;
            initProgram(pixwidth,pixheight,is_hardwaremode);
        }
        // Stored after initProgram, which takes the new size as arguments; render returns early
        // until a positive size has been stored.
        pixWidth = pixwidth;
        pixHeight = pixheight;
    }
    
    // Builds the sphere mesh (vertices, texture coordinates, indices) used for 360-degree rendering.
    private static void esGenSphere(int numSlices, float radius) {
        // numParallels spans half a turn at the same angle step, so i runs from the north pole
        // (angle 0) to the south pole (angle pi).
        int numParallels = numSlices / 2;
        int numVertices = (numParallels + 1) * (numSlices + 1);
        int numIndices = numParallels * numSlices * 6;
        float angleStep = (2.0f * ES_PI / numSlices);
        int i, j;
        // Kept for the index count in render's glDrawElements.
        overallNumIndices = numIndices;
        int index = 0;
        overallVertices = new float[numVertices * 3];
        overallTexCoords = new float[numVertices * 2];
        overallIndices = new short[numIndices];
        
        // The extra row and column duplicate the poles and the seam: column j = numSlices lands on
        // the same point as j = 0 but gets s = 1 instead of 0, so the texture does not wrap
        // backwards across the seam.
        for (i = 0; i < numParallels + 1; i++) {
            for (j = 0; j < numSlices + 1; j++) {
                int vertex = (i * (numSlices + 1) + j) * 3;
                // Spherical to Cartesian with y as the polar axis: with 360 slices, i = 90 is the
                // equator, where j = 0 gives (0, 0, radius) and j = 90 gives (radius, 0, 0).
                overallVertices[vertex + 0] = (float) (radius * Math.sin(angleStep
                                * (float) (i)) * Math.sin(angleStep * (float) (j)));
                overallVertices[vertex + 1] = (float) (radius * Math.cos(angleStep
                                * (float) (i)));
                overallVertices[vertex + 2] = (float) (radius * Math.sin(angleStep
                                * (float) (i)) * Math.cos(angleStep * (float) (j)));

                int texIndex = (i * (numSlices + 1) + j) * 2;
                // s runs from 0 to 1 with j, and t runs from 1 at i = 0 down to 0 at the last
                // parallel.
                overallTexCoords[texIndex + 0] = (float) (j) / (float) (numSlices);
                overallTexCoords[texIndex + 1] = 1.0f - (float) (i) / (float) (numParallels);
            }
        }
        
        // Two triangles per grid cell; for i = 0, j = 0 with 361 vertices per row they are (0,
        // 361, 362) and (0, 362, 1).
        for (i = 0; i < numParallels; i++) {
            for (j = 0; j < numSlices; j++) {
            	// Vertex numbers reach 65,340 for 360 slices; the cast to short turns values above
            	// 32,767 negative, but render draws with GL_UNSIGNED_SHORT, which reads the same
            	// 16 bits back as the original number.
            	overallIndices[index++] = (short) (i * (numSlices + 1) + j);
            	overallIndices[index++] = (short) ((i + 1) * (numSlices + 1) + j);
            	overallIndices[index++] = (short) ((i + 1) * (numSlices + 1) + (j + 1));

            	overallIndices[index++] = (short) (i * (numSlices + 1) + j);
            	overallIndices[index++] = (short) ((i + 1) * (numSlices + 1) + (j + 1));
            	overallIndices[index++] = (short) (i * (numSlices + 1) + (j + 1));
            }
        }
        // Direct, native-order copies for GL; each is rewound after put so drawing starts at
        // element 0.
        mVertices = ByteBuffer.allocateDirect(overallVertices.length * 4).order(
                        ByteOrder.nativeOrder()).asFloatBuffer().put(overallVertices);
        mVertices.position(0);
        
        mTextCoords = ByteBuffer.allocateDirect(overallTexCoords.length * 4).order(
                        ByteOrder.nativeOrder()).asFloatBuffer().put(overallTexCoords);
        mTextCoords.position(0);
        
        mIndices = ByteBuffer.allocateDirect(overallIndices.length * 2).order(
                        ByteOrder.nativeOrder()).asShortBuffer().put(overallIndices);
        mIndices.position(0);
    }

    /**
     * Takes the first 16 floats of a column-major 4x4 matrix (render passes transpose false) and
     * builds a new direct buffer on each call; render in 360 mode reads mMatrix, so this must be
     * called before the first 360 frame.
     */
    public void setOverallRenderMatrix(float [] viewProjectionMatrix) {
    	System.arraycopy(viewProjectionMatrix, 0, overallMatrix, 0, 16);
    	mMatrix = ByteBuffer.allocateDirect(overallMatrix.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer().put(overallMatrix);
    	mMatrix.position(0);
    }
    
    /**
     * Draws one frame into the current surface. w and h are the surface size, used only by the
     * screenshot and recording steps; the frame itself is read at the pixWidth x pixHeight set by
     * setRenderMode. A non-null hardwareSurface takes precedence over frameData, and with both
     * null the draw still runs with whatever the textures last held.
     */
    public void render(int w, int h, byte[]frameData,Sohu360Surface hardwareSurface){
        if (pixWidth <= 0 || pixHeight <= 0) {
            return;
        }

        // State is set on every frame rather than once, so the draw does not depend on what other
        // code left enabled in the context.
        GLES20.glUseProgram(mProgramId);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);
        GLES20.glDisable(GLES20.GL_CULL_FACE);

        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // The sphere has three floats per vertex (stride 12 bytes); the flat quad has two (stride
        // 8).
        if (isOverallRender) {
        	GLES20.glVertexAttribPointer(mVertexHandle, 3, GLES20.GL_FLOAT, false, 12, mVertices);
            GLES20.glVertexAttribPointer(mTextureHandle, 2, GLES20.GL_FLOAT, false, 8, mTextCoords);
		} else {
	        GLES20.glVertexAttribPointer(mVertexHandle,2,GLES20.GL_FLOAT,false,8,mVertexBuffer);
			GLES20.glVertexAttribPointer(mTextureHandle, 2, GLES20.GL_FLOAT,false,8,mTextureBuffer);
		}
        GLES20.glEnableVertexAttribArray(mVertexHandle);
        GLES20.glEnableVertexAttribArray(mTextureHandle);

        // Unit 0 is active before any upload below, so loadTexture and loadYUVTexture bind to unit
        // 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        
        // The hardware path only points u_Texture at unit 0; mTextureUniformHandle is set only
        // when initProgram ran in hardware mode.
        if (hardwareSurface != null) {
            hardwareSurface.onDrawFrame();
            GLES20.glUniform1i(mTextureUniformHandle,0);
        }else if(frameData != null) {
            // frameData holds planar YUV: pixWidth*pixHeight luma bytes, then U, then V, each a
            // quarter of the luma size. For 640x360, Y is at 0 (230,400 bytes), U at 230,400 and V
            // at 288,000 (57,600 bytes each), 345,600 bytes in all; a shorter array makes
            // System.arraycopy throw.
            if ((renderMode == RenderMode.TEA_RENDER_MODE_DEFAULT) || (renderMode == RenderMode.TEA_RENDER_MODE_YUV420P)) {
                // Null for example when the program was built in hardware mode, which allocates no
                // plane buffers; the texture ids are then -1 as well, so the loaders below create
                // them.
                if (null == mGLYBuffer) {
                    mGLYBuffer = ByteBuffer.allocate(pixWidth * pixHeight);
                }
                
                if (null == mGLUBuffer) {   
                    mGLUBuffer = ByteBuffer.allocate(pixWidth * pixHeight / 4);
                }
            
                if (null == mGLVBuffer) {
                    mGLVBuffer = ByteBuffer.allocate(pixWidth * pixHeight / 4);
                }

                System.arraycopy(frameData, 0, mGLYBuffer.array(), 0, pixWidth * pixHeight);
                System.arraycopy(frameData, pixWidth * pixHeight, mGLUBuffer.array(), 0, pixWidth * pixHeight / 4);
                System.arraycopy(frameData, pixWidth * pixHeight*5 / 4, mGLVBuffer.array(), 0, pixWidth * pixHeight / 4);
                
            
                // Once the ids are set these calls only sub-update the existing textures.
                mTextureYId = loadYUVTexture(mGLYBuffer,pixWidth,pixHeight,mTextureYId);
                mTextureUId = loadYUVTexture(mGLUBuffer, pixWidth / 2, pixHeight / 2,mTextureUId);
                mTextureVId = loadYUVTexture(mGLVBuffer, pixWidth / 2, pixHeight / 2,mTextureVId);

                // Each plane gets its own unit, Y on 0, U on 1 and V on 2, and each sampler
                // uniform is set to its unit number; the uniforms are looked up by name on every
                // frame.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureYId);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "SamplerY"), 0);
                GLES20.glActiveTexture (GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureUId);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "SamplerU"), 1);
                GLES20.glActiveTexture (GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureVId);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "SamplerV"), 2);


            }else if((renderMode == RenderMode.TEA_RENDER_MODE_BGRA) || (renderMode == RenderMode.TEA_RENDER_MODE_RGBA)){

                // 4 bytes per pixel; for 640x360 this copies the first 921,600 bytes of frameData.
                if (mGLRgbaBuffer == null) {
                    mGLRgbaBuffer = ByteBuffer.allocate(pixWidth*pixHeight*4);
                }

                System.arraycopy(frameData, 0, mGLRgbaBuffer.array(), 0, (pixWidth*pixHeight*4));

                mTextureId = loadTexture(mGLRgbaBuffer, pixWidth, pixHeight,mTextureId);
                GLES20.glBindTexture (GLES20.GL_TEXTURE_2D, mTextureId);
                GLES20.glUniform1i (GLES20.glGetUniformLocation (mProgramId, "SamplerRGBA"), 0);
                // BGRA bytes go up unchanged as GL_RGBA; the is_bgra uniform makes the shader swap
                // red and blue back.
                if (renderMode == RenderMode.TEA_RENDER_MODE_BGRA)
                    GLES20.glUniform1i (GLES20.glGetUniformLocation (mProgramId, "is_bgra"), 1);
                else
                    GLES20.glUniform1i (GLES20.glGetUniformLocation (mProgramId, "is_bgra"), 0);
            }
        }
        if (isOverallRender) {
        	// One 4x4 matrix from setOverallRenderMatrix, then the sphere drawn from its index
        	// list.
        	GLES20.glUniformMatrix4fv(mOverallMatrix, 1, false, mMatrix);
        	GLES20.glDrawElements (GLES20.GL_TRIANGLES, overallNumIndices, GLES20.GL_UNSIGNED_SHORT, mIndices);
		}else {
	        // mVertexPoints holds 12 floats, two per vertex, so six vertices make the two
	        // triangles.
	        GLES20.glDrawArrays(GLES20.GL_TRIANGLES,0,mVertexPoints.length / 2);
		}
        // Both captures read or hand on the frame just drawn, so they come after the draw call.
        if (screenshot) {
            glScreenShot(w,h);
        }
        if (screenrecord) {
            glScreenRecord(w,h);
        }
        // Disabled again at the end so each render call leaves the attribute arrays as it found
        // them.
        GLES20.glDisableVertexAttribArray(mVertexHandle);
        GLES20.glDisableVertexAttribArray(mTextureHandle);
    }


    /**
     * Captures the drawn frame once: both sizes are rounded down to a multiple of 16 (1080 becomes
     * 1072), pboIds[0] is bound as the pack buffer while SohuGLReadPixel runs with offset 0, then
     * it is mapped, passed to ScreenShot, unmapped, and both buffers deleted. Pixel pack buffers
     * need an OpenGL ES 3.0 context.
     */
    private void glScreenShot(int w, int h) {
        long start = System.currentTimeMillis(); 
        int[] pboIds = new int[2];
        int adjustWidth = (w >> 4) << 4;
        int adjustHeight = (h >> 4) << 4;
        // 4 bytes per pixel in RGBA; 1072 x 1920 gives 8,232,960 bytes per buffer.
        int length = adjustWidth * adjustHeight * 4;
        // glReadBuffer and glMapBufferRange are called only from API 18 (JELLY_BEAN_MR2), the
        // level where Android added its ES 3.0 bindings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            GLES30.glReadBuffer(GLES30.GL_BACK);
        }
        
        GLES30.glGenBuffers(2, pboIds, 0);
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER,pboIds[0]);
        GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER,length,null,GLES30.GL_STREAM_DRAW);
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER,pboIds[1]);
        GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER,length,null,GLES30.GL_STREAM_DRAW);
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER,0);
        
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER,pboIds[0]);
        SohuMediaPlayer.getInstance().SohuGLReadPixel(0,0,adjustWidth, adjustHeight,  GLES30.GL_RGBA,  GLES30.GL_UNSIGNED_BYTE,  0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The mapped bytes are valid only until glUnmapBuffer below, so ScreenShot must be
            // done with them before that.
            raw=((ByteBuffer)GLES30.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER,0,length,GLES30.GL_MAP_READ_BIT)).order(ByteOrder.nativeOrder());
        }
        
        SohuMediaPlayer.getInstance().ScreenShot(adjustWidth, adjustHeight,raw);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
        }
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
        GLES30.glDeleteBuffers(2, pboIds, 0);
        DLog.e("GLRenderTime","time:"+(System.currentTimeMillis() - start));
        // Cleared so there is one capture per setScreenshot call.
        screenshot = false;
    }
    
    public void setScreenshot(){
        screenshot = true;
    }


    /**
     * Paces recording to about one frame per 125 ms: each call adds 125 minus the time since the
     * last call to detaTime, and a frame is skipped while the balance is 125 or more. With frames
     * every 40 ms the balance goes 0, 85, 170 (skip, 45), 130 (skip, 5), 90, so about 8 of every
     * 25 frames reach the encoder; frames slower than 125 ms are never skipped.
     */
    private void glScreenRecord(int w,int h){
        long start = 0;
        // True only on the first call after startScreenRecord zeroes both times; that call just
        // records the time.
        if (backTime == 0 && curTime ==0) {
            backTime = curTime;
            curTime = System.currentTimeMillis();
        }else {
            backTime = curTime;
            curTime = System.currentTimeMillis();
            detaTime += 125 - curTime + backTime;
        }

        if (detaTime >= 125) {
            detaTime -= 125;
            return;
        }
        // The encoder is given the EGL context current on this thread, and later receives
        // hardTextid, a texture id from that context; srwidth and srheight are read only here.
        if (mscreenEncode == null) {

            DLog.e("ScreenEncode", "start init gl context");

            start = System.currentTimeMillis();
            mscreenEncode = new SohuScreenEncode(srwidth,srheight);
            mscreenEncode.init(EGL14.eglGetCurrentContext());
            DLog.e("ScreenEncode", "end init gl context, use time: "+ (System.currentTimeMillis() -start));
        }
        // Each recorded frame passes the SurfaceTexture's transform matrix and the timestamp of
        // its latest image along with the texture id.
        float[] matrix = new float[16];
        mSurfaceTexture.getTransformMatrix(matrix);
        long timstamp = mSurfaceTexture.getTimestamp();
        mscreenEncode.frameAvailable(matrix, timstamp, hardTextid);

    }

    /**
     * Arms recording for the following render calls; resetting the times makes the first recorded
     * call take the initial branch in glScreenRecord. The new size applies only if no encoder
     * exists yet.
     */
    public void startScreenRecord(SurfaceTexture surface, int textureId, int width, int height){
        mSurfaceTexture = surface;
        hardTextid = textureId;
        screenrecord = true;
        detaTime = 0;
        backTime = 0;
        curTime = 0;
        srwidth = width;
        srheight = height;
    }
    
    /**
     * Releasing and dropping the encoder lets the next startScreenRecord build one at its new
     * size.
     */
    public void stopScreenRecord(){
        screenrecord = false;
        // the encoder is made at the first recorded frame
        if (mscreenEncode != null) {
            mscreenEncode.uninit();
        }
        DLog.e("ScreenEncode", "call stop");
        mscreenEncode = null;
    }

    public static class ShaderUtil {
              
               /**
                * Returns a compiled shader id, or 0 if creation or compilation fails; on a compile
                * failure the info log is logged and the shader deleted before returning.
                */
               public static int loadShader(int shaderType, String source){
                              int shader = GLES20.glCreateShader(shaderType);
                              if (shader != 0){
                                             GLES20.glShaderSource(shader, source);
                                             GLES20.glCompileShader(shader);
                                             int[] compiled = new int[1];
                                             GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS,
                                                             compiled, 0);
                                             if (compiled[0] == 0){
                                                            DLog.e("ES20_ERROR", "Could not compile shader "+ shaderType +":");
                                                            DLog.e("ES20_ERROR", GLES20.glGetShaderInfoLog(shader));
                                                            GLES20.glDeleteShader(shader);
                                                            shader = 0;
                                             }
                              }
                              return shader;
               }       
                 
               /**
                * Compiles both stages, links them and returns the program id, or 0 if either
                * shader fails to compile or linking fails.
                */
               public static int createProgram(String vertexSource, String fragmentSource){
                              int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
                              if (vertexShader == 0){
                                             return 0;
                              }
                              DLog.e("loadShader", "ShaderInfo "+GLES20.glGetShaderInfoLog(vertexShader));
                              
                              int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
                              if (pixelShader == 0){
                                             return 0;
                              }
                              DLog.e("loadShader", "ShaderInfo "+GLES20.glGetShaderInfoLog(pixelShader));

                              int program = GLES20.glCreateProgram();
                              DLog.e("glCreateProgram", "ProgramInfo " +GLES20.glGetProgramInfoLog(program));

                              if (program != 0){
                                             GLES20.glAttachShader(program, vertexShader);
                                             GLES20.glAttachShader(program, pixelShader);
                                             GLES20.glLinkProgram(program);
                                             int[] linkStatus = new int[1];
                                             GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS,
                                                             linkStatus, 0);
                                             // A failed link deletes the program and returns 0;
                                             // initProgram stores that 0 as mProgramId.
                                             if (linkStatus[0] != GLES20.GL_TRUE){
                                                            DLog.e("ES20_ERROR", "Could not link program: ");
                                                            DLog.e("ES20_ERROR",  GLES20.glGetProgramInfoLog(program));
                                                            GLES20.glDeleteProgram(program);
                                                            program = 0;
                                             }
                              }
                              // the shaders go with their program
                              GLES20.glDeleteShader(vertexShader);
                              GLES20.glDeleteShader(pixelShader);
                              return program;
               }
                 
               /**
                * The throw leaves the loop on the first error, so only the first pending error is
                * reported.
                */
               public static void checkGlError(String op){
                              int error;
                              while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR){
                                             DLog.e("ES20_ERROR", op + ": glError " + error);
	                                     throw new RuntimeException(op + ": glError " + error);
                              }
               }

               /**
                * Reads a whole asset as UTF-8 text with CR LF pairs turned into LF; returns null
                * if the asset can't be opened, read or decoded.
                */
               public static String loadFromAssetsFile(String fname, Resources r)
               {
                              String result = null;

                              try
                              {
                                             InputStream in = r.getAssets().open(fname);
                                             int ch = 0;
                                             ByteArrayOutputStream baos = new ByteArrayOutputStream();

                                             // Reads one byte per call until -1 marks end of
                                             // stream.
                                             while ((ch = in.read()) != -1)
                                             {
                                                            baos.write(ch);
                                             }

                                             byte[] buff = baos.toByteArray();
                                             baos.close();
                                             in.close();

                                             result = new String(buff, "UTF-8");
                                             result = result.replaceAll("\\r\\n", "\n");
                              }
                              catch (Exception e)
                              {
                                             e.printStackTrace();
                              }

                              return result;
               }
 }

    /**
     * Integer mode codes shared with setRenderMode's mode argument; DEFAULT and YUV420P are
     * handled alike in initProgram and render.
     */
    enum RenderMode {
        TEA_RENDER_MODE_INVALID(-1),    // invalid
        TEA_RENDER_MODE_DEFAULT(0),     // YUV420P
        TEA_RENDER_MODE_YUV420P(1),
        TEA_RENDER_MODE_RGBA(2),
        TEA_RENDER_MODE_BGRA(3);

        private int value = 0;
        RenderMode(int value){
            this.value = value;
        }


        /**
         * Maps a code to its constant, with any code other than 0 to 3 giving INVALID; this
         * overloads the enum's built-in valueOf(String) by parameter type.
         */
        public static RenderMode valueOf(int value){

            switch (value) {
                case 0:{
                    return TEA_RENDER_MODE_DEFAULT;
                }

                case 1: {
                    return TEA_RENDER_MODE_YUV420P;
                }

                case 2: {
                    return TEA_RENDER_MODE_RGBA;
                }

                case 3: {
                    return TEA_RENDER_MODE_BGRA;
                }
                default:{
                    return TEA_RENDER_MODE_INVALID;
                }
            }
        }

        /**
         * setRenderMode compares this with the incoming mode code to decide whether to rebuild.
         */
        public int value(){
            return this.value;
        }
    };

}
