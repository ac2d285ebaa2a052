package com.valsaro.sdk;

/**
 * 播放错误类型
 */
public enum PlayerError {
    UNKNOWN, INTERNAL, NETWORK, FILESYSTEM, SYSTEMPLAYERERROR
}
