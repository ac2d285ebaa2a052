package com.sohu.ott.ads.sdk.model;

public class PointInfo {
    private int inx;
    private int time;

    public PointInfo(int inx, int time) {
        this.inx = inx;
        this.time = time;
    }

    public int getInx() {
        return inx;
    }

    public int getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "PointInfo [inx=" + inx + ", time=" + time + "]";
    }
}
