package com.valsaro.player.utils;

/**
 * 自定义定时器
 * <p>
 * 说明：自自定义，因为需要拿到时间进度等
 */
public class Timer {

    /** 当前执行tick ， 以毫秒为单位* */
    private long currentTick;

    /** 是否激活，开始运行 */
    private boolean isActive = true;

    /** 主要为了减相对时间 */
    private long lastReadTime = System.currentTimeMillis();

    /**
     * Threshold in milliseconds that currentTick plus the period must reach; the no-argument
     * constructor sets it to 2000.
     */
    private long delay;

    public Timer(long delay) {
        this.delay = delay;
    }

    public Timer() {
        this(2000);
    }

    /**
     * 判断时间是否执行
     * 
     * @param period 间隔之间
     */
    public boolean action(long period) {
        // Example: with delay 2000 and currentTick 1500, a period of 500 gives true and 499 gives
        // false. Nothing here advances the tick, so callers must update it through setCurrentTick.
        return isActive && (currentTick + period >= delay);
    }

    /**
     * 刷新
     */
    public void refresh() {
        currentTick = 0;
    }

    /**
     * @return the isActive
     */
    public boolean isActive() {
        return isActive;
    }

    /**
     * 开始计时
     */
    public void start() {
        this.isActive = true;
    }

    /**
     * 停止
     */
    public void stop() {
        this.isActive = false;
    }

    /**
     * @param isActive
     */
    public void setActive(boolean isActive) {
        this.isActive = isActive;
        // Changing the active state also restarts the count; start and stop leave currentTick as
        // it is.
        refresh();
    }

    /**
     * @return the delay
     */
    public long getDelay() {
        return delay;
    }

    /**
     * @param delay the delay to set
     */
    public void setDelay(long delay) {
        this.delay = delay;
        refresh();
    }

    /**
     * @return the currentTick
     */
    public long getCurrentTick() {
        return currentTick;
    }

    /**
     * @param currentTick the currentTick to set
     */
    public void setCurrentTick(long currentTick) {
        this.currentTick = currentTick;
    }

    /**
     * @return the lastReadTime
     */
    public long getLastReadTime() {
        return lastReadTime;
    }

    /**
     * 设置上次读取时间
     * 
     * @param lastReadTime
     */
    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

}
