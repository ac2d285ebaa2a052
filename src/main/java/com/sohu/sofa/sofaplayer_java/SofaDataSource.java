/*
 * Holds the settings for one media source as a mutable object: path or file descriptor, live flag,
 * start position, segment list, disk cache sizes, DRM flags, per-resolution items and other
 * options. Nearly every setter returns this, so calls chain before the object goes to
 * IMediaPlayer.setDataSource. setLiveSpecialPTSInterval returns void and ends a chain. setFD is
 * the one setter that changes more than its own field: it duplicates the descriptor and rewrites
 * path. No setter checks its argument.
 */
package com.sohu.sofa.sofaplayer_java;

import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Arrays;

public class SofaDataSource {

    private String path;
    private boolean isLive;

    private long startPos = 0;
    private long[] segments;
    private int segmentLen;
    /**
     * Defaults to -1, unlike segmentLen, which starts at 0.
     */
    private int segmentStartIndex =-1;
    private String cachePathPrefix;
    /**
     * 512 * 1024 * 1024 is 536,870,912 bytes, which still fits in int before it is widened to
     * long. Written the same way, 4 * 1024 * 1024 * 1024 would overflow int to 0, so use an L
     * suffix for sizes of 2 GiB or more.
     */
    private long cacheMaxCapacity = 512 * 1024 * 1024;
    /**
     * 8 * 1024 * 1024 is 8,388,608 bytes.
     */
    private long  cacheFileForwardsCapacity = 8 * 1024 * 1024;
    private boolean  isUseDiskCache =false;
    private boolean  isOpenDiskCache =false;
    private boolean isDRM = false;
    private boolean isDRMOffline=false;
    private int hlsMnoFreeDataOpType = 0;
    private int hlsMnoFreeDataDataType = 0;
    /**
     * Defaults to -1. Its setter returns void rather than this.
     */
    private long liveSpecialPTSInterval =-1;
    private String hlsMnoFreeDataParams;
    /**
     * -1 means no descriptor is held. setFD stores the duplicated descriptor here, or sets -1
     * again when duplication fails.
     */
    private int fd = -1;
    private long fdStartOffset = 0;
    /**
     * Both stay 0 unless setFD is called. The one-argument setFD also passes 0 and 0.
     */
    private long fdDeclaredLength = 0;
    private boolean isSmoothChangeResolution =false;
    /**
     * Stored and returned by reference, not copied, as is segments, so later edits to the caller's
     * array show through this object.
     */
    private  SofaDataSourceSubItem[] allResolutionResources = null;
    private int currentResolutionType = 0;

    public String getPath() {
        return path;
    }

    public SofaDataSource setPath(String path) {
        this.path = path;
        return this;
    }

    public boolean isLive() {
        return isLive;
    }

    public SofaDataSource setLive(boolean live) {
        isLive = live;
        return this;
    }

    public long getStartPos() {
        return startPos;
    }

    public SofaDataSource setStartPos(long startPos) {
        this.startPos = startPos;
        return this;
    }

    public long[] getSegments() {
        return segments;
    }

    public SofaDataSource setSegments(long[] segments) {
        this.segments = segments;
        return this;
    }

    public int getSegmentLen() {
        return segmentLen;
    }

    public SofaDataSource setSegmentLen(int segmentLen) {
        this.segmentLen = segmentLen;
        return this;
    }

    public int getSegmentStartIndex() {
        return segmentStartIndex;
    }

    public SofaDataSource setSegmentStartIndex(int segmentStartIndex) {
        this.segmentStartIndex = segmentStartIndex;
        return this;
    }

    public String getCachePathPrefix() {
        return cachePathPrefix;
    }

    public SofaDataSource setCachePathPrefix(String cachePathPrefix) {
        this.cachePathPrefix = cachePathPrefix;
        return this;
    }

    public long getCacheMaxCapacity() {
        return cacheMaxCapacity;
    }

    public SofaDataSource setCacheMaxCapacity(long cacheMaxCapacity) {
        this.cacheMaxCapacity = cacheMaxCapacity;
        return this;
    }

    public long getCacheFileForwardsCapacity() {
        return cacheFileForwardsCapacity;
    }

    public SofaDataSource setCacheFileForwardsCapacity(long cacheFileForwardsCapacity) {
        this.cacheFileForwardsCapacity = cacheFileForwardsCapacity;
        return this;
    }

    public boolean isUseDiskCache() {
        return isUseDiskCache;
    }

    public SofaDataSource setUseDiskCache(boolean useDiskCache) {
        isUseDiskCache = useDiskCache;
        return this;
    }

    public boolean isOpenDiskCache() {
        return isOpenDiskCache;
    }

    public SofaDataSource setOpenDiskCache(boolean openDiskCache) {
        isOpenDiskCache = openDiskCache;
        return this;
    }

