package com.valsaro.sdk;

/**
 * Codes are grouped by leading digit: 1xxx app authorization, 2xxx key retrieval (2001 request
 * failure, 2002 to 2011 parameter or content checks), 3xxx player core, 4000 media library
 * authorization, 9xxx playlist bounds. The fields are static but not final, so any code can
 * reassign them. OTHER has no initializer and holds 0 until it is set.
 */
public class ResultCode {
    /** 未知错误 */
    public static int OTHER;

    /** Cross-application permission denied */
    public static int ERROR_APP_PERMISSION = 1001;

    /** app ip address auth failed */
    public static int ERROR_APP_IP = 1002;

    /** app version auth failed */
    public static int ERROR_APP_VERSION = 1003;

    /** app unreachable */
    public static int ERROR_APP_UNREACHED = 1004;

    /** 2002 todo error message: vid params check failed： %s */
    public static int ERROR_GETMKEY_INVALIDKEY = 2002;

    /** 2003 todo error message: vid params check failed： %s */
    public static int ERROR_GETMKEY_INVALIDUID = 2003;

    /** 2004 todo error message: vid params check failed： %s */
    public static int ERROR_GETMKEY_INVALIDPHONE = 2004;

    /** 2005 todo error message: vid params check failed： %s */
    public static int ERROR_GETMKEY_INVALIDVOD = 2005;

    /** 2006 todo error message: vid params check failed： %s */
    public static int ERROR_GETMKEY_INVALIDORDER = 2006;

    /** 2007 todo error message: vid params check failed： %s */
    public static int ERROR_GETMKEY_INVALIDTIMESTAMP = 2007;

    /** 2008 todo error message: vid params check failed： %s */
    public static int ERROR_GETMKEY_INVALIDSIGN = 2008;

    /** 2009 todo error message: vid params check failed： %s */
    public static int ERROR_GETMKEY_VID_EMPTY = 2009;

    /** 2010 todo error message: vid offline： */
    public static int ERROR_GETMKEY_VOD_OFFLINE = 2010;

    /** 视频已删除或下架 */
    public static int ERROR_GETMKEY_INVALIDALBUM = 2011;

    /** 2001 todo error message: getmkey request failed： %s */
    public static int ERROR_GETMKEY_FAILED = 2001;

    /** 播放器内核未知错误 */
    public static int ERROR_PLAYER_UNKNOWN = 3001;

    /** 播放器内核内存错误 */
    public static int ERROR_PLAYER_INTERNAL = 3002;

    /** 网络错误 */
    public static int ERROR_PLAYER_NETWORK = 3003;

    /** player mediaplayer文件系统错误 */
    public static int ERROR_PLAYER_FILESYSTEM = 3004;

    /** player MediaPlayer Error in Player */
    public static int ERROR_PLAYER_SYSTEMPLAYERERROR = 3005;

    /** player thread init */
    public static int ERROR_PLAYER_THREAD_INIT = 3006;

    /** 输入参数错误 */
    public static int ERROR_PLAYER_PARAM = 3007;

    /** 变量参数错误 */
    public static int ERROR_PLAYER_INVALID_DATASOURCE = 3008;

    /** 无法打开当前地址 */
    public static int ERROR_PLAYER_OPEN_INPUT = 3009;

    /** 文件不支持分析流信息 */
    public static int ERROR_PLAYER_FIND_STREAM_INFO = 3010;

    /** 文件流组件构建错误 */
    public static int ERROR_PLAYER_STREAM_COMPONENT_OPEN = 3011;

    /** 文件中无可用的音视频流 */
    public static int ERROR_PLAYER_NONE_STREAM = 3012;

    /** 读取帧数据错误 */
    public static int ERROR_PLAYER_READ_FRAME = 3013;

    /** 暂不支持该格式 */
    public static int ERROR_PLAYER_UNSUPPORT_DRM = 3014;

    /** 解码部件创建失败 */
    public static int ERROR_PLAYER_DECODER_CREATE_FAILED = 3015;

    public static int ERROR_PLAYER_SOUTH_MEDIA_CHECK_FAILED = 4000; // 南方媒体库授权检测失败

    /* 这个是播放列表播放完最后一个视频时的状态
    * */
    public static int NEXT_NOT_EXIST = 9002;
    public static int PREVIOUS_NOT_EXIST = 9001;
}
