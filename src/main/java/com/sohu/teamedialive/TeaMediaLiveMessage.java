package com.sohu.teamedialive;

/**
 * TeaMediaThread 队列中的一帧未编码数据。
 */
public class TeaMediaLiveMessage {
    public int type;        // 1 音频 PCM，2 视频 YUV
    public byte[] buffer;
    public int len;
    public long pts;
}
