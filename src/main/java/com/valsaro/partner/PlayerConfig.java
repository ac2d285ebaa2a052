package com.valsaro.partner;

/**
 * 播放器配置接口返回
 */
public class PlayerConfig {
    public int status;
    /** 播放类型：0-SDK播放器；1-系统播放器 */
    public int data;
    public String message;

    @Override
    public String toString() {
        return "PlayerConfig{status=" + status + ", data=" + data + ", message=" + message + "}";
    }
}
