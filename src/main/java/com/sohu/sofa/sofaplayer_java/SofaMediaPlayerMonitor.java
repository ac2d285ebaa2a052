/*
 * Holds one playback session's metrics (cache, drop-frame, TCP, HTTP, DNS, decoder, render,
 * first-frame and seek figures) and renders them as text. getNetworkInfo and getVideoCodecInfo
 * build JSON-style objects, getVideoCodecInfoAsTea builds an ampersand-joined key=value string,
 * toString and toLogString dump fields for logging, and getPlaySummary builds the compact JSON
 * summary. The fields are plain private state read by getters; only duration and mediacodecNames
 * have setters here. initSofaMediaPlayerMonitorSubItem must run before getPlaySummary can list any
 * seeks, otherwise the seeks array prints as [].
 */
package com.sohu.sofa.sofaplayer_java;

import com.sohu.player.CPUInfo;

/**
 * Unset string fields print as the text null, because string concatenation and
 * StringBuilder.append render a null reference that way; unset numeric fields print as 0 and
 * booleans as false.
 */
public class SofaMediaPlayerMonitor {

    /**
     * Distinct from mediacodecName: this plural field is written only through setMediacodecNames
     * and read only by getPlaySummary, which adds the mcc_names key just when it is non-null.
     */
    private String mediacodecNames;
    private String videoCodecName;
    private String audioCodecName;
    /**
     * These first-frame latencies appear in getPlaySummary as pd_ar, pd_vd and pd_ad, next to
     * pd_vr for the video render latency.
     */
    private long firstAudioFrameRenderLatency;
    private long firstVideoFrameDecodeLatency;
    private long firstAudioFrameDecodeLatency;

    public String getDnsHost() {
        return dnsHost;
    }

    public String getDnsIP() {
        return dnsIP;
    }

    public int getHitCache() {
        return hitCache;
    }

    public long getDnsDuration() {
        return dnsDuration;
    }

