/*
 * Declares what a media player offers its callers: loading a source, the playback lifecycle,
 * queries for position, duration, video geometry and status flags, and the triggers for recording,
 * screenshots and resolution changes. Error codes, buffering types, decoder kinds, event ids,
 * player states and resolution tiers are all plain int constants, not enums. Nested listener
 * interfaces declare the callbacks, and each callback is handed the player that raised it. A
 * source reaches the player through setDataSource, either as a path string or as a SofaDataSource
 * filled by its chained setters.
 */
package com.sohu.sofa.sofaplayer_java;

import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public interface IMediaPlayer {
  void cancelRecord();


  /**
   * Returns an int status instead of throwing. The constants in the -3xx block,
   * ERROR_CHANGE_RESOLUTION_OPEN_FAIL (-301) and ERROR_CHANGE_RESOLUTION_CODEC_NOT_EQUAL (-302),
   * carry the same name prefix.
   */
  int changeResolution( int type, String url);
  int changeResolutionWithEnableCronet( int type, String url, boolean enableCronet);
  void forceRender();
  int getCurrentMediaPlayerStatus();
  long getCurrentPosition();
  int getCurrentResolutionType();
  double getCurrentVideoFrameTimestamp();
  String getDataSourceAndOptionsDescription();
  float getDisplayAspectRatio();
  long getDuration();
  long getPlayableDuration();
  int getVideoHeight();
  int getVideoRotationDegrees();
  int getVideoSarDen();
  int getVideoSarNum();
  int getVideoWidth();
  boolean isAutoRotate();
  boolean isAvailable();
  boolean isBuffering();
  boolean isFindAudio();
  boolean isFindVideo();
  boolean isPlaying();
  boolean isRecording();
  boolean isSeeking();
  /**
   * IllegalStateException is unchecked, so this throws clause documents the risk without forcing
   * callers to catch it; the same holds for prepare, seekTo, start and stop.
   */
  void pause() throws IllegalStateException;
  void prepare() throws IllegalStateException;

  void release();
  /**
   * The position is a long, matching what getCurrentPosition and getDuration return, so a value
   * read from them can be passed back without narrowing.
   */
  void seekTo(long msec) throws IllegalStateException;

  void setBlind( boolean isUseDummy);
  void setCurrentResolutionType( int type);

  /**
   * IOException is checked, so every caller must catch or rethrow it. The other two setDataSource
   * variants declare the same four exceptions, so one catch block fits all three.
   */
  void setDataSource( SofaDataSource dataSource) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

  void setDataSource( String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

  void setDataSourceWithOptions( SofaDataSource dataSource,  SofaMediaPlayerOptions options) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
  void setDisplay( SurfaceHolder sh);
  void setEnableAdaptiveBitrate(boolean isEnable);
  void setEnableKugouSurround(boolean isEnable);
  void setLoop(int loop);
  void setMute( boolean isMute);
  void setPlayRate( float rate);
  /**
   * Takes the same three values that SofaDataSource holds as segments, segmentLen and
   * segmentStartIndex; there segmentStartIndex defaults to -1.
   */
  void setSegments( long[] playList, int segmentLen, int segmentStartIndex);
  void setSurface( Surface surface);
  void setVolumeFactor( float volume);

  void start() throws IllegalStateException;
  void startRecord(SofaRecordParams params);
  void startScreenshot( String path);
  void startScreenshotWithFixedScale( String path, int outputWidth);
  void stop() throws IllegalStateException;
  void stopRecord();
  /**
   * Returns the same SofaMediaPlayerMonitor type that OnDidNetworkListener.onDidNetwork receives.
   */
  SofaMediaPlayerMonitor syncMonitor();


  /**
   * Interface fields are implicitly public static final, so these int literals are compile-time
   * constants inlined into callers; changing a value means recompiling them. All error codes are
   * negative and grouped by magnitude: -1 to -10 are general, -101 to -111 carry RECORD, -201 to
   * -206 carry SCREENSHOT, and -301 and -302 carry CHANGE_RESOLUTION.
   */
  int ERROR_CHANGE_RESOLUTION_CODEC_NOT_EQUAL = -302;
  int ERROR_CHANGE_RESOLUTION_OPEN_FAIL = -301;
  int ERROR_DECODER_CREATE_FAILED = -10;
  int ERROR_FAILED = -1;
  int ERROR_FIND_STREAM_INFO = -5;
  int ERROR_INVALID_DATASOURCE = -3;
  int ERROR_NONE_STREAM = -7;
  int ERROR_OPEN_INPUT = -4;
  int ERROR_OUT_OF_MEMORY = -2;
  int ERROR_READ_FRAME = -8;
  int ERROR_RECORD_ALLOC_AVFORMAT = -104;
  int ERROR_RECORD_ALREADY_START = -101;
  int ERROR_RECORD_CREATE_CODEC = -106;
  int ERROR_RECORD_GUESS_FORMAT = -105;
  int ERROR_RECORD_INVALID_PARAMS = -103;
  int ERROR_RECORD_INVALID_STATE = -102;
  int ERROR_RECORD_NO_FRAME = -111;
  int ERROR_RECORD_OPEN_FILE = -107;
  int ERROR_RECORD_SEND_FRAME = -109;
  int ERROR_RECORD_WRITE_HEADER = -108;
  int ERROR_RECORD_WRITE_TRAILER = -110;
  int ERROR_SCREENSHOT_CLOCK_INVALID = -205;
  int ERROR_SCREENSHOT_DECODE_START = -202;
  int ERROR_SCREENSHOT_ENCODE_FAIL = -204;
  int ERROR_SCREENSHOT_ENCODE_FRAME_FORMAT = -203;
  int ERROR_SCREENSHOT_INVALID_STATE = -201;
  int ERROR_SCREENSHOT_PKT_Q_NOT_ENOUGH = -206;
  int ERROR_STREAM_COMPONENT_OPEN = -6;
  int ERROR_UNSUPPORT_DRM = -9;
  /**
   * Values run 0 to 3 but are declared in name order, so read the numbers rather than the line
   * order.
   */
  int SOFA_BUFFERING_TYPE_CATON = 1;
  int SOFA_BUFFERING_TYPE_RECORD = 3;
  int SOFA_BUFFERING_TYPE_SEEK = 2;
  int SOFA_BUFFERING_TYPE_UNKNOW = 0;
  /**
   * Decoder kinds run 0 to 3, with 0 as the unknown value.
   */
  int SOFA_DECODER_AVCODEC = 1;
  int SOFA_DECODER_MEDIACODEC = 2;
  int SOFA_DECODER_UNKNOWN = 0;
  int SOFA_DECODER_VIDEOTOOLBOX =3;

  /**
   * Event ids fall into bands: -1 and 0 to 12, then 100 to 142, 200, 400 to 411, 450 and 451, 500
   * to 506, 600 and 601, 1000 and 1001, 2000 and 2001, 10001, 10005 to 10007, and 13001. No two
   * event constants share a value, so a switch can name them all as cases without duplicate-label
   * errors; keep that true when adding ids.
   */
  int SOFA_ENGINE_EVENT_ADAPTIVE_BITRATE_CAN_CHANGE = 13001;
  int SOFA_ENGINE_EVENT_AUDIO_ACCURATE_SEEK_END = 107;
  int SOFA_ENGINE_EVENT_AUDIO_ACCURATE_SEEK_START = 106;
  int SOFA_ENGINE_EVENT_AUDIO_DECODED_CREATED = 408;
  int SOFA_ENGINE_EVENT_AUDIO_DECODED_START = 410;
  int SOFA_ENGINE_EVENT_AUDIO_RENDERING_START = 404;
  int SOFA_ENGINE_EVENT_AUDIO_SEEK_RENDERING_START = 406;
  int SOFA_ENGINE_EVENT_BUFFERING_BYTES_UPDATE = 503;
  int SOFA_ENGINE_EVENT_BUFFERING_END = 501;
  int SOFA_ENGINE_EVENT_BUFFERING_START = 500;
  int SOFA_ENGINE_EVENT_BUFFERING_TIME_UPDATE = 504;
  int SOFA_ENGINE_EVENT_BUFFERING_UPDATE = 502;
  int SOFA_ENGINE_EVENT_BUFFER_EMPTY = 505;
  int SOFA_ENGINE_EVENT_CANCEL_RECORD = 10;
  int SOFA_ENGINE_EVENT_CHANGE_OPTION = 7;
  int SOFA_ENGINE_EVENT_CHANGE_RESOLUTION_COMPLETE = 141;
  int SOFA_ENGINE_EVENT_CHANGE_RESOLUTION_START = 140;
  int SOFA_ENGINE_EVENT_CHANGE_RESOLUTION_VIDEO_FLUSH_FROM_KEY_FRAME = 142;
  int SOFA_ENGINE_EVENT_COMPONENT_OPEN = 10007;
  int SOFA_ENGINE_EVENT_CRONET_NETWORK_DID = 601;
  int SOFA_ENGINE_EVENT_EMPTY = -1;
  int SOFA_ENGINE_EVENT_ERROR = 1000;
  int SOFA_ENGINE_EVENT_FIND_STREAM_INFO = 10006;
  int SOFA_ENGINE_EVENT_FORCE_RENDER = 8;
  int SOFA_ENGINE_EVENT_INFO = 2000;
  int SOFA_ENGINE_EVENT_LOG = 2001;
  int SOFA_ENGINE_EVENT_MEDIACODEC_RECOVERY_END = 451;
  int SOFA_ENGINE_EVENT_MEDIACODEC_RECOVERY_START = 450;
  int SOFA_ENGINE_EVENT_MSG_ABORT = 1;
  int SOFA_ENGINE_EVENT_MSG_FLUSH = 0;
  int SOFA_ENGINE_EVENT_NETWORK_DID = 600;
  int SOFA_ENGINE_EVENT_OPEN_INPUT = 10005;
  int SOFA_ENGINE_EVENT_PAUSE = 5;
  int SOFA_ENGINE_EVENT_PLAYABLE_DURATION_UPDATE = 506;
  int SOFA_ENGINE_EVENT_PLAY_COMPLETE = 103;
  int SOFA_ENGINE_EVENT_PLAY_COMPLETE_WILL_LOOP = 130;
  int SOFA_ENGINE_EVENT_PREPARE = 2;
  int SOFA_ENGINE_EVENT_PREPARE_COMPLETE = 100;
  int SOFA_ENGINE_EVENT_RECORD_CANCEL = 109;
  int SOFA_ENGINE_EVENT_RECORD_COMPLETE = 110;
  int SOFA_ENGINE_EVENT_RECORD_ERROR = 1001;
  int SOFA_ENGINE_EVENT_RECORD_START = 108;
  int SOFA_ENGINE_EVENT_SCREENSHOT_COMPLETE = 121;
  int SOFA_ENGINE_EVENT_SCREENSHOT_START = 120;
  int SOFA_ENGINE_EVENT_SEEK = 4;
  int SOFA_ENGINE_EVENT_SEEK_COMPLETE = 101;
  int SOFA_ENGINE_EVENT_SEEK_SELF = 12;
  int SOFA_ENGINE_EVENT_START = 3;
  int SOFA_ENGINE_EVENT_START_RECORD = 9;
  int SOFA_ENGINE_EVENT_STATE_CHANGED = 200;
  int SOFA_ENGINE_EVENT_STOP = 6;
  int SOFA_ENGINE_EVENT_STOP_COMPLETE = 102;
  int SOFA_ENGINE_EVENT_STOP_RECORD = 11;
  int SOFA_ENGINE_EVENT_STREAM_OPEN = 10001;
  int SOFA_ENGINE_EVENT_VIDEO_ACCURATE_SEEK_END = 105;
  int SOFA_ENGINE_EVENT_VIDEO_ACCURATE_SEEK_START = 104;
  int SOFA_ENGINE_EVENT_VIDEO_DECODED_CREATED = 407;
  int SOFA_ENGINE_EVENT_VIDEO_DECODED_START = 409;
  int SOFA_ENGINE_EVENT_VIDEO_DROP_FRAME = 411;
  int SOFA_ENGINE_EVENT_VIDEO_RENDERING_START = 403;
  int SOFA_ENGINE_EVENT_VIDEO_ROTATION_CHANGED = 402;
  int SOFA_ENGINE_EVENT_VIDEO_SAR_CHANGED = 401;
  int SOFA_ENGINE_EVENT_VIDEO_SEEK_RENDERING_START = 405;
  int SOFA_ENGINE_EVENT_VIDEO_SIZE_CHANGED = 400;

  /**
   * In value order the states are UNKNOWN -1, IDLE 0, PREPARING 1, PREPARED 2, STARTED 3, PAUSED
   * 4, STOPPING 5, STOPPED 6 and COMPLETED 7.
   */
  int SOFA_ENGINE_STATE_COMPLETED = 7;
  int SOFA_ENGINE_STATE_IDLE = 0;
  int SOFA_ENGINE_STATE_PAUSED = 4;
  int SOFA_ENGINE_STATE_PREPARED = 2;
  int SOFA_ENGINE_STATE_PREPARING = 1;
  int SOFA_ENGINE_STATE_STARTED = 3;
  int SOFA_ENGINE_STATE_STOPPED = 6;
  int SOFA_ENGINE_STATE_STOPPING = 5;
  int SOFA_ENGINE_STATE_UNKNOWN = -1;

  /**
   * Tiers run 0 to 8. SofaDataSource.currentResolutionType and SofaDataSourceSubItem.type both
   * default to 0, which is SOFA_MEDIA_RESOLUTION_UNKNOW.
   */
  int SOFA_MEDIA_RESOLUTION_2K = 7;
  int SOFA_MEDIA_RESOLUTION_4K = 8;
  int SOFA_MEDIA_RESOLUTION_BLUE = 6;
  int SOFA_MEDIA_RESOLUTION_HIGH = 2;
  int SOFA_MEDIA_RESOLUTION_NORMAL = 1;
  int SOFA_MEDIA_RESOLUTION_ORIGINAL = 4;
  int SOFA_MEDIA_RESOLUTION_ORIGINAL_HDR = 5;
  int SOFA_MEDIA_RESOLUTION_SUPER = 3;
  int SOFA_MEDIA_RESOLUTION_UNKNOW = 0;


  /**
   * Nested interfaces are implicitly public and static. A listener with a single method, like this
   * one, is a functional interface and can be given as a lambda. OnBufferingUpdateListener,
   * OnChangeResolutionListener, OnMediaRecoveryListener, OnRecordListener, OnScreenshotListener
   * and OnSeekCompleteListener declare several methods and need a full implementation.
   */
  interface OnAdaptiveBitrateCanChangeListener {
    void onAdaptiveBitrateCanChange( IMediaPlayer player, int supportedBitrate);
  }


  interface OnAudioCodecCreatedListener {
    void onAudioCodecCreated( IMediaPlayer player);
  }


  /**
   * None of these methods has a default body, so an implementor must supply all three, even as
   * empty methods.
   */
  interface OnBufferingUpdateListener {
    void onBufferingEnd( IMediaPlayer player);
    /**
     * The byte count is a long, so cached sizes above 2 GiB fit.
     */
    void onBufferingStart( IMediaPlayer player, int type, long cachedBytes);
    void onBufferingUpdate( IMediaPlayer player, int percent, long bytesPerSec);
  }


  interface OnChangeResolutionListener {
    void onChangeResolutionCompletion( IMediaPlayer player, int status, int type);
    void onChangeResolutionStart( IMediaPlayer player, int type);
    void onChangeResolutionVideoFlushFromKeyFrame( IMediaPlayer player, int type);
  }


  interface OnCodecChangedListener {
    void onCodecChanged( IMediaPlayer player, int oldVideoDecoder, int newVideoDecoder, String newVideoCodecName);
  }


  interface OnCompletionListener {
    void onCompletion( IMediaPlayer player);
  }


  interface OnDidCronetNetworkListener {
    void onDidCronetNetwork( IMediaPlayer player, String cronetHttpDnsIp);
  }


  interface OnDidNetworkListener {
    void onDidNetwork( IMediaPlayer player, SofaMediaPlayerMonitor monitor);
  }


  interface OnErrorListener {
    void onError( IMediaPlayer player, int status, int type);
  }


  interface OnFirstAudioFrameRenderedListener {
    void onFirstAudioFrameRendered( IMediaPlayer player);
  }


  interface OnFirstVideoFrameRenderedListener {
    void onFirstVideoFrameRendered( IMediaPlayer player);
  }


  /**
   * Two int codes plus a String, unlike OnErrorListener, whose callback takes two ints only.
   */
  interface OnInfoListener {
    void onInfo( IMediaPlayer player, int what, int extra, String extraJson);
  }


  interface OnLoopOnceCompletionListener {
    void onLoopOnceCompletion( IMediaPlayer player);
  }


  interface OnMediaRecoveryListener {
    void onMediaRecoveryEnd( IMediaPlayer player);
    void onMediaRecoveryStart( IMediaPlayer player, int status);
  }


  interface OnPlayableDurationUpdateListener {
    void onPlayableDurationUpdate( IMediaPlayer player, long playableDuration);
  }


  interface OnPlaySummayReportListener {
    void onPlaySummayReport( IMediaPlayer player, String summary);
  }


  interface OnPlayerStateChangedListener {
    void onPlayerStateChanged( IMediaPlayer player, int oldState, int newState);
  }


  interface OnPreparedListener {
    void onPrepared( IMediaPlayer player);
  }


  interface OnRecordListener {
    void onRecordCancel( IMediaPlayer player);
    void onRecordComplete( IMediaPlayer player);
    void onRecordError( IMediaPlayer player, int status);
    void onRecordStart( IMediaPlayer player);
  }


  /**
   * Both callbacks receive the path as a String, the same type startScreenshot and
   * startScreenshotWithFixedScale take.
   */
  interface OnScreenshotListener {

    void onScreenshotComplete( IMediaPlayer player, String path);
    void onScreenshotError( IMediaPlayer player, String path, int error);
  }


  interface OnSeekCompleteListener {
    void onSeekComplete( IMediaPlayer player);
    void onSeekRealComplete( IMediaPlayer player);
  }


  interface OnStoppedListener {
    void onStopped( IMediaPlayer player);
  }


  /**
   * The three String constants and the int below are implicitly public static final, and are
   * reached as IMediaPlayer.OnUrlWillOpenListener.ARG_URL and so on. The Bundle parameter is the
   * only key-value argument in this listener.
   */
  interface OnUrlWillOpenListener {
    String ARG_ERROR = "error";
    String ARG_RETRY_COUNTER = "retry_counter";
    String ARG_URL = "url";

    int CTRL_WILL_LIVE_OPEN = 131077;

    void onUrlWillOpen( IMediaPlayer player, int event, Bundle status);
  }


  interface OnVideoCodecCreatedListener {

    void onVideoCodecCreated( IMediaPlayer player);
  }


  interface OnVideoDropFrameListener {
    void onVideoDropFrame( IMediaPlayer player, String status);
  }


  interface OnVideoSizeChangedListener {
    /**
     * Seven values arrive in one call, mirroring the separate getters for width, height, the two
     * Sar parts, aspect ratio and rotation.
     */
    void onVideoSizeChanged( IMediaPlayer player, int videoWidth, int videoHeight, int sarNum, int sarDen, float aspectRatio, int rotationDegrees);
  }
}
