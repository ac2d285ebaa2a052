/*
 * Static logging front end over android.util.Log. It drops every message while a process-wide
 * switch is off; while the switch is on, it writes at the chosen level under one fixed tag. Each
 * message is prefixed with the simple class name and method name of the code that called the
 * logger, found by walking the stack.
 */
package com.valsaro.base.log;

import android.util.Log;

/**
 * SDK 的日志（可控制开关）
 * 
 */
public class SdkLogger {
    /**
     * Starts false, so every logging method is a no-op until changeSwitch(true) is called; the
     * flag is shared by all callers in the process.
     */
    private static boolean LOG_SWITCH = false;
    private static final String APP_TAG = "SOHU-OTT-SDK";

    /**
     * 修改日志开关 <br>
     * 
     * @param newSwitchValue
     */
    public static void changeSwitch(boolean newSwitchValue) {
        LOG_SWITCH = newSwitchValue;
    }

    public static boolean getLogSwitch() {
        return LOG_SWITCH;
    }

    private SdkLogger() {
    }

    private static String generateLog(String msg) {
        // Index 0 is this method, 1 the public d/i/v/w/e wrapper, and 2 that wrapper's caller.
        // This method must therefore be called directly from a wrapper to name the right caller;
        // for example, d("uri:x") called from VideoPlayParam.init produces
        // "[VideoPlayParam.init]-uri:x".
        StackTraceElement stackTraceElement = new Throwable()
                .getStackTrace()[2];
        String className = stackTraceElement.getClassName();
        // Keeps the text after the last dot; a name with no dot stays whole because lastIndexOf
        // returns -1 and the substring then starts at 0.
        className = className.substring(className.lastIndexOf(".") + 1);
        return String.format("[%s.%s]-%s", className,
                stackTraceElement.getMethodName(), msg);
    }

    public static void d(String msg) {
        if (!LOG_SWITCH)
            return;
        Log.d(APP_TAG, generateLog(msg));
    }

    public static void d(String msg, Throwable e) {
        if (!LOG_SWITCH)
            return;
        Log.d(APP_TAG, generateLog(msg), e);
    }

    public static void i(String msg) {
        if (!LOG_SWITCH)
            return;
        Log.i(APP_TAG, generateLog(msg));
    }

    public static void i(String msg, Throwable e) {
        if (!LOG_SWITCH)
            return;
        Log.i(APP_TAG, generateLog(msg), e);
    }

    public static void v(String msg) {
        if (!LOG_SWITCH)
            return;
        Log.v(APP_TAG, generateLog(msg));
    }

    public static void v(String msg, Throwable e) {
        if (!LOG_SWITCH)
            return;
        Log.v(APP_TAG, generateLog(msg), e);
    }

    public static void w(String msg) {
        if (!LOG_SWITCH)
            return;
        Log.w(APP_TAG, generateLog(msg));
    }

    public static void w(String msg, Throwable e) {
        if (!LOG_SWITCH)
            return;
        Log.w(APP_TAG, generateLog(msg), e);
    }

    public static void w(Throwable e) {
        if (!LOG_SWITCH)
            return;
        // Logs only the throwable, without the caller prefix that generateLog adds.
        Log.w(APP_TAG, e);
    }

    public static void e(String msg) {
        if (!LOG_SWITCH)
            return;
        Log.e(APP_TAG, generateLog(msg));
    }

    public static void e(String msg, Throwable e) {
        if (!LOG_SWITCH)
            return;
        Log.e(APP_TAG, generateLog(msg), e);
    }
}