    public int getDnsERROR() {
        return dnsERROR;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public long getDuration() { return duration; }

    public void setDuration(long duration) { this.duration = duration; }

    public String getFormatName() { return formatName; }

    public String getVideoCodecName() {
        return videoCodecName;
    }

    public String getAudioCodecName() {
        return audioCodecName;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getFrameSarNum() {
        return frameSarNum;
    }

    public int getFrameSarDen() {
        return frameSarDen;
    }

    public String getMediacodecName() {
        return mediacodecName;
    }

    /**
     * Lazily creates the seek records that getPlaySummary walks; it has to run before seeks can be
     * reported.
     */
    public void initSofaMediaPlayerMonitorSubItem() {

        // Repeated calls return here, so records already gathered are kept rather than replaced
        // with fresh zeroed ones.
        if (null != seekLoadParams) return;

        // Fixed capacity of ten records, the same size as changeResolutionDuration.
        seekLoadParams = new SofaMediaPlayerMonitorSubItem[10];

        if (null != seekLoadParams) {
            // Every slot is filled, so getPlaySummary can read seekLoadDuration on each one
            // without a null check; a fresh record has seekLoadDuration 0, which getPlaySummary
            // treats as the end of the list.
            for (int i = 0; i < seekLoadParams.length; i++) {
                SofaMediaPlayerMonitorSubItem subItem = new SofaMediaPlayerMonitorSubItem();
                seekLoadParams[i] = subItem;
            }
        }
    }

    private int cacheType;
    /**
     * Reported twice: as hitcache inside the preloadcache fragment of getNetworkInfo, and as
     * hit_cache in getPlaySummary.
     */
    private int isHitDiskCache;

    private long bufBackwards;
    private long bufForwards;
    private long bufCapacity;

    private long byteCount;
    private long cachePhysicalPos;
    private long cacheFileForwards;
    private long cacheFilePos;
    private long cacheCountBytes;
    private long logicalFileSize;

    private int dropFrameCount;
    private int dropPacketCount;
    private int decodeFrameCount;
    private float dropFrameRate;
    private long tcpSpeed;
    private int networkType;

    private int tcpFamily;
    private String tcpIP;
    private int tcpPort;
    private int tcpFd;
    private long tcpStartTime;
    private long tcpEndTime;
    private long tcpDuration;
    private int tcpERROR;

    private String httpURL;
    /**
     * Kept as an opaque string; getCronetNetworkInfo returns it unchanged, and only toString and
     * toLogString print it.
     */
    private String cronetMetrics;
    private int httpCode;
    private long httpOffset;
    private long httpFilesize;
    private long httpStartTime;
    private long httpEndTime;
    private long httpDuration;
    private int httpERROR;
    private int httpOpenCount;
    private int httpSeekCount;


    private long bitRate;
    /**
     * Compared against IMediaPlayer.SOFA_DECODER_MEDIACODEC to pick hardware versus software
     * labels; getPlaySummary reports the raw value instead.
     */
    private int vdecType;

    private float vfps;
    private float vdps;
    private float avdelay;
    private float avdiff;
    private int avSyncType;

    private int frameWidth;
    private int frameHeight;

    private int frameSarNum;
    private int frameSarDen;

    private long prepareDuration;
    private long firstVideoFrameRenderLatency;

    private long latestSeekLoadDuration;
    private long latestSeekDropVframeCount;
    private long latestSeekDropAframeCount;

    /**
     * Null until initSofaMediaPlayerMonitorSubItem runs; afterwards it holds ten records, filled
     * in order, where the first zero seekLoadDuration marks the end.
     */
    private SofaMediaPlayerMonitorSubItem[] seekLoadParams;
    /**
     * Allocated with the object, so it starts as ten zeros; getPlaySummary lists entries up to the
     * first zero as the switchs array.
     */
    private long[] changeResolutionDuration = new long[10];
    private long duration;
    private String formatName;

    private String mediaPath;
    /**
     * Both flags are reported as 1 or 0 in getPlaySummary (pd_abr and fsr).
     */
    private boolean firstEnableAdaptiveBitrate;
    private boolean fastSmoothChangeResolution;
    private int dnsERROR;
    private long dnsDuration;
    /**
     * DNS cache hit, separate from isHitDiskCache; it is reported as hitcache inside the dnsinfo
     * fragment.
     */
    private int hitCache;

    private String dnsIP;
    private String dnsHost;

    public int getCacheType() {
        return cacheType;
    }

    public int getIsHitDiskCache() {
        return isHitDiskCache;
    }

    public long getBufBackwards() {
        return bufBackwards;
    }

    public long getBufForwards() {
        return bufForwards;
    }

    public long getBufCapacity() {
        return bufCapacity;
    }

    public long getByteCount() {
        return byteCount;
    }

    public long getCachePhysicalPos() {
        return cachePhysicalPos;
    }

    public long getCacheFileForwards() {
        return cacheFileForwards;
    }

    public long getCacheFilePos() {
        return cacheFilePos;
    }

    public long getCacheCountBytes() {
        return cacheCountBytes;
    }

    public long getLogicalFileSize() {
        return logicalFileSize;
    }

    public int getDropPacketCount() {
        return dropPacketCount;
    }

    public int getDropFrameCount() {
        return dropFrameCount;
    }

    public int getDecodeFrameCount() {
        return decodeFrameCount;
    }

    public float getDropFrameRate() {
        return dropFrameRate;
    }

    public long getTcpSpeed() {
        return tcpSpeed;
    }

    public int getNetworkType() {
        return networkType;
    }

    public int getTcpFamily() {
        return tcpFamily;
    }

    public String getTcpIP() {
        return tcpIP;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public int getTcpFd() {
        return tcpFd;
    }

    public long getTcpStartTime() {
        return tcpStartTime;
    }

    public long getTcpEndTime() {
        return tcpEndTime;
    }

    public long getTcpDuration() {
        return tcpDuration;
    }

    public int getTcpERROR() {
        return tcpERROR;
    }

    public String getHttpURL() {
        return httpURL;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public long getHttpOffset() {
        return httpOffset;
    }

    public long getHttpFilesize() {
        return httpFilesize;
    }

    public long getHttpStartTime() {
        return httpStartTime;
    }

    public long getHttpEndTime() {
        return httpEndTime;
    }

    public long getHttpDuration() {
        return httpDuration;
    }

    public int getHttpERROR() {
        return httpERROR;
    }

    public int getHttpOpenCount() {
        return httpOpenCount;
    }

    public int getHttpSeekCount() {
        return httpSeekCount;
    }

    public long getBitRate() {
        return bitRate;
    }

    public int getVdecType() {
        return vdecType;
    }

    public float getVfps() {
        return vfps;
    }

    public float getVdps() {
        return vdps;
    }

    public float getAvdelay() {
        return avdelay;
    }

    public float getAvdiff() {
        return avdiff;
    }

    public int getAvSyncType() {
        return avSyncType;
    }

    public long getPrepareDuration() {
        return prepareDuration;
    }

    public long getFirstVideoFrameRenderLatency() {
        return firstVideoFrameRenderLatency;
    }

    public long getFirstAudioFrameRenderLatency() {
        return firstAudioFrameRenderLatency;
    }

    public long getFirstVideoFrameDecodeLatency() {
        return firstVideoFrameDecodeLatency;
    }

    public long getFirstAudioFrameDecodeLatency() {
        return firstAudioFrameDecodeLatency;
    }

    public long getLatestSeekDropVframeCount() {
        return latestSeekDropVframeCount;
    }

    public long getLatestSeekDropAframeCount() {
        return latestSeekDropAframeCount;
    }

    public long getLatestSeekLoadDuration() {
        return latestSeekLoadDuration;
    }

    /**
     * Returns a keyed fragment, "tcpinfo":{...}, not a whole object, so it is valid only when
     * placed inside an enclosing object, as getNetworkInfo does. Only ip, port, start, end and
     * error are included; family, fd and duration are left out.
     */
    private String getTcpInfo() {

        StringBuilder sb = new StringBuilder();
        sb.append("\"tcpinfo\":{");

        sb.append("\"ip\":");
        sb.append("\"" + getTcpIP() + "\"");

        sb.append(",");
        sb.append("\"port\":");
        sb.append(getTcpPort());

        sb.append(",");
        sb.append("\"start\":");
        sb.append(getTcpStartTime());

        sb.append(",");
        sb.append("\"end\":");
        sb.append(getTcpEndTime());

        sb.append(",");
        sb.append("\"error\":");
        sb.append(getTcpERROR());
        sb.append("}");

        return sb.toString();
    }

    /**
     * Also a keyed fragment for embedding. The ips key carries dnsIP as one quoted string; dnsHost
     * is not included, and dnsDuration is reported at the top level of getNetworkInfo instead.
     */
    private String getDnsInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("\"dnsinfo\":{");

        sb.append("\"ips\":");
        sb.append("\"" + getDnsIP() + "\"");

        sb.append(",");
        sb.append("\"hitcache\":");
        sb.append(getHitCache());

        sb.append(",");
        sb.append("\"error\":");
        sb.append(getDnsERROR());
        sb.append("}");

        return sb.toString();
    }

    /**
     * Fragment with the single key hitcache, taken from isHitDiskCache rather than the DNS
     * hitCache.
     */
    private String getPreloadCacheInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("\"preloadcache\":{");

        sb.append("\"hitcache\":");
        sb.append(getIsHitDiskCache());
        sb.append("}");

        return sb.toString();
    }

    /**
     * Returns the stored metrics string as is, with no wrapping, unlike getNetworkInfo, which
     * builds its text from the individual fields.
     */
    public String getCronetNetworkInfo() {
        return cronetMetrics;
    }

    /**
     * Builds one object shaped like
     * {"url":"...","ip":"...","starttime":N,"endtime":N,"dnsduration":N,"httpcode":N,"neterror":N,"extra":{tcpinfo,
     * dnsinfo, preloadcache}}. String values are placed between quotes as they are.
     */
    public String getNetworkInfo() {

        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("\"url\":");
        sb.append("\"" + getHttpURL() + "\"");

        sb.append(",");

        // The same tcpIP value appears again inside extra.tcpinfo.
        sb.append("\"ip\":");
        sb.append("\"" + getTcpIP() + "\"");

        sb.append(",");
        sb.append("\"starttime\":");
        sb.append(getHttpStartTime());

        sb.append(",");
        sb.append("\"endtime\":");
        sb.append(getHttpEndTime());

        sb.append(",");
        sb.append("\"dnsduration\":");
        sb.append(getDnsDuration());

        sb.append(",");
        sb.append("\"httpcode\":");
        sb.append(getHttpCode());

        sb.append(",");
        sb.append("\"neterror\":");
        sb.append(getHttpERROR());

        // The helper fragments carry no separators of their own, so the commas between them and
        // the closing brace of extra are added here; the final brace closes the outer object.
        sb.append(",");
        sb.append("\"extra\":{");
        sb.append(getTcpInfo());
        sb.append(",");
        sb.append(getDnsInfo());
        sb.append(",");
        sb.append(getPreloadCacheInfo());
        sb.append("}");

        sb.append("}");
        return sb.toString();
    }


    /**
     * Builds {"path","bitrate","duration","code","format","decodetype"} from the stored fields.
     * The code key carries videoCodecName.
     */
    public String getVideoCodecInfo() {

        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("\"path\":");
        sb.append("\"" + mediaPath + "\"");
        sb.append(",");
        sb.append("\"bitrate\":");
        sb.append(bitRate);
        sb.append(",");

        sb.append("\"duration\":");
        sb.append(duration);
        sb.append(",");

        sb.append("\"code\":");
        sb.append("\"" + videoCodecName + "\"");
        sb.append(",");

        sb.append("\"format\":");
        sb.append("\"" + formatName + "\"");
        sb.append(",");

        sb.append("\"decodetype\":");
        // Maps the decoder type onto two codes: 2 when vdecType equals SOFA_DECODER_MEDIACODEC and
        // 1 for any other value, including the default 0.
        sb.append(vdecType != IMediaPlayer.SOFA_DECODER_MEDIACODEC ? 1 : 2);

        sb.append("}");
        return sb.toString();
    }

    /**
     * Builds an ampersand-joined key=value string. The first three values come from the CPUInfo
     * singleton, then the decoder type, four fixed values, the MediaCodec name and the frame size.
     * Values are appended without URL encoding.
     */
    public String getVideoCodecInfoAsTea() {
        StringBuilder sb = new StringBuilder();
        sb.append("tea_pid=");
        // Each CPUInfo field is read twice, once for the check and once to append it. A null value
        // leaves the key empty, for example tea_pid=&tea_fts=..., so every key is always present.
        if(CPUInfo.getInstance().getProcessor() != null) {
            sb.append(CPUInfo.getInstance().getProcessor());
        }
        sb.append("&tea_fts=");
        if (CPUInfo.getInstance().getFeatures() != null) {
            sb.append(CPUInfo.getInstance().getFeatures());
        }
        sb.append("&tea_hw=");
        if(CPUInfo.getInstance().getHardware() != null) {
            sb.append(CPUInfo.getInstance().getHardware());
        }
        sb.append("&tea_typ=");
        // The label is hardware_decoder only when vdecType equals SOFA_DECODER_MEDIACODEC, and
        // software_decoder otherwise.
        sb.append((vdecType == IMediaPlayer.SOFA_DECODER_MEDIACODEC) ? "hardware_decoder" : "software_decoder");
        // tea_def, tea_res, tea_err and tea_role are constants here (NULL, 0, 0, 1) and do not
        // depend on any field.
        sb.append("&tea_def=");
        sb.append("NULL");
        sb.append("&tea_res=");
        sb.append("0");
        sb.append("&tea_err=");
        sb.append("0");
        sb.append("&tea_hwstring=");
        // A null mediacodecName leaves tea_hwstring empty rather than printing null.
        if(mediacodecName != null) {
            sb.append(mediacodecName);
        }
        sb.append("&tea_role=");
        sb.append("1");
        sb.append("&tea_w=");
        // frameWidth and frameHeight print as 0 until they are set.
        sb.append(frameWidth);
        sb.append("&tea_h=");
        sb.append(frameHeight);
        return sb.toString();
    }

    /**
     * Singular MediaCodec name, used by getMediacodecName and the tea_hwstring value; it is
     * separate from mediacodecNames.
     */
    private String mediacodecName;

    @Override
    public String toString() {
        // One-line dump of the cache, drop-frame, network, render, prepare and seek fields. It
        // leaves out the DNS fields, path, format, codec names, frame size, duration and the seek
        // and switch arrays.
        return "SofaMediaPlayerMonitor{" +
                "cacheType=" + cacheType +
                ", isHitDiskCache=" + isHitDiskCache +
                ", bufBackwards=" + bufBackwards +
                ", bufForwards=" + bufForwards +
                ", bufCapacity=" + bufCapacity +
                ", byteCount=" + byteCount +
                ", cachePhysicalPos=" + cachePhysicalPos +
                ", cacheFileForwards=" + cacheFileForwards +
                ", cacheFilePos=" + cacheFilePos +
                ", cacheCountBytes=" + cacheCountBytes +
                ", logicalFileSize=" + logicalFileSize +
                ", dropFrameCount=" + dropFrameCount +
                ", dropPacketCount=" + dropPacketCount +
                ", decodeFrameCount=" + decodeFrameCount +
                ", dropFrameRate=" + dropFrameRate +
                ", tcpSpeed=" + tcpSpeed +
                ", networkType=" + networkType +
                ", tcpFamily=" + tcpFamily +
                ", tcpIP='" + tcpIP + '\'' +
                ", tcpPort=" + tcpPort +
                ", tcpFd=" + tcpFd +
                ", tcpStartTime=" + tcpStartTime +
                ", tcpEndTime=" + tcpEndTime +
                ", tcpDuration=" + tcpDuration +
                ", tcpERROR=" + tcpERROR +
                ", httpURL='" + httpURL + '\'' +
                ", cronetMetrics='" + cronetMetrics + '\'' +
                ", httpCode=" + httpCode +
                ", httpOffset=" + httpOffset +
                ", httpFilesize=" + httpFilesize +
                ", httpStartTime=" + httpStartTime +
                ", httpEndTime=" + httpEndTime +
                ", httpDuration=" + httpDuration +
                ", httpERROR=" + httpERROR +
                ", httpOpenCount=" + httpOpenCount +
                ", httpSeekCount=" + httpSeekCount +
                ", bitRate=" + bitRate +
                ", vdecType=" + vdecType +
                ", vfps=" + vfps +
                ", vdps=" + vdps +
                ", avdelay=" + avdelay +
                ", avdiff=" + avdiff +
                ", avSyncType=" + avSyncType +
                ", prepareDuration=" + prepareDuration +
                ", firstVideoFrameRenderLatency=" + firstVideoFrameRenderLatency +
                ", firstAudioFrameRenderLatency=" + firstAudioFrameRenderLatency +
                ", firstVideoFrameDecodeLatency=" + firstVideoFrameDecodeLatency +
                ", firstAudioFrameDecodeLatency=" + firstAudioFrameDecodeLatency +
                ", latestSeekDropVframeCount=" + latestSeekDropVframeCount +
                ", latestSeekDropAframeCount=" + latestSeekDropAframeCount +
                ", latestSeekLoadDuration=" + latestSeekLoadDuration +
                '}';
    }

    public String toLogString() {
        // Multi-line dump with the same fields as toString, grouped under dashed section headers,
        // one field per line. It begins with a space and ends with a newline.
        return " " +
                "\n--------cache-------------------" +
                "\ncacheType=" + cacheType +
                "\nisHitDiskCache=" + isHitDiskCache +
                "\n--------2rd memory cache--------" +
                "\nbufBackwards=" + bufBackwards +
                "\nbufForwards=" + bufForwards +
                "\nbufCapacity=" + bufCapacity +
                "\n--------disk cache--------------" +
                "\nbyteCount=" + byteCount +
                "\ncachePhysicalPos=" + cachePhysicalPos +
                "\ncacheFileForwards=" + cacheFileForwards +
                "\ncacheFilePos=" + cacheFilePos +
                "\ncacheCountBytes=" + cacheCountBytes +
                "\nlogicalFileSize=" + logicalFileSize +
                "\n--------drop frame--------------" +
                "\ndropFrameCount=" + dropFrameCount +
                "\ndropPacketCount=" + dropPacketCount +
                "\ndecodeFrameCount=" + decodeFrameCount +
                "\ndropFrameRate=" + dropFrameRate +
                "\n--------tcpSpeed----------------" +
                "\ntcpSpeed=" + tcpSpeed +
                "\n--------network-----------------" +
                "\nnetworkType=" + networkType +
                "\ntcpFamily=" + tcpFamily +
                "\ntcpIP=" + tcpIP +
                "\ntcpPort=" + tcpPort +
                "\ntcpFd=" + tcpFd +
                "\ntcpStartTime=" + tcpStartTime +
                "\ntcpEndTime=" + tcpEndTime +
                "\ntcpDuration=" + tcpDuration +
                "\ntcpERROR=" + tcpERROR +
                "\nhttpURL=" + httpURL +
                "\ncronetMetrics=" + cronetMetrics +
                "\nhttpCode=" + httpCode +
                "\nhttpOffset=" + httpOffset +
                "\nhttpFilesize=" + httpFilesize +
                "\nhttpStartTime=" + httpStartTime +
                "\nhttpEndTime=" + httpEndTime +
                "\nhttpDuration=" + httpDuration +
                "\nhttpERROR=" + httpERROR +
                "\nhttpOpenCount=" + httpOpenCount +
                "\nhttpSeekCount=" + httpSeekCount +
                "\n--------media info--------------" +
                "\nbitRate=" + bitRate +
                "\n--------decode info-------------" +
                "\nvdecType=" + vdecType +
                "\n--------render info-------------" +
                "\nvfps=" + vfps +
                "\nvdps=" + vdps +
                "\navdelay=" + avdelay +
                "\navdiff=" + avdiff +
                "\navSyncType=" + avSyncType +
                "\n--------prepare info------------" +
                "\nprepareDuration=" + prepareDuration +
                "\nfirstVideoFrameRenderLatency=" + firstVideoFrameRenderLatency +
                "\nfirstAudioFrameRenderLatency=" + firstAudioFrameRenderLatency +
                "\nfirstVideoFrameDecodeLatency=" + firstVideoFrameDecodeLatency +
                "\nfirstAudioFrameDecodeLatency=" + firstAudioFrameDecodeLatency +
                "\n--------seek info---------------" +
                "\nlatestSeekDropVframeCount=" + latestSeekDropVframeCount +
                "\nlatestSeekDropAframeCount=" + latestSeekDropAframeCount +
                "\nlatestSeekLoadDuration=" + latestSeekLoadDuration +
                "\n";
    }

    /**
     * Builds the JSON summary in this key order: v, p, pd, pd_vd, pd_vr, pd_ad, pd_ar, path,
     * hit_cache, fmt, vc_n, vc_t, pd_abr, fsr, seeks, switchs, then mcc_names when it is set. The
     * caller's version string is quoted as is.
     */
    public String getPlaySummary(String version) {

        StringBuilder sb = new StringBuilder();

        sb.append("{\"v\":");
        sb.append("\"")
                .append(version)
                .append("\"");
        sb.append(",");

        sb.append("\"p\":");
        // The platform key is a fixed literal.
        sb.append("\"Android\"");
        sb.append(",");

        sb.append("\"pd\":");
        sb.append(prepareDuration);
        sb.append(",");

        sb.append("\"pd_vd\":");
        sb.append(firstVideoFrameDecodeLatency);
        sb.append(",");

        sb.append("\"pd_vr\":");
        sb.append(firstVideoFrameRenderLatency);
        sb.append(",");

        sb.append("\"pd_ad\":");
        sb.append(firstAudioFrameDecodeLatency);
        sb.append(",");

        sb.append("\"pd_ar\":");
        sb.append(firstAudioFrameRenderLatency);
        sb.append(",");

        // report the media path without its query string
        sb.append("\"path\":");
        String mediaUrl;
        // Keeps the text before the first question mark, so "a.mp4?t=1&k=2" becomes "a.mp4", and a
        // path with no question mark passes through unchanged.
        if (null != (mediaUrl = mediaPath)) {
            String[] mediaNames = mediaUrl.split("\\?");
            if (mediaNames.length > 0) {
                sb.append("\"").append(mediaNames[0]).append("\"");
            } else {
                sb.append("\"").append(mediaPath).append("\"");
            }
        } else {
            // mediaUrl is null on this branch, so the output is "null" in quotes.
            sb.append("\"").append(mediaUrl).append("\"");
        }
        sb.append(",");

        sb.append("\"hit_cache\":");
        sb.append(isHitDiskCache);
        sb.append(",");

        sb.append("\"fmt\":");
        String curFormatName;
        // Keeps the first comma-separated name, so "mov,mp4,m4a" is reported as "mov". The else
        // branches mirror the path handling: a value of only commas keeps the full string, and
        // null prints as "null".
        if (null != (curFormatName = formatName)) {
            String[] formatNames = curFormatName.split("\\,");
            if (formatNames.length > 0) {
                sb.append("\"").append(formatNames[0]).append("\"");
            } else {
                sb.append("\"").append(formatName).append("\"");
            }
        } else {
            sb.append("\"").append(curFormatName).append("\"");
        }

        sb.append(",");
        sb.append("\"vc_n\":");
        sb.append("\"").append(videoCodecName).append("\"");
        sb.append(",");
        sb.append("\"vc_t\":");
        // The raw decoder type, unlike the 1/2 code that getVideoCodecInfo derives from the same
        // field.
        sb.append(vdecType);
        sb.append(",");
        sb.append("\"pd_abr\":");
        sb.append(firstEnableAdaptiveBitrate ? 1 : 0);
        sb.append(",");
        sb.append("\"fsr\":");
        sb.append(fastSmoothChangeResolution ? 1 : 0);
        sb.append(",");
        sb.append("\"seeks\":");
        // When initSofaMediaPlayerMonitorSubItem was never called, an empty array is written so
        // the key still has a value.
        if (null != seekLoadParams) {
            sb.append("[");
            for (int i = 0; i < seekLoadParams.length; i++) {
                // Stops at the first record with zero load duration, so only a leading run of
                // filled records is listed. For example, durations 120, 80, 0 and 95 produce two
                // entries.
                if (seekLoadParams[i].seekLoadDuration == 0) break;
                // The comma goes before every entry but the first, which stays correct because the
                // break leaves no gaps in the listed indices.
                if (i != 0) sb.append(",");
                sb.append("{");

                sb.append("\"d\":");
                sb.append(seekLoadParams[i].seekLoadDuration);
                sb.append(",");

                sb.append("\"offset\":");
                // Keys map onto record fields: d for load, offset, pred for handle, pktld for
                // key-packet load, pktdd for packet decode, and cache for the cache flag.
                sb.append(seekLoadParams[i].seekOffset);
                sb.append(",");

                sb.append("\"pred\":");
                sb.append(seekLoadParams[i].seekHandleDuration);
                sb.append(",");

                sb.append("\"pktld\":");
                sb.append(seekLoadParams[i].seekKeyPacketLoadDuration);
                sb.append(",");

                sb.append("\"pktdd\":");
                sb.append(seekLoadParams[i].seekPacketDecodeDuration);
                sb.append(",");

                sb.append("\"cache\":");
                sb.append(seekLoadParams[i].seekCacheFlag);

                sb.append("}");
            }
            sb.append("]");
        } else {
            sb.append("[]");
        }
        sb.append(",");
        sb.append("\"switchs\":");
        // Like seeks, this stops at the first zero, and each entry becomes {"d":N}; for example,
        // 300, 0, … gives [{"d":300}].
        if (null != changeResolutionDuration) {
            sb.append("[");
            for (int i = 0; i < changeResolutionDuration.length; i++) {
                if (changeResolutionDuration[i] == 0) break;
                if (i != 0) sb.append(",");
                sb.append("{");

                sb.append("\"d\":");
                sb.append(changeResolutionDuration[i]);

                sb.append("}");
            }
            sb.append("]");
        }
        // The key is left out entirely rather than written as null, and the comma is added only
        // together with it.
        if(mediacodecNames != null) {
            sb.append(",");
            sb.append("\"mcc_names\":");
            sb.append("\"").append(mediacodecNames).append("\"");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Stores the string used only for the mcc_names key of getPlaySummary; passing null removes
     * that key.
     */
    public void setMediacodecNames(String names) {
        mediacodecNames = names;
    }
}
