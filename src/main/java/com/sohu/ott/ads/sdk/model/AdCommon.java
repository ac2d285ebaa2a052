package com.sohu.ott.ads.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 开屏、暂停、挂片、角标、band 等非前贴广告
 */
public class AdCommon implements Serializable {
    private static final long serialVersionUID = 1L;

    private String UUID;
    private List<String> impression = new ArrayList<String>();
    private String clickThrough;
    private List<TrackingEvent> clickTrackings = new ArrayList<TrackingEvent>();
    private List<TrackingEvent> trackings = new ArrayList<TrackingEvent>();
    private List<TrackingEvent> avTrackings = new ArrayList<TrackingEvent>();
    private String creativeType;
    private String staticResource;
    private String adStyle;
    private String posCode;
    private String altText;
    private int location;
    private String dspResource;
    private int showTime;
    private int intervalTime;
    private String width;
    private String height;

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public List<String> getImpression() {
        return impression;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public List<TrackingEvent> getClickTrackings() {
        return clickTrackings;
    }

    public List<TrackingEvent> getTrackings() {
        return trackings;
    }

    public List<TrackingEvent> getAvTrackings() {
        return avTrackings;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }

    public String getStaticResource() {
        return staticResource;
    }

    public void setStaticResource(String staticResource) {
        this.staticResource = staticResource;
    }

    public void setAdStyle(String adStyle) {
        this.adStyle = adStyle;
    }

    public void setPosCode(String posCode) {
        this.posCode = posCode;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setDspResource(String dspResource) {
        this.dspResource = dspResource;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "AdCommon [UUID=" + UUID + ", staticResource=" + staticResource + ", creativeType=" + creativeType
                + ", clickThrough=" + clickThrough + "]";
    }
}
