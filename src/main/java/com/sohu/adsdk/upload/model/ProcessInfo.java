package com.sohu.adsdk.upload.model;

/**
 * 进程名及其启动次数，表为空时 processName 为 null
 */
public class ProcessInfo {
    private String processName;
    private int count;

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
