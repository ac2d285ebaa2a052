/*
 * Holds what the SDK knows about one file download: its source URL, its progress state, its size
 * and the directory it is cached in. The local path is not stored; it is built on each call from
 * the cache directory and a file name that AdUtils.toFileName derives from the URL.
 */
package com.sohu.ott.ads.sdk.model;

import com.sohu.ott.ads.sdk.model.emu.DownloadEmue;
import com.sohu.ott.ads.sdk.utils.AdUtils;

public class DownloadUrlEntity {
    private String url;
    /**
     * A new entity starts as UNSTART, and -1 in length means no size is known yet.
     */
    private DownloadEmue downloadState = DownloadEmue.UNSTART;
    private int length = -1;
    private String cacheDir;

    public DownloadUrlEntity() {
    }

    public DownloadUrlEntity(String url, DownloadEmue state, int length, String cacheDir) {
        this.url = url;
        this.downloadState = state;
        this.length = length;
        this.cacheDir = cacheDir;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public DownloadEmue getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(DownloadEmue downloadState) {
        this.downloadState = downloadState;
    }

    public int getLength() {
        return length;
    }

    public String getLocalPath() {
        // Both parts are read at call time, so changing the URL or cache directory changes the
        // path. A null cacheDir gives the text "null" as the first path segment.
        return cacheDir + "/" + AdUtils.toFileName(url);
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public String toString() {
        return "UrlEntity [url=" + url + "[" + AdUtils.toFileName(url) + "], downloadEmue=" + downloadState + ", length=" + length + ", cacheDir=" + cacheDir + "]";
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

}
