package com.valsaro.player.plugin;

/**
 * The isPlayNext flag comes from extra_is_over and defaults to false. The interrupt position comes
 * from extra_start_position and defaults to 0.
 */
public interface IPlayListener {

	/**
	 * Get the app key; callbacks are only delivered when it is not empty and
	 * matches the key of the received broadcast
	 */
	String getAppKey();

	/**
	 * 播放完成回调
	 * 
	 * @param vInfo
	 *            播放视频的具体信息，包括视频播放的类型、标题、id、观看位置等
	 */
	void onPlayEnd(VideoInfo vInfo, boolean isPlayNext);

	/**
	 * 中断播放回调
	 * 
	 * @param vInfo
	 *            播放视频的具体信息，包括视频播放的类型、标题、id、观看位置等
	 * @param playPosition
	 *            停止播放时刻
	 */
	void onPlayInterrupt(VideoInfo vInfo, long playPosition);
}
