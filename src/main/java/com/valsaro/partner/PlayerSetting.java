package com.valsaro.partner;

/**
 * 最近一次选用的接口清晰度 versionId（1 高清，2 流畅，21 超清，31 原画，32 以上蓝光，51 4K）
 */
public class PlayerSetting {
    public static int DEFINITION = 1;
}
