package com.valsaro.base.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 计时工具，以开机时间计时
 */
public class TimerUtil {
    private static final Map<String, Timer> mTimers = new HashMap<>();

    public static long getCurrentTime() {
        return SystemClock.elapsedRealtime();
    }

    public static synchronized Timer getTimerByTag(String tag) {
        Timer timer = mTimers.get(tag);
        if (timer == null) {
            timer = new Timer();
            mTimers.put(tag, timer);
        }
        return timer;
    }

    /**
     * 可暂停的累计计时器，单位毫秒
     */
    public static class Timer {
        private long mTotal;
        private long mStartTime;
        private boolean mRunning;

        /** 继续计时，已在计时则不处理 */
        public synchronized void start() {
            if (!mRunning) {
                mStartTime = getCurrentTime();
                mRunning = true;
            }
        }

        /** 清零后重新计时 */
        public synchronized void restart() {
            mTotal = 0;
            mRunning = false;
            start();
        }

        public synchronized void pause() {
            if (mRunning) {
                mTotal += getCurrentTime() - mStartTime;
                mRunning = false;
            }
        }

        /** 停止计时，返回累计时长 */
        public synchronized long stop() {
            pause();
            return mTotal;
        }

        public synchronized long getDuration() {
            return mRunning ? mTotal + getCurrentTime() - mStartTime : mTotal;
        }
    }
}
