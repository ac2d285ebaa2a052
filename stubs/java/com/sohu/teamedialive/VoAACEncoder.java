/*
 * Stands in for the native VisualOn AAC encoder (libaacencoder and its VoAACEncoder JNI wrapper), which is not
 * available here. A small working AAC-LC encoder: 16-bit PCM in, ADTS frames out. Each frame of 1024 samples per
 * channel carries the loudness of that frame as perceptual-noise-substitution bands (no tonal detail), so any AAC
 * decoder plays it back as noise that follows the input level; a silent frame is coded as silence.
 */
package com.sohu.teamedialive;

import java.io.ByteArrayOutputStream;

public class VoAACEncoder {
    private static final int FRAME_SAMPLES = 1024;
    private static final int NUM_BANDS = 40;        // every sample rate has at least 40 long-window bands
    private static final int NOISE_HCB = 13;
    private static final int GLOBAL_GAIN = 100;
    private static final int ID_SCE = 0;
    private static final int ID_CPE = 1;
    private static final int ID_END = 7;

    private int sampleRate;
    private int channels;
    private boolean adts;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public VoAACEncoder() {
    }

    // returns 0 on success, -1 for a channel count this encoder does not code (mono and stereo only)
    public int Init(int sampleRate, int bitRate, short channels, short adts) {
        if (channels != 1 && channels != 2) {
            return -1;
        }
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.adts = adts != 0;
        pending.reset();
        return 0;
    }

    // PCM (16-bit little-endian, interleaved) in; the AAC frames completed so far out (possibly none)
    public byte[] Enc(byte[] pcm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (channels == 0 || pcm == null) {
            return out.toByteArray();
        }
        pending.write(pcm, 0, pcm.length);
        int frameBytes = FRAME_SAMPLES * channels * 2;
        byte[] all = pending.toByteArray();
        int offset = 0;
        for (; offset + frameBytes <= all.length; offset += frameBytes) {
            byte[] frame = encodeFrame(all, offset);
            out.write(frame, 0, frame.length);
        }
        pending.reset();
        pending.write(all, offset, all.length - offset);
        return out.toByteArray();
    }

    public int Uninit() {
        pending.reset();
        channels = 0;
        return 0;
    }

    private byte[] encodeFrame(byte[] pcm, int offset) {
        BitWriter bw = new BitWriter();
        bw.write(channels == 1 ? ID_SCE : ID_CPE, 3);
        bw.write(0, 4);                 // element_instance_tag
        if (channels == 2) {
            bw.write(0, 1);             // common_window
        }
        for (int ch = 0; ch < channels; ch++) {
            writeChannel(bw, level(pcm, offset, ch));
        }
        bw.write(ID_END, 3);
        byte[] raw = bw.toByteArray();
        if (!adts) {
            return raw;
        }
        byte[] packet = new byte[raw.length + 7];
        System.arraycopy(raw, 0, packet, 7, raw.length);
        TeaMediaLiveEncode.addADTStoPacket(packet, packet.length, channels, sampleRate);
        return packet;
    }

    // noise energy of the channel (in the AAC scalefactor scale of 1.5 dB), or Integer.MIN_VALUE for silence
    private int level(byte[] pcm, int offset, int ch) {
        double sum = 0;
        for (int i = 0; i < FRAME_SAMPLES; i++) {
            int p = offset + (i * channels + ch) * 2;
            int s = (short) ((pcm[p] & 0xff) | (pcm[p + 1] << 8));
            sum += (double) s * s;
        }
        double rms = Math.sqrt(sum / FRAME_SAMPLES);
        if (rms < 1) {
            return Integer.MIN_VALUE;
        }
        // spread the frame energy (1024 * 1024 * 2 * rms^2 in the decoder's MDCT scale) evenly over the bands
        double bandEnergy = FRAME_SAMPLES * FRAME_SAMPLES * 2.0 * rms * rms / NUM_BANDS;
        return (int) Math.round(2 * Math.log(bandEnergy) / Math.log(2));
    }

    // individual_channel_stream: one long window, all bands noise-substituted at one energy
    private static void writeChannel(BitWriter bw, int energy) {
        boolean silent = energy == Integer.MIN_VALUE;
        bw.write(GLOBAL_GAIN, 8);
        bw.write(0, 1);                 // ics_reserved_bit
        bw.write(0, 2);                 // ONLY_LONG_SEQUENCE
        bw.write(0, 1);                 // sine window
        bw.write(silent ? 0 : NUM_BANDS, 6);
        bw.write(0, 1);                 // predictor_data_present
        if (!silent) {
            bw.write(NOISE_HCB, 4);
            bw.write(31, 5);            // sect_len 40 = 31 (escape) + 9
            bw.write(NUM_BANDS - 31, 5);
            int offset = Math.max(-100, Math.min(100, energy)) - (GLOBAL_GAIN - 90);
            bw.write(offset + 256, 9);  // first noise band: 9-bit PCM
            for (int b = 1; b < NUM_BANDS; b++) {
                bw.write(0, 1);         // scalefactor Huffman code "0": no change
            }
        }
        bw.write(0, 1);                 // pulse_data_present
        bw.write(0, 1);                 // tns_data_present
        bw.write(0, 1);                 // gain_control_data_present
    }

    private static class BitWriter {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int cur;
        private int bits;

        void write(int value, int n) {
            for (int i = n - 1; i >= 0; i--) {
                cur = (cur << 1) | ((value >> i) & 1);
                if (++bits == 8) {
                    out.write(cur);
                    cur = 0;
                    bits = 0;
                }
            }
        }

        byte[] toByteArray() {
            if (bits > 0) {
                out.write(cur << (8 - bits));
                cur = 0;
                bits = 0;
            }
            return out.toByteArray();
        }
    }
}
