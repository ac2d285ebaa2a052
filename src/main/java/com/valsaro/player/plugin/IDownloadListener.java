/*
 * Callbacks for an APK download: start, percent progress, and end with the result and the file
 * path.
 */
package com.valsaro.player.plugin;

public interface IDownloadListener {
	
	void startDownload();
	void endDownload(boolean isSuc, String path);
	void updateProgress(int progress);
}
