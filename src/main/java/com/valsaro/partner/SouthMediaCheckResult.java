package com.valsaro.partner;

/**
 * 南传播控校验接口返回，returncode 为 "000" 表示通过
 */
public class SouthMediaCheckResult {
    private String returncode;

    public String getReturncode() {
        return returncode;
    }
}
