/*
 * Holds the integer codes and callback interfaces shared between the player and its callers:
 * definitions, play rates, error types and causes, states and message ids. The codes are grouped
 * by prefix, with message ids under 0x0080, error types under 0x0081 and states under 0x0088, so
 * values from different groups do not collide. The DLNA error type 0x00810004 sits in the gap
 * between the filesystem and system error types.
 */
package com.valsaro.base.manager;

import com.valsaro.base.widget.VideoView;

public class PlayEvent {
	
    /**
     * Reports buffering percent, errors and notifications as what/extra pairs, and decoder
     * switches with a flag that is true for hardware.
     */
    public interface OnEventListener {
        public void onBuffering(int percent);

        public void onError(int what, int extra);

        public void onNotify(int what, int extra);

        public void onDecodeTypeChanged(boolean isHardware, int action, int what);
    }
    
	public interface OnVideoViewBuildListener{
		public void onBuild(VideoView videoView);
	}
	
    /**
     * FOR_ALL equals FOR_MPEG4 | FOR_M3U8, that is 1 | 2 = 3.
     */
    public static final int DLNA_STREAM_TYPE_FOR_MPEG4 = 1;
    public static final int DLNA_STREAM_TYPE_FOR_M3U8 = 2;
    public static final int DLNA_STREAM_TYPE_FOR_ALL = 3;

	/**
	 * The first six definition values are single bits, so several can be OR-ed into a mask;
	 * MediaResource.Definition.getValueForHardware yields the first four.
	 */
	public static final int PE_DEFINITION_UNDEFINED = 0;
	public static final int PE_DEFINITION_FLUENCY = 0x00000001;//流畅
	public static final int PE_DEFINITION_HIGH = 0x00000002;//高清
	public static final int PE_DEFINITION_SUPER = 0x00000004;//超清
	public static final int PE_DEFINITION_ORIGINAL = 0x00000008;//原画 蓝光和4K标识
	public static final int PE_DEFINITION_BLUERAY = 0x00000010;//1080P蓝光
	public static final int PE_DEFINITION_FOURK = 0x00000020;//4K标识
	/**
	 * The HEVC values run on consecutively from 0x21 rather than as new bits, so they share bits
	 * with the flags above: 0x21 has the bits of FOURK | FLUENCY.
	 */
	public static final int PE_DEFINITION_FLUENCY265 = 0x00000021;//流畅HEVC
	public static final int PE_DEFINITION_HIGH265 = 0x00000022;//高清HEVC
	public static final int PE_DEFINITION_SUPER265 = 0x00000023;//超清HEVC
	public static final int PE_DEFINITION_ORIGINAL265 = 0x00000024;//原画HEVC 蓝光HEVC和4KHEVC标识
	public static final int PE_DEFINITION_BLUERAY265 = 0x00000025;//1080P蓝光HEVC
	public static final int PE_DEFINITION_FOURK265 = 0x00000026;//4KHEVC标识

	/**
	 * HALF is 0 and the others are distinct powers of two from 1 to 16.
	 */
	public static final int PE_PLAYRATE_HALF = 0;
	public static final int PE_PLAYRATE_NORMAL = 1;
	public static final int PE_PLAYRATE_LOW = 2;
	public static final int PE_PLAYRATE_HIGH = 4;
	public static final int PE_PLAYRATE_ONEHALF = 8;
	public static final int PE_PLAYRATE_TWO = 16;

	/** 未知错误 */
	public static final int ERROR_TYPE_UNKNOWN = 0x00810000;
	/** 播放错误 */
	public static final int ERROR_TYPE_PLAYER = 0x00810001;
	/** 网络错误 */
	public static final int ERROR_TYPE_NETWORK = 0x00810002;
	/** 文件系统错误 */
	public static final int ERROR_TYPE_FILESYSTEM = 0x00810003;
	/** 系统错误 */
	public static final int ERROR_TYPE_SYSTEM = 0x00810005;
	/** 参数错误 */
	public static final int ERROR_PARAM_UNKNOWN = 0x00810100;

	
	/**
	 * Negative error causes, apart from the 0x0081 error types; they run from -1 down to -11 with
	 * no gaps.
	 */
	public static final int ERROR_FAILED				= -1;
	
	public static final int ERROR_OUT_OF_MEMORY			= -2;
	public static final int ERROR_INVALID_DATASOURCE	= -3;	//视频源信息为空，无法播放
	public static final int ERROR_OPEN_INPUT			= -4;
	public static final int ERROR_FIND_STREAM_INFO		= -5;
	public static final int ERROR_STREAM_COMPONENT_OPEN	= -6;
	public static final int ERROR_NONE_STREAM			= -7;	//未知视频内容
	public static final int ERROR_READ_FRAME			= -8;
	public static final int ERROR_UNSUPPORT_DRM			= -9;
	public static final int ERROR_DECODER_CREATE_FAILED	= -10;
	public static final int ERROR_SOUTH_MEDIA_CHECK_FAILED	= -11;
    
	public static final int PE_MSG_STATE_CHANGED = 0x00800101;
	
	/**
	 * Player states, numbered consecutively from 0x00880000.
	 */
	public static final int PE_STATE_PREPARING = 0x00880000;
	public static final int PE_STATE_PREPARED = 0x00880001;
	public static final int PE_STATE_PLAYING = 0x00880002;
	public static final int PE_STATE_PAUSED = 0x00880003;
	public static final int PE_STATE_STOPED = 0x00880004;
	
	public static final int PE_MSG_NEXT = 0x00800007;
	public static final int PE_MSG_PREV = 0x00800008;
	public static final int PE_MSG_INDEX = 0x00800009;
	/**
	 * The ids are hexadecimal, so CHANGE_DEFINITION at 0x10 follows INDEX at 0x09, with 0x0A to
	 * 0x0F not assigned in this class.
	 */
	public static final int PE_MSG_CHANGE_DEFINITION	= 0x00800010;
	public static final int PE_MSG_CHANGE_PLAYRATE		= 0x00800011;
	public static final int PE_MSG_AD_NEXT		= 0x00800012;
	public static final int PE_MSG_AD_COMPLETE	= 0x00800013;
	public static final int PE_MSG_COMPLETE		= 0x00800014;
	public static final int PE_MSG_OVER			= 0x00800015;
	public static final int PE_MSG_AD_ERROR		= 0x00800016;
	
    /**
     * This second range runs from 0x00800101 (STATE_CHANGED) and 0x00800102 (PREPARED) up to
     * 0x00800110, apart from the 0x008000xx ids above.
     */
    public static final int PE_MSG_SKIP_HEADER = 0x00800103;
    public static final int PE_MSG_SKIP_TAIL = 0x00800104;
    public static final int PE_MSG_UPDATE_PROGRESS = 0x00800105;
    public static final int PE_MSG_UPDATE_VOLUME_PROGRESS = 0x00800110;
    public static final int PE_MSG_URIS_READY = 0x00800106;
    public static final int PE_MSG_DEFINITION_INFO = 0x00800107;
	public static final int PE_MSG_AD_COUNT_DOWN = 0x00800108;
	public static final int PE_MSG_AD_START = 0x00800109;
	
	public static final int PE_MSG_PREPARED = 0x00800102;

    /**
     * Result codes for definition info: 0 for success, 1 for failure.
     */
    public static final int PE_RET_DEFINITION_INFO_SUCCESS = 0;
    public static final int PE_RET_DEFINITION_INFO_FAIL = 1;

	/** DLNA错误 */
	public static final int PE_TYPE_DLNA_ERROR = 0x00810004;
    
}
