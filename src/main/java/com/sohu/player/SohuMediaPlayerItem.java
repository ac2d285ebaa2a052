package com.sohu.player;

/**
 * 一个播放条目，setDataSource() 传入，native OpenMovie 通过 JNI 读取各字段。
 */
public class SohuMediaPlayerItem {
    public String path;
    public String vid;
    public String idOther;
    public String site;
    public String m3u8Key;
    public int defType;
    public int startPos;
    public int isStartServer;
    public int duration;
    public int decodeType;
    public int isDRM;
    public boolean isForHuYou;
    public boolean isLiveMedia;
    public boolean is360Vr;

    public SohuMediaPlayerItem() {
    }
}
