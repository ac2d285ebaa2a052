package com.sohu.adsdk.upload.model;

import android.text.TextUtils;

import java.net.URLEncoder;

/**
 * 附加在曝光 url 上的进程信息
 */
public class UploadPayload {
    private final ProcessInfo processInfo;

    public UploadPayload(ProcessInfo processInfo) {
        this.processInfo = processInfo;
    }

    public ProcessInfo getProcessInfo() {
        return processInfo;
    }

    /**
     * @return "" 或 "&pn=进程名&pc=次数"
     */
    public String getUrlSuffix() {
        if (processInfo == null || TextUtils.isEmpty(processInfo.getProcessName())) {
            return "";
        }
        try {
            return "&pn=" + URLEncoder.encode(processInfo.getProcessName(), "UTF-8") + "&pc=" + processInfo.getCount();
        } catch (Exception e) {
            return "";
        }
    }
}
