package com.sohu.ott.ads.sdk.model;

/**
 * 点击监控，与 TrackingEvent 同为 id + url
 */
public class ClickTrackingEvent extends TrackingEvent {
    private static final long serialVersionUID = 1L;
}
