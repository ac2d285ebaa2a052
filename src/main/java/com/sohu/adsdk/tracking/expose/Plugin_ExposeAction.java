package com.sohu.adsdk.tracking.expose;

/**
 * 曝光动作，以 name 存库、valueOf 读回
 */
public enum Plugin_ExposeAction {
    EXPOSE_SHOW
}
