package com.sohu.player;

/**
 * 录屏/GIF 的回调，由 setRecordListener() 设置。
 */
public interface SohuMediaRecordListener {
}
