package com.sohu.adsdk.tracking.expose;

/**
 * 曝光对应的 VAST 事件，以 name 存库、valueOf 读回
 */
public enum Plugin_VastTag {
    VAST_NULL, VAST_IMPRESSION, VAST_CREATIVEVIEW, VAST_START, VAST_FIRSTQUARTILE, VAST_MIDPOINT,
    VAST_THIRDQUARTILE, VAST_COMPLETE, VAST_PROGRESS
}
