package com.valsaro.base.entity;

/**
 * 视频分段，单位毫秒；按位置二分查找所在分段
 */
public class Segment implements Comparable<Integer> {
    private final int start;
    private final int end;

    public Segment(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public int compareTo(Integer position) {
        if (start > position) {
            return 1;
        }
        if (end < position) {
            return -1;
        }
        return 0;
    }

    @Override
    public String toString() {
        return "Segment[" + start + "," + end + "]";
    }
}
