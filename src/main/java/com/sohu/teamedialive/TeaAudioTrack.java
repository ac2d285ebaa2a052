package com.sohu.teamedialive;

import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * 插入耳机时把麦克风的声音实时放给耳机（耳返）。
 */
public class TeaAudioTrack {
    private final int mSampleRate;
    private final int mChannelConfig;
    private final int mAudioFormat;
    private AudioTrack mAudioTrack;

    public TeaAudioTrack(int sampleRate, int channelConfig, int audioFormat) {
        mSampleRate = sampleRate;
        mChannelConfig = channelConfig;
        mAudioFormat = audioFormat;
    }

    public void init() {
        int minSize = AudioTrack.getMinBufferSize(mSampleRate, mChannelConfig, mAudioFormat);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate, mChannelConfig, mAudioFormat,
                Math.max(minSize, 4096), AudioTrack.MODE_STREAM);
        mAudioTrack.play();
    }

    public void playAudioTrack(byte[] data, int size) {
        if (mAudioTrack != null) {
            mAudioTrack.write(data, 0, size);
        }
    }

    public void release() {
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }
}
