/*
 * Stand-in for the host program's log class; forwards to android.util.Log.
 */
package com.belravex.log;

import android.util.Log;

public class MidPlayerLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String method, String msg) {
        Log.i(tag, "[" + method + "] " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String method, String msg) {
        Log.e(tag, "[" + method + "] " + msg);
    }
}
