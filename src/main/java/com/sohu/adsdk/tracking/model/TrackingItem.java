package com.sohu.adsdk.tracking.model;

import com.sohu.adsdk.tracking.expose.Plugin_ExposeAction;
import com.sohu.adsdk.tracking.expose.Plugin_ExposeAdBoby;
import com.sohu.adsdk.tracking.expose.Plugin_VastTag;
import com.sohu.adsdk.upload.model.UploadPayload;

/**
 * 一条曝光记录（表 tracking 的一行）
 */
public class TrackingItem {
    private int id;
    private String url;
    private Plugin_VastTag vastTag;
    private Plugin_ExposeAdBoby body;
    private Plugin_ExposeAction exposeAction;
    private int isUpload;
    private int uptimes;
    private UploadPayload uploadPayload;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Plugin_VastTag getVastTag() {
        return vastTag;
    }

    public void setVastTag(Plugin_VastTag vastTag) {
        this.vastTag = vastTag;
    }

    public Plugin_ExposeAdBoby getBody() {
        return body;
    }

    public void setBody(Plugin_ExposeAdBoby body) {
        this.body = body;
    }

    public Plugin_ExposeAction getExposeAction() {
        return exposeAction;
    }

    public void setExposeAction(Plugin_ExposeAction exposeAction) {
        this.exposeAction = exposeAction;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public int getUptimes() {
        return uptimes;
    }

    public void setUptimes(int uptimes) {
        this.uptimes = uptimes;
    }

    public UploadPayload getUploadPayload() {
        return uploadPayload;
    }

    public void setUploadPayload(UploadPayload uploadPayload) {
        this.uploadPayload = uploadPayload;
    }
}
