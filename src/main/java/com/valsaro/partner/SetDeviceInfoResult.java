package com.valsaro.partner;

/**
 * 设置设备信息接口返回
 */
public class SetDeviceInfoResult {
    public int status;
    public String message;
}
