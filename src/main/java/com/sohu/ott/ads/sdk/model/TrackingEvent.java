package com.sohu.ott.ads.sdk.model;

import java.io.Serializable;

public class TrackingEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String url;
    /**
     * progress 事件的时间点，秒
     */
    private int offset;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
