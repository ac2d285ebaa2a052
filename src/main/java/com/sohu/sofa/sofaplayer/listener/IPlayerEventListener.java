package com.sohu.sofa.sofaplayer.listener;

import com.sohu.sofa.sofaplayer_java.IMediaPlayer;

/**
 * 播放器事件监听，汇总 SofaMediaPlayer 的各个回调
 */
public interface IPlayerEventListener extends IMediaPlayer.OnStoppedListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnPlayableDurationUpdateListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPlayerStateChangedListener,
        IMediaPlayer.OnFirstVideoFrameRenderedListener,
        IMediaPlayer.OnFirstAudioFrameRenderedListener,
        IMediaPlayer.OnVideoCodecCreatedListener,
        IMediaPlayer.OnAudioCodecCreatedListener,
        IMediaPlayer.OnMediaRecoveryListener,
        IMediaPlayer.OnDidNetworkListener,
        IMediaPlayer.OnRecordListener,
        IMediaPlayer.OnScreenshotListener,
        IMediaPlayer.OnLoopOnceCompletionListener {
}
