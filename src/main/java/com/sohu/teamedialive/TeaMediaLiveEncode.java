/*
 * Wraps one Android encoder, either H.264 video through MediaCodec or AAC audio through
 * VoAACEncoder or MediaCodec, and hands each encoded frame to the registered callbacks. The caller
 * picks the kind in the constructor, calls audioConfigure or videoConfigure to record parameters
 * and build the MediaFormat, then init to create the encoder and start to set isStarted.
 * putYuvData and putPcmData each feed one raw frame and then drain the output buffers ready at
 * that moment through onEncodedAnnexbFrame or onEncodedAacFrame, the latter prefixing a 7-byte
 * ADTS header. stop and release undo start and init, and restart runs all four in order, holding
 * mSync for the teardown.
 */
package com.sohu.teamedialive;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;

import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class TeaMediaLiveEncode {

    private static final String TAG = "TeaMediaEncode";
    public static final int CODEC_TYPE_A = 1;      // Audio Encoder
    public static final int CODEC_TYPE_V = 2;      // Video Encoder

    private static final String VCODEC_NAME = "video/avc";                  // H264 Advanced Video
    private static final String ACODEC_NAME = "audio/mp4a-latm";            // Advanced AAC
    /**
     * Static, so it applies to every instance; while true, audio instances bypass MediaCodec in
     * init, start, stop, release and putPcmData.
     */
    private static boolean isVoAac = true;                                  // audio encoder type

    private int type = CODEC_TYPE_A;              // Audio default
    private String codec_name = "";               // codec name
    private String log = "";

    private MediaCodec codec = null;
    /**
     * Reused by each dequeueOutputBuffer call to receive the size, offset and pts of the frame
     * just dequeued; init allocates it only in the video branch.
     */
    MediaCodec.BufferInfo bufinfo = null;  // enc buffer info
    MediaFormat format = null;     // enc format
    /**
     * Set by chooseVideoEncoder during videoConfigure; init creates the video codec by this
     * entry's name, so videoConfigure must run before init.
     */
    MediaCodecInfo vmci;

    private int width;
    private int height;
    private int fps;
    private int bitRateV;         // kbps
    private int gopV;            // Interval IDR frame
    private int vcolor;          // video color
    /**
     * Size of one YUV 4:2:0 frame, e.g. 1280x720 gives 1280*720*3/2 = 1382400 bytes; putYuvData
     * copies exactly this many bytes, so each frame passed in must be at least this long.
     */
    private int yuvBufferSize;

    private int sampleRate = 0;
    private int channelNum = 0;
    private int bitRateA = 0;  // kbps
    private EncodedVieoDataCallback vcallback;
    private EncodedAudioDataCallback acallback;

    private VoAACEncoder voaac;

    /**
     * Receives every encoded audio and video frame alongside acallback or vcallback, each only
     * when non-null.
     */
    private TeaMediaLiveInfo.DataCallBack callback = null;
    /**
     * Guards the put methods: while false they log and return 0 without touching the encoder.
     */
    boolean isStarted = false;

    /**
     * Held by putYuvData for a whole frame and by restart around stop and release, so a video
     * frame is never fed while the codec is being torn down.
     */
    private final Object mSync = new Object();
    private FileOutputStream fout;
    private static int isOpenFile = 0;

    /**
     * A type other than CODEC_TYPE_A or CODEC_TYPE_V leaves codec_name empty; a video instance
     * also registers itself with the TeaMediaLive singleton.
     */
    public TeaMediaLiveEncode(int codec_type) {
        this.type = codec_type;
        if (codec_type == CODEC_TYPE_A) {                 // Audio
            codec_name = ACODEC_NAME;
            log = " Audio Encode ";
        } else if (codec_type == CODEC_TYPE_V) {          // Video
            codec_name = VCODEC_NAME;
            log = " Video Encode ";

            TeaMediaLive teaMediaLive = TeaMediaLive.getInstance();
            teaMediaLive.setVideoEncode(TeaMediaLiveEncode.this);
        }

        isStarted = false;
    }

    /**
     * Rejects the call with -1 unless all three values are positive; bitRate is in kbps, so 64
     * becomes 64 * 1024 = 65536 bits per second in the format.
     */
    public int audioConfigure(int sampleRate, int channelNum, int bitRate) {
        if (sampleRate > 0 && channelNum > 0 && bitRate > 0) {
            this.sampleRate = sampleRate;
            this.channelNum = channelNum;
            this.bitRateA = bitRate;

            format = MediaFormat.createAudioFormat(codec_name, sampleRate, channelNum);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate * 1024);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
        } else {
            Log.e(TAG, "audioConfigure param error sampleRate:" + sampleRate + " channelNum:" + channelNum + "  bitRate:" + bitRate);
            return -1;
        }
        return 0;
    }

    /**
     * Picks the H.264 encoder and its color format first, tells TeaMediaCamera that format so
     * frames arrive in the layout the encoder expects, then builds the format; bitRateV 800
     * becomes 819200 bits per second and gopV is the key-frame interval in seconds.
     */
    public int videoConfigure(int width, int height, int fps, int bitRateV, int gopV) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitRateV = bitRateV;
        this.gopV = gopV;
        yuvBufferSize = width * height * 3 / 2;

        vcolor = chooseVideoEncoder();       // init vcolor
        TeaMediaCamera.getInstance().setColor(vcolor);

        format = MediaFormat.createVideoFormat(codec_name, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, vcolor);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRateV * 1024);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, gopV);

        Log.e(TAG, String.format("vencoder %s, color=%d, bitrate=%d, fps=%d, gop=%d, size=%dx%d",
                vmci.getName(), vcolor, bitRateV, fps, gopV, width, height));
        return 0;
    }

    public void setVcallback(EncodedVieoDataCallback vcallback) {
        this.vcallback = vcallback;
    }

    public void setAcallback(EncodedAudioDataCallback acallback) {
        this.acallback = acallback;
    }

    // Video
    public int putYuvData(final byte[] data, long pts) {
        synchronized (mSync) {
            if (isStarted) {
                ByteBuffer[] inBuffers = codec.getInputBuffers();
                ByteBuffer[] outBuffers = codec.getOutputBuffers();

                // A timeout of -1 waits without limit, so this call does not return until the
                // encoder accepts the frame.
                int inBufIndex = codec.dequeueInputBuffer(-1);
                if (inBufIndex >= 0) {
                    ByteBuffer bb = inBuffers[inBufIndex];
                    ((Buffer) bb).clear();
                    bb.put(data, 0, yuvBufferSize);
                    codec.queueInputBuffer(inBufIndex, 0, yuvBufferSize, pts, 0);
                }

                int outBufIndex;
                // dequeueOutputBuffer with a zero timeout returns a negative status when nothing
                // is ready; both status codes handled here are negative too, so the loop ends
                // after logging them and the remaining output is left for a later call.
                do {
                    outBufIndex = codec.dequeueOutputBuffer(bufinfo, 0);       //超时时间设置
                    if (outBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        Log.e(TAG, "outBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED");
                    } else if (outBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        MediaFormat newFormat = codec.getOutputFormat();
                        Log.e(TAG, "outBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED");
                        Log.e(TAG, "encoder output format changed: " + newFormat);
                    } else if (outBufIndex >= 0) {
                        ByteBuffer outBuffer = outBuffers[outBufIndex];
                        onEncodedAnnexbFrame(outBuffer, bufinfo);
                        // Each index must be released back to the codec or it runs out of output
                        // buffers.
                        codec.releaseOutputBuffer(outBufIndex, false);
                    }
                } while (outBufIndex >= 0);
            } else {
                Log.e(TAG, "video encoder is not started ...");
            }
            return 0;
        }
    }

    // Audio
    public int putPcmData(final byte[] data, long pts) {
        if (!isStarted) {
            Log.e(TAG, "audio encoder is not started ...");
            return 0;
        }

        if (isVoAac) {
            final byte[] outData = voaac.Enc(data);
            if (null != acallback) {
                acallback.onEncodedAudioData(outData, pts);
            }
            if (null != callback) {
                callback.EncodedAudioDataCallBack(outData, outData.length, pts);
            }
        } else {
            // codec is re-checked at each step because release() sets it to null and this method
            // does not take mSync.
            if (null == codec)
                return 0;

            ByteBuffer[] inBuffers = codec.getInputBuffers();
            ByteBuffer[] outBuffers = codec.getOutputBuffers();

            int inBufIndex = codec.dequeueInputBuffer(-1);
            if (inBufIndex >= 0) {
                ByteBuffer bb = inBuffers[inBufIndex];
                ((Buffer) bb).clear();
                bb.put(data, 0, data.length);
                codec.queueInputBuffer(inBufIndex, 0, data.length, pts, 0);
            }

            for (; ; ) {
                if (null == codec)
                    return 0;

                int outBufIndex = codec.dequeueOutputBuffer(bufinfo, 0);       //超时时间设置
                if (outBufIndex < 0) {
                    break;
                }

                ByteBuffer outBuffer = outBuffers[outBufIndex];
                onEncodedAacFrame(outBuffer, bufinfo);

                if (null == codec)
                    return 0;

                codec.releaseOutputBuffer(outBufIndex, false);
            }

        }
        return 0;
    }

    /**
     * Holds mSync only for stop and release; during init and start isStarted is false, so a
     * concurrent putYuvData only logs and returns.
     */
    public void restart() {
        synchronized (mSync) {
            stop();
            release();
        }

        init();
        start();
    }

    /**
     * Needs the matching configure call first, since the VoAAC encoder takes the stored sample
     * rate, bitrate and channel count and the video codec takes vmci and format; returns -1 if
     * creation or configuration throws.
     */
    public int init() {
        try {
            if (this.type == TeaMediaLiveEncode.CODEC_TYPE_A) {  //Audio Encode
                if (isVoAac) {
                    voaac = new VoAACEncoder();
                    voaac.Init(sampleRate, bitRateA, (short) channelNum, (short) 1);
                } else {
                    codec = MediaCodec.createEncoderByType(codec_name);
                }
            } else {                          // Video Encode
                codec = MediaCodec.createByCodecName(vmci.getName());
            }

        } catch (Exception e) {
            Log.e(TAG, this.log + "create encoder failed.");
            e.printStackTrace();
            return -1;
        }

        if (this.type == TeaMediaLiveEncode.CODEC_TYPE_V) {  //Video config
            try {
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (Exception e) {
                Log.e(TAG, this.log + "configure encoder failed.");
                e.printStackTrace();
                // Released and nulled on failure so start and release later report a null codec
                // instead of using a half-configured one.
                codec.release();
                codec = null;
                return -1;
            }

            bufinfo = new MediaCodec.BufferInfo();
        }
        return 0;
    }

    public int start() {
        if (isVoAac && (this.type == TeaMediaLiveEncode.CODEC_TYPE_A)) {  //Audio Encode
            isStarted = true;
        } else {
            if (null == codec) {
                Log.e(TAG, this.log + "start() codec is null");
                return -1;
            }
            codec.start();
            isStarted = true;
        }
        return 0;
    }

    /**
     * Returns -1 for a MediaCodec path that has no codec or was not started; otherwise clears
     * isStarted before stopping the codec.
     */
    public int stop() {
        if (isVoAac && (this.type == TeaMediaLiveEncode.CODEC_TYPE_A)) {  //Audio Encode
            isStarted = false;
        } else {
            if (null == codec) {
                Log.e(TAG, this.log + "stop() codec is null");
                return -1;
            }

            if (isStarted) {
                isStarted = false;
                codec.stop();
            } else {
                Log.e(TAG, this.log + "stop() codec isStarted = false");
                return -1;
            }
        }
        return 0;
    }


    /**
     * For the VoAAC path the native encoder is uninitialized and kept; for MediaCodec the codec is
     * released and nulled, so init must run again before start.
     */
    public int release() {
        if (isVoAac && (this.type == TeaMediaLiveEncode.CODEC_TYPE_A)) {  //Audio Encode
            voaac.Uninit();
        } else {
            if (null == codec) {
                Log.e(TAG, this.log + "release() codec is null");
                return -1;
            }

            codec.release();
            codec = null;
        }
        return 0;
    }

    // choose the video encoder by name.
    private MediaCodecInfo chooseVideoEncoder(String name, MediaCodecInfo def) {
        int nbCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < nbCodecs; i++) {
            MediaCodecInfo mci = MediaCodecList.getCodecInfoAt(i);
            if (!mci.isEncoder()) {
                continue;
            }

            String[] types = mci.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(VCODEC_NAME)) {
                    if (name == null) {
                        return mci;
                    }

                    if (mci.getName().contains(name)) {
                        return mci;
                    }
                }
            }
        }

        return def;
    }

    // choose the right supported color format.
    private int chooseVideoEncoder() {
        // choose the encoder "video/avc": select the first one whose type matches.
        vmci = chooseVideoEncoder(null, null);

        // Keeps the largest color constant between COLOR_FormatYUV420Planar and
        // COLOR_FormatYUV420SemiPlanar, so an encoder listing both gets semi-planar; if none is in
        // range the result stays 0.
        MediaCodecInfo.CodecCapabilities capabilities = vmci.getCapabilitiesForType(VCODEC_NAME);
        int matchedColorFormat = 0;
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            int cf = capabilities.colorFormats[i];
            Log.e(TAG, String.format("vencoder %s supports color fomart 0x%x(%d)", vmci.getName(), cf, cf));

            // choose YUV420 for h.264, prefer the bigger one.
            if (cf >= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                    && cf <= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                if (cf > matchedColorFormat) {
                    matchedColorFormat = cf;
                }
            }
        }

        // Profiles and levels are only logged and play no part in the choice.
        for (int i = 0; i < capabilities.profileLevels.length; i++) {
            MediaCodecInfo.CodecProfileLevel pl = capabilities.profileLevels[i];
            Log.e(TAG, String.format("vencoder %s support profile %d, level %d", vmci.getName(),
                    pl.profile, pl.level));
        }

        Log.e(TAG, String.format("vencoder %s choose color format 0x%x(%d)",
                vmci.getName(), matchedColorFormat, matchedColorFormat));

        return matchedColorFormat;
    }

    /**
     * Maps a sample rate in Hz to its ADTS frequency index, e.g. 44100 to 4.
     */
    private static Map<Integer, Integer> sample_map = new HashMap<Integer, Integer>() {
        {
            put(96000, 0);
            put(88200, 1);
            put(64000, 2);
            put(48000, 3);
            put(44100, 4);
            put(32000, 5);
            put(24000, 6);
            put(22050, 7);
            put(16000, 8);
            put(12000, 9);
            put(11025, 10);
            put(8000, 11);
            put(7350, 12);
        }
    };

    /**
     * The rate must be a key of sample_map; for any other rate get returns null and the unboxing
     * throws NullPointerException.
     */
    static int adtsGetFrequenceIndex(int sample_rate) {
        return sample_map.get(sample_rate).intValue();
    }

    // Add ADTS header at the beginning of each and every AAC packet.
    //
    // Note the packetLen must count in the ADTS header itself.
    static void addADTStoPacket(byte[] packet, int packetLen, int channelcfg, int sample_rate) {
        // Example with packetLen 371, 44100 Hz and 2 channels: freqIdx 4, packet[2] = (1 << 6) +
        // (4 << 2) + 0 = 80, packet[3] = (2 << 6) + 0 = 128, packet[4] = 370 >> 3... precisely
        // (371 & 0x7FF) >> 3 = 46, packet[5] = (3 << 5) + 0x1F = 127.
        int freqIdx = adtsGetFrequenceIndex(sample_rate);  // 4: 44.1KHz
        int chanCfg = channelcfg;                                 // MPEG-4 Audio Channel Configuration

        // fill in ADTS data
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        packet[2] = (byte) (((MediaCodecInfo.CodecProfileLevel.AACObjectLC - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
        // The 13-bit frame length is split across bytes 3 to 5: its top 2 bits, then 8 middle
        // bits, then the low 3 bits.
        packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    // when got encoded aac audio frame from codec,
    // prepend the ADTS header and pass it to the callbacks.
    private void onEncodedAacFrame(ByteBuffer es, MediaCodec.BufferInfo bi) {
        if (bi.offset > 0) {
            Log.w(TAG, String.format("encoded frame %dB, offset=%d pts=%dms",
                    bi.size, bi.offset, bi.presentationTimeUs));
        }

        long pts = bi.presentationTimeUs;

        // The first 7 bytes are left empty for the ADTS header and the encoded bytes are copied
        // after them; bi.offset is only logged, not used for the copy.
        byte[] aac_data = new byte[bi.size + 7];
        es.get(aac_data, 7, bi.size);

        // Length passed includes the 7 header bytes, as addADTStoPacket requires.
        addADTStoPacket(aac_data, bi.size + 7, this.channelNum, this.sampleRate);

        if (null != acallback) {
            acallback.onEncodedAudioData(aac_data, pts);
        }

        if (null != callback) {
            callback.EncodedAudioDataCallBack(aac_data, aac_data.length, pts);
        }
    }

    // when got encoded h264 annexb frame,
    // pass it to the callbacks.
    private void onEncodedAnnexbFrame(ByteBuffer es, MediaCodec.BufferInfo bi) {
        if (bi.offset > 0) {
            Log.w(TAG, String.format("encoded frame %dB, offset=%d pts=%dms",
                    bi.size, bi.offset, bi.presentationTimeUs));
        }
        long pts = bi.presentationTimeUs;

        // Copies the frame out so the codec buffer can be released right after this returns; the
        // return values of both callbacks are ignored.
        byte[] avc_data = new byte[bi.size];
        es.get(avc_data, 0, bi.size);

        if (null != vcallback) {
            vcallback.onEncodedVideoData(avc_data, pts);
        }

        if (null != callback) {
            callback.EncodedVideoDataCallBack(avc_data, avc_data.length, pts);
        }
    }

    public interface EncodedVieoDataCallback {
        int onEncodedVideoData(byte[] avcData, long ts);
    }

    public interface EncodedAudioDataCallback {
        int onEncodedAudioData(byte[] aacData, long ts);
    }

}
