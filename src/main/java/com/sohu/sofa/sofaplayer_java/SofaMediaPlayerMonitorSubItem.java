/*
 * Plain record of one seek's timings, offset and cache flag, summarised in the play summary's
 * seeks array.
 */
package com.sohu.sofa.sofaplayer_java;

public class SofaMediaPlayerMonitorSubItem {
    public long seekLoadDuration;
    public long seekHandleDuration;

    public long seekKeyPacketLoadDuration;
    public long seekPacketDecodeDuration;
    public long seekOffset;
    public int seekCacheFlag;
}