    public boolean isDRM() {
        return isDRM;
    }

    public SofaDataSource setDRM(boolean DRM) {
        isDRM = DRM;
        return this;
    }

    public boolean isDRMOffline() {
        return isDRMOffline;
    }

    public SofaDataSource setDRMOffline(boolean DRMOffline) {
        isDRMOffline = DRMOffline;
        return this;
    }

    public int getHlsMnoFreeDataOpType() {
        return hlsMnoFreeDataOpType;
    }

    public SofaDataSource setHlsMnoFreeDataOpType(int hlsMnoFreeDataOpType) {
        this.hlsMnoFreeDataOpType = hlsMnoFreeDataOpType;
        return this;
    }

    public int getHlsMnoFreeDataDataType() {
        return hlsMnoFreeDataDataType;
    }

    public SofaDataSource setHlsMnoFreeDataDataType(int hlsMnoFreeDataDataType) {
        this.hlsMnoFreeDataDataType = hlsMnoFreeDataDataType;
        return this;
    }

    public String getHlsMnoFreeDataParams() {
        return hlsMnoFreeDataParams;
    }

    public void setLiveSpecialPTSInterval(long interval){
        this.liveSpecialPTSInterval = interval;
    }

    public long getLiveSpecialPTSInterval(){
        return this.liveSpecialPTSInterval;
    }

    public SofaDataSource setHlsMnoFreeDataParams(String hlsMnoFreeDataParams) {
        this.hlsMnoFreeDataParams = hlsMnoFreeDataParams;
        return this;
    }

    public SofaDataSource setFD(FileDescriptor fd) {
        return setFD(fd, 0, 0);
    }

    public SofaDataSource setFD(FileDescriptor fd, long offset, long length) {
        try {
            // dup makes a second descriptor, and detachFd hands back its raw int while the
            // ParcelFileDescriptor gives up ownership. The copy therefore stays open apart from
            // the caller's FileDescriptor. Nothing in this class closes it.
            this.fd = ParcelFileDescriptor.dup(fd).detachFd();
            // For example, a duplicated descriptor 57 gives the path "pipe:57". This replaces any
            // earlier setPath, and a later setPath replaces it.
            this.setPath("pipe:" + String.format("%d", this.fd));
        }catch(java.io.IOException e) {
            // The exception is swallowed. path keeps its earlier value, and the offset and length
            // below are still stored.
            this.fd = -1;
        }
        this.fdStartOffset = offset;
        this.fdDeclaredLength = length;
        return this;
    }

    public boolean isSmoothChangeResolution() {
        return isSmoothChangeResolution;
    }

    public SofaDataSource setSmoothChangeResolution(boolean smoothChangeResolution) {
        isSmoothChangeResolution = smoothChangeResolution;
        return this;
    }

    public SofaDataSourceSubItem[] getAllResolutionResources() {
        return allResolutionResources;
    }

    public SofaDataSource setAllResolutionResources(SofaDataSourceSubItem[] allResolutionResources) {
        this.allResolutionResources = allResolutionResources;
        return this;
    }

    public int getCurrentResolutionType() {
        return currentResolutionType;
    }

    public SofaDataSource setCurrentResolutionType(int currentResolutionType) {
        this.currentResolutionType = currentResolutionType;
        return this;
    }

    @Override
    public String toString() {
        // Arrays.toString prints segments element by element and prints "null" when no array is
        // set.
        return "SofaDataSource{" +
                "path='" + path + '\'' +
                ", isLive=" + isLive +
                ", startPos=" + startPos +
                ", segments=" + Arrays.toString(segments) +
                ", segmentLen=" + segmentLen +
                ", segmentStartIndex=" + segmentStartIndex +
                ", cachePathPrefix='" + cachePathPrefix + '\'' +
                ", cacheMaxCapacity=" + cacheMaxCapacity +
                ", cacheFileForwardsCapacity=" + cacheFileForwardsCapacity +
                ", isUseDiskCache=" + isUseDiskCache +
                ", isOpenDiskCache=" + isOpenDiskCache +
                ", isDRM=" + isDRM +
                ", isDRMOffline=" + isDRMOffline +
                ", hlsMnoFreeDataOpType=" + hlsMnoFreeDataOpType +
                ", hlsMnoFreeDataDataType=" + hlsMnoFreeDataDataType +
                ", hlsMnoFreeDataParams='" + hlsMnoFreeDataParams + '\'' +
                ", liveSpecialPTSInterval='" + liveSpecialPTSInterval +
                ", fd=" + fd +
                ", fdStartOffset=" + fdStartOffset +
                ", fdDeclaredLength=" + fdDeclaredLength +
                ", isSmoothChangeResolution=" + isSmoothChangeResolution +
                '}';
    }
}
