/*
 * Declares the contract a player controller offers. It covers playback commands (play, pause,
 * stop, seek, next and previous, definition and play-rate switching) and queries of position,
 * duration, buffering and video size. It also covers listener registration for play, display,
 * seek, info and size events, and settings for decoder, DRM, remote mode and adverts. It fixes the
 * shared int codes for decoder-change actions, decoder types and decode switch results.
 */
package com.valsaro.base.manager;

import com.sohu.ott.ad.TrackingVideoView;
import com.valsaro.base.manager.datasource.DataSource;
import com.valsaro.base.manager.datasource.MkeyListener;
import com.valsaro.base.player.BasePlayer;
import com.valsaro.sdk.ValsaRoPlayer;

import java.util.List;

public interface PlayerControl {
    /**
     * Typed mode taken by setPlayerMode; setMode takes an int instead, so the two setters carry
     * the mode in different forms.
     */
    public enum PlayerMode {
        REMOTE, NORMAL
    }

    /**
     * Three action codes, 0 to 2; the middle one is spelled DECODECHANGE_ and must be referenced
     * with exactly that spelling.
     */
    public static final int DECODERCHANGE_ACTION_DEFAULT       = 0;
    public static final int DECODECHANGE_ACTION_NOT_SUPPORT    = 1;
    public static final int DECODERCHANGE_ACTION_USER_OPERATE  = 2;

    // 系统默认
    public static final int DECODER_TYPE_UNKNOWN               = -1;
    // 普通解码
    public static final int DECODER_TYPE_NORMAL                = 0;
    // 硬解
    public static final int DECODER_TYPE_HARDWARE              = 1;

    /**
     * Five distinct codes, 0 to 4; a new code needs an unused value so results stay
     * distinguishable.
     */
    public static final int DECODE_IS_CURRENT                  = 0;
    public static final int DECODE_SWITCHING                   = 1;
    public static final int DECODE_NEED_INIT                   = 2;
    public static final int DECODE_BLACKLIST                   = 3;
    public static final int DECODE_REJECT_FOR_PREPARE          = 4;

    /**
     * 播放视频．
     */
    public void play();

    /**
     * 设置数据源
     *
     * @param datasource
     */
    public void setDataSource(DataSource datasource);

    /**
     * 播放／暂停
     */
    public void playOrPause();

    /*
     * 暂停播放
     */
    public void pause();

    /*
     * 停止
     */
    public void stop(boolean saveUnfinished, boolean removePauseAdvert);

    /*
     * 清晰度切换
     */
    public void changeDefinition(int definition);

    /*
     * 码率切换
     */
    public void changePlayRate(int playRate);

    /*
     * 跳到播放结束
     */
    public void next(boolean isAuto);

    /*
     * 跳到上一个影片
     */
    public void prev();

    /*
     * 快进
     */
    public boolean fastForward(int timeInSec);

    /**
     * 快退
     */
    public boolean fastBackward(int timeInSec);

    /*
     * 前进时间间隔
     */
    public int getFastForwardIncrementInSec(int timeInSec);

    /*
     * 后退时间间隔
     */
    public int getRewindIncrementInSec(int timeInSec);

    /*
     * 增加或减少音量
     *
     * @param increase 若increase为true，增大音量；否则减小音量
     */
    public int adjustVolumn(boolean increase);

    /**
     * 指定player的左、右声道声音
     *
     * @param leftVolume
     *            player的左声道声音，0（静音）——1（最大音量）
     * @param rightVolume
     *            player的右声道声音，0（静音）——1（最大音量）
     */
    public void setVolume(Float leftVolume, Float rightVolume);

    /*
     * 获取当前播放状态
     *
     * @return 播放状态
     */
    public int getState();

    /*
     * 判断当前是否正在播放
     *
     * @return true 正在播放；否则，false
     */
    public boolean isPlaying();

    /*
     * 判断是否端暂停状态
     */
    public boolean isPause();

    /*
     * 设置播放时是否保持屏幕常亮
     *
     * @param onOrOff true，保持屏幕常亮；否则，屏幕关闭后自动熄灭
     */
    public void setKeepScreenOn(boolean onOrOff);

    /*
     * 获取当前播放位置
     *
     * @return 音视频当前播放位置
     */
    public int getCurrentPosition();

    /*
     * 获取当前影片总时长
     *
     * @return 当前影片总时长
     */
    public int getDuration();

    /*
     * 是否支持暂停
     *
     * @return true,支持播放和暂停；false，不支持播放和暂停
     */
    public boolean canPause();

