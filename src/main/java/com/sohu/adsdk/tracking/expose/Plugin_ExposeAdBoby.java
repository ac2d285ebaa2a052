package com.sohu.adsdk.tracking.expose;

/**
 * 曝光的广告类型，以 name 存库、valueOf 读回
 */
public enum Plugin_ExposeAdBoby {
    OAD, OPEN, PAD, BAD, BAND
}
