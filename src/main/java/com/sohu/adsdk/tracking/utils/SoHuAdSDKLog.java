package com.sohu.adsdk.tracking.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志类，区分log的方法
 *
 */
public class SoHuAdSDKLog {
    public static String PROCESS_TAG = "SoHuADSDK_Process : ";

    /**
     * Tag used for all SoHuAdSDKLog output.
     */
    public static String TAG = "SoHuADSDK";

    /**
     * When {@code false} disables VERBOSE, DEBUG and INFO output of SoHuAdSDKLog.
     */
    public static boolean DEBUG = false;

    /**
     * Customize the log tag for your application.
     */
    public static void setTag(String tag) {
        // Logged under the old tag, and only when DEBUG is true.
        d("Changing log tag to %s", tag);

        TAG = tag;
    }

    /**
     * Send a {@link Log#VERBOSE} log message.
     *
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the format string.
     */
    public static void v(String message, Object... args) {
        // Only log VERBOSE if DEBUG is enabled
        if (DEBUG) {
            Log.v(TAG, buildMessage(message, args));
        }
    }

    /**
     * Send a {@link Log#DEBUG} log message.
     *
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the format string.
     */
    public static void d(String message, Object... args) {
        // Only log DEBUG if DEBUG is enabled
        if (DEBUG) {
            Log.d(TAG, buildMessage(message, args));
        }
    }

    /**
     * Send a {@link Log#INFO} log message.
     *
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the format string.
     */
    public static void i(String message, Object... args) {
        // Only log INFO if DEBUG is enabled
        if (DEBUG) {
            Log.i(TAG, buildMessage(message, args));
        }
    }

    /**
     * Send an {@link Log#ERROR} log message.
     *
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the format string.
     */
    public static void e(String message, Object... args) {
        // ERROR, WARN and ASSERT output ignores DEBUG and is always written.
        Log.e(TAG, buildMessage(message, args));
    }

    public static void e(Throwable throwable, String message, Object... args) {
        Log.e(TAG, buildMessage(message, args), throwable);
    }

    /**
     * Send a {@link Log#WARN} log message.
     *
     * @param message The message you would like logged.
     * @param args    Arguments referenced by format specifiers in the format string.
     */
    public static void w(String message, Object... args) {
        Log.w(TAG, buildMessage(message, args));
    }

    /**
     * Send a {@link Log#WARN} log message and log the exception.
     *
     * @param throwable An exception to log
     * @param message   The message you would like logged.
     * @param args      Arguments referenced by format specifiers in the format string.
     */
    public static void w(Throwable throwable, String message, Object... args) {
        Log.w(TAG, buildMessage(message, args), throwable);
    }

    /**
     * Send an {@link Log#ASSERT} log message.
     *
     * @param message The message you would like logged.
     * @param args Arguments referenced by format specifiers in the format string.
     */
    public static void wtf(String message, Object... args) {
        Log.wtf(TAG, buildMessage(message, args));
    }

    /**
     * Send an {@link Log#ASSERT} log message and log the exception.
     *
     * @param throwable An exception to log
     * @param message   The message you would like logged.
     * @param args      Arguments referenced by format specifiers in the format string.
     */
    public static void wtf(Throwable throwable, String message, Object... args) {
        Log.wtf(TAG, buildMessage(message, args), throwable);
    }

    /**
     * Formats the caller's provided message and prepends useful info like
     * calling thread ID and method name.
     */
    private static String buildMessage(String msg, Object... args) {
        // Formatting runs only when arguments are given, so a message with a literal '%' and no
        // args is logged as is. With args, a format/argument mismatch throws from String.format.
        if (args != null && 0 != args.length) {
            msg = String.format(msg, args);
        }

        // trace[0] is buildMessage and trace[1] is the public logging method, so the search below
        // starts at 2.
        StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();

        String caller = "<unknown>";
        // Walk up the stack looking for the first caller outside of SoHuAdSDKLog.
        for (int i = 2; i < trace.length; i++) {
            String callingClass = trace[i].getClassName();
            // Only the exact outer class name is skipped. MarkerLog frames are named
            // "...SoHuAdSDKLog$MarkerLog", so they are reported as the caller, e.g.
            // "MarkerLog.finish".
            if (!callingClass.equals(SoHuAdSDKLog.class.getName())) {
                callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
                // "com.x.Outer$Inner" becomes "Inner"; a name without '$' is left as is.
                callingClass = callingClass.substring(callingClass.lastIndexOf('$') + 1);

                caller = callingClass + "." + trace[i].getMethodName();
                break;
            }
        }
        // Produces e.g. "[12] Foo.bar: message", where 12 is the thread id.
        return String.format("[%d] %s: %s", Thread.currentThread().getId(), caller, msg);
    }

    /**
     * Logs messages to the {@link android.util.Log} with added timing information for each of the markers along
     * the way. Also prints a terminate marker on {@link #finalize()}.
     */
    public static class MarkerLog {
        private static final long MIN_DURATION_FOR_LOGGING_MS = 0;

        /**
         * Copied from DEBUG once, when MarkerLog is initialized; later changes to DEBUG do not
         * update it.
         */
        public static final boolean ENABLED = DEBUG;

        /** A single marker in the log. */
        private static class Marker {
            public final String name;
            public final long thread;
            public final long time;

            public Marker(String name, long thread, long time) {
                this.name = name;
                this.thread = thread;
                this.time = time;
            }
        }

        private final List<Marker> mMarkers = new ArrayList<Marker>();
        private boolean mFinished = false;

        /**
         * Adds a marker to this log with the specified name.
         */
        public synchronized void add(String name, long threadId) {
            // Once finished, the log is frozen, so a dump never gains markers afterwards.
            if (mFinished) {
                return;
            }
            mMarkers.add(new Marker(name, threadId, SystemClock.elapsedRealtime()));
        }

        /**
         * Closes the log and dumps its markers to logcat.
         * @param header Header string to print above the marker log.
         */
        public synchronized void finish(String header) {
            mFinished = true;

            // Duration spans the first to the last marker; markers at 100, 130 and 180 ms give 80
            // ms.
            long duration = getTotalDuration();
            if (mMarkers.size() > 0) {
                long prevTime = mMarkers.get(0).time;

                // All output goes through d(), so nothing appears unless DEBUG is true when finish
                // runs.
                d("<%s>(%-4d ms) %s", header, duration, "BEGIN.");
                for (Marker marker : mMarkers) {
                    long thisTime = marker.time;
                    // Each line shows the gap to the previous marker; the first always prints +0.
                    d("<%s>(+%-4d) [%2d] %s", header, (thisTime - prevTime), marker.thread, marker.name);
                    prevTime = thisTime;
                }
            }
            d("<%s>(end.   ) %s", header, "END.");

        }

        @Override
        protected void finalize() throws Throwable {
            // Catch requests that have been collected (e.g. due to an unhandled
            // exception elsewhere) without dumping the markers.
            if (!mFinished) {
                // finish() sets mFinished first, so this branch can run only once per instance.
                finish("Request on the loose");

                e("Marker log finalized without finish() - uncaught exit point for request");
            }
        }

        /** Returns the time difference between the first and last events in this log. */
        private long getTotalDuration() {
            // An empty log reports 0 instead of indexing into an empty list.
            if (mMarkers.size() == 0) {
                return 0;
            }

            long first = mMarkers.get(0).time;
            long last = mMarkers.get(mMarkers.size() - 1).time;
            return last - first;
        }
    }
}
