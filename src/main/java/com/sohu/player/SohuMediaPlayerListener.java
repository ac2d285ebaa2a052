package com.sohu.player;

import com.valsaro.base.entity.Segment;

import java.util.List;

public interface SohuMediaPlayerListener {
    void onErrorReport(int what, int extra);

    void onPrepared();

    void onComplete();

    void onVideoSizeChanged(int width, int height);

    void onCatonAnalysis(String info);

    void onRecvAudioData(byte[] data);

    void onDecodeTypeChange(int decodeType);

    void onBufferingStart();

    void onBufferingUpdate(int percent, int speed);

    void onUpdatePlayPosition(int position);

    void onUpdateDuration(int duration);

    void onUpdateSegmentList(List<Segment> segments);

    void onSeekComplete(int position);

    void onDLNANewVideoUrl(String url);

    void onDecoderStatusReport(int status, String info);
}