    /*
     * 是否支持快退
     *
     * @return true,支持快退；否则，false
     */
    public boolean canSeekBackward();

    /*
     * 是否支持快进
     *
     * @return true,支持快进；否则，false
     */
    public boolean canSeekForward();

    /*
     * 跳转到指定位置播放
     *
     * @return true,支持跳转；otherwise false.
     */
    public boolean seekTo(int msec);

    /**
     * 设置是否自动播放
     *
     * @param autoPlay
     *            true,自动播放;false否则
     */
    public void setAutoPlay(Boolean autoPlay);

    /*
     * 获取播放器缓冲百分比
     *
     * @return 播放器的缓冲百分比
     */
    public int getBufferPercentage();

    /**
     * 获取播放视频的宽度.
     *
     * @return 播放视频的宽度.
     */
    public int getVideoWidth();

    /**
     * 获取播放视频的高度
     *
     * @return 播放视频的高度
     */
    public int getVideoHeight();

    public int getCurrentSpeed();

    /**
     * 获取当前的播放信息.
     *
     * @return 播放信息.
     */
    public PlayInfo getCurrentPlayInfo();

    /**
     * 设置当前的播放（正常／远端）模式.
     *
     * @param mode
     *            播放的模式.
     */
    public void setMode(int mode);

    /*
     * 设置mkey监听
     *
     * @param mkeyListener
     */
    public void setMkeyListener(MkeyListener mkeyListener);

    /**
     * 注册一个播放事件监听器
     *
     * @param listener
     */
    public void registerPlayEventListener(PlayEvent.OnEventListener listener);

    /**
     * 注册BaSeekCompleteListener 的回调
     *
     * @param listener
     */
    public void setSeekCompleteListener(BasePlayer.OnSeekCompleteListener listener);

    /**
     * 注册一个显示事件监听器
     *
     * @param listener
     */
    public void registerDisplayEventListener(DisplayEvent.OnEventListener listener);

    /**
     * 注册解析回调监听
     *
     * @param listener
     */
    public void setOnVideoViewBuildListener(PlayEvent.OnVideoViewBuildListener listener);

    /**
     * 获取播放的（解码）类型.(1.硬解/0.普通/-1.未知)
     * 
     * @return 播放器的硬解(或者普通解码).
     */
    public int getDecodeType();

    /**
     * 设置播放的（解码）类型(硬解 或者 普通解码)
     */
    public void setDecodeType(int decodeType);

    /**
     * 立即跳过片头.
     */
    public void skipHeaderNow();

    /**
     * 获取支持的清晰度列表.
     */
    public List<Integer> getSupportDefinitions();

    /**
     * Play-rate counterpart of getSupportDefinitions, returning Integer codes of the same int kind
     * that changePlayRate accepts and getCurrentPlayRate returns.
     */
    public List<Integer> getSupportPlayRates();

    public int getCurrentPlayRate();

    /**
     * Returns an int of the same kind changeDefinition accepts, so it can be compared with entries
     * from getSupportDefinitions.
     */
    public int getCurrentDefinition();

    /**
     * 选择当前播放的音频轨道
     * 
     * @param channel
     */
    public void selectAudioTrack(int channel);

    /**
     * Takes a list type and an index within it; the interface declares no valid range, so bounds
     * handling rests with each implementation.
     */
    public void playIndex(int listType, int index);

    public boolean needIgnoreWhileAdPlaying();

    public void setSelectLocalPlayer(boolean selectLocal);

    public boolean isRemoteMode();

    /**
     * Takes an int flag, the same type PlayInfo keeps behind getIsDRM, rather than a boolean.
     */
    public void setisDRM(int isTrue);

    /**
     * 设置跟踪视图
     * @param trackingView
     */
    void setTrackingView(TrackingVideoView trackingView);

    /**
     * 设置系统播放器
     * @param valsaRoPlayer
     */
    void setValsaRoPlayer(ValsaRoPlayer valsaRoPlayer);

    /**
     * Several members here omit the public modifier, which changes nothing, because interface
     * methods are implicitly public.
     */
    void setOnInfoListener(BasePlayer.OnInfoListener listener);

    /**
     * Typed counterpart of setMode(int), taking PlayerMode.REMOTE or PlayerMode.NORMAL.
     */
    void setPlayerMode(PlayerMode mode);

    boolean isAdvertInPlayback();

    public void setOnVideoSizeChangedListener(BasePlayer.OnVideoSizeChangedListener listener);
}
