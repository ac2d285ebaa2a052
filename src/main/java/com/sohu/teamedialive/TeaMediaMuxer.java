package com.sohu.teamedialive;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 把编码后的 H.264（Annex-B）和 AAC（ADTS）写成 MP4 文件。
 * 视频轨在第一帧带 SPS/PPS 的数据到来时加入，之后 muxer 才开始写；之前的音频丢弃。
 */
public class TeaMediaMuxer {
    private static final String TAG = "TeaMediaMuxer";
    private static final int ADTS_HEADER_SIZE = 7;
    private static final int AAC_FRAME_SAMPLES = 1024;

    private static MediaMuxer sMuxer;
    private static int sWidth;
    private static int sHeight;
    private static int sFrameRate;
    private static int sSampleRate;
    private static int sVideoTrack = -1;
    private static int sAudioTrack = -1;
    private static boolean sStarted = false;
    private static long sAudioFrames = 0;

    public static synchronized void init(String path, int width, int height, int frameRate, int sampleRate, int channels) {
        release();
        try {
            sMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            Log.e(TAG, "create muxer failed: " + path, e);
            return;
        }
        sWidth = width;
        sHeight = height;
        sFrameRate = frameRate;
        sSampleRate = sampleRate;
        sAudioFrames = 0;

        // AudioSpecificConfig：AAC LC，采样率序号，声道数
        int config = (MediaCodecInfo.CodecProfileLevel.AACObjectLC << 11) | (TeaMediaLiveEncode.adtsGetFrequenceIndex(sampleRate) << 7) | (channels << 3);
        MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels);
        audioFormat.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{(byte) (config >> 8), (byte) config}));
        sAudioTrack = sMuxer.addTrack(audioFormat);
    }

    public static synchronized void writeSampleVideoData(byte[] data, int length, long pts) {
        if (sMuxer == null || data == null) {
            return;
        }
        byte[] sps = null;
        byte[] pps = null;
        boolean isKeyFrame = false;
        boolean hasSlice = false;
        int start = nextStartCode(data, 0, length);
        while (start >= 0) {
            int nalStart = start + (data[start + 2] == 1 ? 3 : 4);
            int next = nextStartCode(data, nalStart, length);
            int nalEnd = next < 0 ? length : next;
            int nalType = nalStart < nalEnd ? data[nalStart] & 0x1f : 0;
            if (nalType == 7) {
                sps = copy(data, start, nalEnd);
            } else if (nalType == 8) {
                pps = copy(data, start, nalEnd);
            } else if (nalType >= 1 && nalType <= 5) {
                hasSlice = true;
                isKeyFrame |= nalType == 5;
            }
            start = next;
        }

        if (sVideoTrack < 0) {
            if (sps == null || pps == null) {
                return;
            }
            MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, sWidth, sHeight);
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, sFrameRate);
            videoFormat.setByteBuffer("csd-0", ByteBuffer.wrap(sps));
            videoFormat.setByteBuffer("csd-1", ByteBuffer.wrap(pps));
            sVideoTrack = sMuxer.addTrack(videoFormat);
            sMuxer.start();
            sStarted = true;
        }
        if (!hasSlice) {
            return;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, length, pts, isKeyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        sMuxer.writeSampleData(sVideoTrack, ByteBuffer.wrap(data, 0, length), info);
    }

    // data 可含多个 ADTS 帧；去掉帧头后逐帧写入，时间戳按 1024 点一帧计算
    public static synchronized void writeSampleAudioData(byte[] data, int length) {
        if (sMuxer == null || data == null) {
            return;
        }
        int offset = 0;
        while (offset + ADTS_HEADER_SIZE <= length && (data[offset] & 0xff) == 0xff) {
            int frameLength = ((data[offset + 3] & 0x03) << 11) | ((data[offset + 4] & 0xff) << 3)
                    | ((data[offset + 5] & 0xff) >> 5);
            int headerSize = (data[offset + 1] & 0x01) == 0 ? ADTS_HEADER_SIZE + 2 : ADTS_HEADER_SIZE;
            if (frameLength <= headerSize || offset + frameLength > length) {
                break;
            }
            long pts = sAudioFrames * AAC_FRAME_SAMPLES * 1000000L / sSampleRate;
            sAudioFrames++;
            if (sStarted) {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                info.set(0, frameLength - headerSize, pts, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                sMuxer.writeSampleData(sAudioTrack,
                        ByteBuffer.wrap(data, offset + headerSize, frameLength - headerSize).slice(), info);
            }
            offset += frameLength;
        }
    }

    // 录制结束：写完文件
    public static synchronized void stop() {
        release();
    }

    // 结束上一个文件（写 moov）
    private static void release() {
        if (sMuxer != null) {
            try {
                if (sStarted) {
                    sMuxer.stop();
                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop muxer failed", e);
            } finally {
                sMuxer.release();
            }
        }
        sMuxer = null;
        sVideoTrack = -1;
        sAudioTrack = -1;
        sStarted = false;
    }

    private static int nextStartCode(byte[] data, int from, int length) {
        for (int i = from; i + 3 <= length; i++) {
            if (data[i] == 0 && data[i + 1] == 0) {
                if (data[i + 2] == 1) {
                    return i;
                }
                if (data[i + 2] == 0 && i + 3 < length && data[i + 3] == 1) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static byte[] copy(byte[] data, int from, int to) {
        byte[] out = new byte[to - from];
        System.arraycopy(data, from, out, 0, out.length);
        return out;
    }
}
