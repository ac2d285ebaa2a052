package com.sohu.ott.ads.sdk.model.emu;

/**
 * 广告素材的下载状态
 */
public enum DownloadEmue {
    UNSTART, DOWNLOADING, SUCCESS, FAILED
}
