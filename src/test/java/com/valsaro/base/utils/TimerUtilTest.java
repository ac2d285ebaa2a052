package com.valsaro.base.utils;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimerUtilTest {
    @Test
    public void timerSumsTheRunningSpans() {
        TimerUtil.Timer timer = TimerUtil.getTimerByTag("test");
        timer.restart();
        SystemClock.sleep(1000);
        timer.start(); // already running: no second count
        SystemClock.sleep(500);
        assertEquals(1500, timer.getDuration());
        timer.pause();
        SystemClock.sleep(2000);
        assertEquals(1500, timer.getDuration());
        timer.start();
        SystemClock.sleep(300);
        assertEquals(1800, timer.stop());
        SystemClock.sleep(300);
        assertEquals(1800, timer.getDuration());
        timer.restart();
        assertEquals(0, timer.getDuration());
    }
}
