package com.valsaro.player.plugin;

/**
 * 视频播放信息的封装类, 包含用户指定的视频信息和播放其它数据
 */
public final class VideoInfo {
    /** 
     * 在线视频类型 
     */
    static final int VIDEO_TYPE_ONLINE = 0;
    /** 
     * 直播视频类型 
     */
    static final int VIDEO_TYPE_LIVE = 1;
    /** 
     * URI视频类型
     */
    static final int VIDEO_TYPE_URI = 2;
    /** 
     * 离线视频类型
     */
    static final int VIDEO_TYPE_OFFLINE = 3;
    /** 
     * 列表视频类型
     */
    static final int VIDEO_TYPE_LIST = 4;
    /** 
     * 无效视频类型 
     */ 
    static final int VIDEO_TYPE_INVALID = -1;

    private String mId = null;
    private String mPoster = null;
    private int mStartPosition = 0;
    private String mSummary = null;
    private String mTitle = null;
    private String mUri = null;

    /**
     * Each public constructor sets the type matching the id it takes. None of them sets
     * VIDEO_TYPE_LIST.
     */
    private int mType = VIDEO_TYPE_INVALID;
    /**
     * The value -1 for sid, vid and taskId, and 0 for tvId, mean unset.
     */
    private long mSid = -1L;
    private long mVid = -1L;
    private int mTvId = 0;
    private long mTaskId = -1L;
    private String mKeyword = null;

    /**
     * protected constructor, leaves the type invalid
     */
    protected VideoInfo() {

    }

    /**
     * The overload is picked by argument type. new VideoInfo(5L) is an offline task and new
     * VideoInfo(5) a live channel, so a task id must be passed as a long.
     */
    public VideoInfo(long taskId) {

        this.setTaskId(taskId);
        this.setType(VideoInfo.VIDEO_TYPE_OFFLINE);
    }

    public VideoInfo(int tvId) {
        this.setTvId(tvId);
        this.setType(VideoInfo.VIDEO_TYPE_LIVE);
    }

    /**
     * Two longs select on-demand playback of album sid, video vid.
     */
    public VideoInfo(long sid, long vid) {
        this.setSid(sid);
        this.setVid(vid);
        this.setType(VideoInfo.VIDEO_TYPE_ONLINE);
    }

    public VideoInfo(String uri) {
        this.setUri(uri);
        this.setType(VideoInfo.VIDEO_TYPE_URI);
    }

    protected int getType() {
        return mType;
    }

    /**
     * The class is final, so protected here gives package access only.
     */
    protected VideoInfo setType(int type) {
        this.mType = type;
        return this;
    }

    /**
     * 获取视频ID
     * 
     * @return 视频ID
     */
    public String getId() {
        return mId;
    }
    
    /**
     * 设置视频ID，该ID不是搜狐视频的vid
     * 
     * @param id
     * @return 填充后的VideoInfo
     */
    public VideoInfo setId(String id) {
        // Setters return this for chaining and never change the type. For example, setUri on an
        // online item leaves it online.
        this.mId = id;
        return this;
    }

    /**
     * 获取视频的封面图片的地址
     * 
     * @return 视频的封面图片的地址
     */
    public String getPoster() {
        return mPoster;
    }

    /**
     * 设置视频的封面图片的地址
     * 
     * @param poster 视频的封面图片的地址
     * @return 填充后的VideoInfo
     */
    public VideoInfo setPoster(String poster) {
        this.mPoster = poster;
        return this;
    }

    /**
     * 获取视频开始播放的位置
     * 
     * @return 开始播放的位置
     */
    public int getStartPosition() {
        return mStartPosition;
    }

    /**
     * 设置视频开始播放的位置
     * 
     * @param startPosition 开始播放的位置
     * @return 填充后的VideoInfo
     */
    public VideoInfo setStartPosition(int startPosition) {
        this.mStartPosition = startPosition;
        return this;
    }

    /**
     * 获取视频的内容简介
     * 
     * @return 视频的内容简介
     */
    public String getSummary() {
        return mSummary;
    }

    /**
     * 设置视频的内容简介
     * 
     * @param summary 视频的内容简介
     * @return 填充后的VideoInfo
     */
    public VideoInfo setSummary(String summary) {
        this.mSummary = summary;
        return this;
    }

    /**
     * 获取视频的视频标题
     * 
     * @return 视频标题
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 设置视频的视频标题
     * 
     * @param title 视频标题
     * @return 填充后的VideoInfo
     */
    public VideoInfo setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    /**
     * 获取视频的URI信息
     * 
     * @return URI信息
     */
    public String getUri() {
        return mUri;
    }

    /**
     * 设置视频的URI信息
     * 
     * @param uri
     * @return 填充后的VideoInfo
     */
    public VideoInfo setUri(String uri) {
        this.mUri = uri;
        return this;
    }

    /**
     * 获取点播视频的专辑 ID，仅点播有效
     * 
     * @return 点播视频的专辑 ID，仅点播有效 
     */
    public long getSid() {
        return mSid;
    }

    /**
     * 设置点播视频的专辑 ID，仅点播有效
     * 
     * @param sid 点播视频的专辑 ID
     * @return 填充后的VideoInfo
     */
    public VideoInfo setSid(long sid) {
        this.mSid = sid;
        return this;
    }

    /**
     * 点播视频的视频ID，仅点播有效
     * 
     * @return 点播视频的视频ID
     */
    public long getVid() {
        return mVid;
    }

    /**
     * 设置点播视频的视频 ID，仅点播有效
     * 
     * @param vid 点播视频的视频ID
     * @return 填充后的VideoInfo
     */
    public VideoInfo setVid(long vid) {
        this.mVid = vid;
        return this;
    }

    /**
     * 获取直播视频的频道 ID
     * 
     * @return 直播视频的频道 ID
     */
    public int getTvId() {
        return mTvId;
    }

    /**
     * 设置直播视频的频道 ID，仅直播有效
     * 
     * @param tvId 直播视频的频道 ID，仅直播有效
     * @return 填充后的VideoInfo
     */
    public VideoInfo setTvId(int tvId) {
        this.mTvId = tvId;
        return this;
    }

    /**
     * 获取下载任务的ID
     * 
     * @return 下载任务的ID
     */
    public long getTaskId() {
        return mTaskId;
    }

    /**
     * 设置下载任务的ID，播放离线下载的视频文件时有效
     * 
     * @param taskId 下载任务的ID
     * @return 填充后的VideoInfo
     */
    public VideoInfo setTaskId(long taskId) {
        this.mTaskId = taskId;
        return this;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public VideoInfo setKeyword(String keyword) {
        this.mKeyword = keyword;
        return this;
    }

}
