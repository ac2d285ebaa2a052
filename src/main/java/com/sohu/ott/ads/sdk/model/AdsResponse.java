package com.sohu.ott.ads.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条前贴广告（VAST 中的一个 Ad）
 */
public class AdsResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private String UUID;
    private int adSequence;
    private String adSystem;
    private String adTitle;
    private ArrayList<String> impression = new ArrayList<String>();
    /**
     * 时长，秒
     */
    private int duration;
    private String creativeView;
    private String start;
    private String firstQuartile;
    private String midpoint;
    private String thirdQuartile;
    private String complete;
    private List<TrackingEvent> sdkTracking = new ArrayList<TrackingEvent>();
    private String clickThrough;
    private List<ClickTrackingEvent> sdkClickTracking = new ArrayList<ClickTrackingEvent>();
    private String mediaFile;

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public int getAdSequence() {
        return adSequence;
    }

    public void setAdSequence(int adSequence) {
        this.adSequence = adSequence;
    }

    public void setAdSystem(String adSystem) {
        this.adSystem = adSystem;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public ArrayList<String> getImpression() {
        return impression;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCreativeView() {
        return creativeView;
    }

    public void setCreativeView(String creativeView) {
        this.creativeView = creativeView;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getFirstQuartile() {
        return firstQuartile;
    }

    public void setFirstQuartile(String firstQuartile) {
        this.firstQuartile = firstQuartile;
    }

    public String getMidpoint() {
        return midpoint;
    }

    public void setMidpoint(String midpoint) {
        this.midpoint = midpoint;
    }

    public String getThirdQuartile() {
        return thirdQuartile;
    }

    public void setThirdQuartile(String thirdQuartile) {
        this.thirdQuartile = thirdQuartile;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public List<TrackingEvent> getSdkTracking() {
        return sdkTracking;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public List<ClickTrackingEvent> getSdkClickTracking() {
        return sdkClickTracking;
    }

    public String getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(String mediaFile) {
        this.mediaFile = mediaFile;
    }

    @Override
    public String toString() {
        return "AdsResponse [sequence=" + adSequence + ", title=" + adTitle + ", duration=" + duration
                + ", mediaFile=" + mediaFile + "]";
    }
}
