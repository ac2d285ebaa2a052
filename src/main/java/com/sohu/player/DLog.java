/*
 * Wraps android.util.Log behind one static switch, SHOW_LOG, and a default tag used by the
 * single-argument methods. setDLog is the entry point: it sets the switch, loads the native player
 * library through SohuMediaPlayer and passes a matching native log level (3 when enabled, 0 when
 * disabled). Every logging method checks the switch first; any Exception or Error thrown by Log is
 * caught and printed through printStackTrace, which itself prints only when logging is on.
 */
package com.sohu.player;

import android.util.Log;

import com.valsaro.base.log.SdkLogger;

public class DLog {

    /**
     * Shared by every method and false at start, so nothing is logged until setDLog(true) or
     * setSHOW_LOG(true).
     */
    private static boolean SHOW_LOG = false;

    /**
     * Tag for the single-argument methods; setTAG changes it for all later calls.
     */
    private static String TAG = "DLog";

    /**
     * The native setLog call can throw UnsatisfiedLinkError when the library or method is not
     * available. The error is reported through DLog.i, which prints only if SHOW_LOG is already
     * true, so with logging off a failed call passes silently.
     */
    private static void setShowLog(int level){
        try {
            SohuMediaPlayer.setLog(level);
            DLog.v(TAG, "DLog:setLog success");
        } catch (UnsatisfiedLinkError error) {
            DLog.i(TAG, "UnsatisfiedLinkError e.toString():"+error.toString());
            DLog.i(TAG, "UnsatisfiedLinkError e.getMessage():"+error.getMessage());
        } catch (Exception e) {
            DLog.i(TAG, "Exception:"+e.toString()) ;
        }
        return;
    }
    /**
     * SHOW_LOG is set before setShowLog runs, so setShowLog's own messages follow the new state;
     * loadSo is called before the native setLog call.
     */
    public static void setDLog(boolean enable) {
        SHOW_LOG = enable;

        SohuMediaPlayer.loadSo();

        int log_level = 0;
        if (SHOW_LOG) {
            SdkLogger.d("Open sdk log !!!");
            log_level = 3;
        }
        SdkLogger.d("Player sdk log state: " + log_level);
        setShowLog(log_level);
    }

    public static boolean canShow(){
            return SHOW_LOG;
    }

    public static void printStackTrace(Throwable throwable) {
        SHOW_LOG = DLog.canShow();
        if (SHOW_LOG && throwable != null) {
            try {
                throwable.printStackTrace();
            } catch (Exception ex) {
            } catch (Error e) {
            }
        }
    }

    /**
     * The single-argument forms log under the shared TAG and, unlike the tag-taking forms, do not
     * skip a null msg before passing it to Log.
     */
    public static void v(String msg) {
        SHOW_LOG = DLog.canShow();
        if (SHOW_LOG) {
            try {
                Log.v(TAG, msg);
            } catch (Exception e) {
                printStackTrace(e);
            } catch (Error e) {
                printStackTrace(e);
            }
        }
    }

    public static void i(String msg) {
        SHOW_LOG = DLog.canShow();
        if (SHOW_LOG) {
            try {
                Log.i(TAG, msg);
            } catch (Exception e) {
                printStackTrace(e);
            } catch (Error e) {
                printStackTrace(e);
            }
        }
    }

    public static void d(String msg) {
        SHOW_LOG = DLog.canShow();
        if (SHOW_LOG) {
            try {
                Log.d(TAG, msg);
            } catch (Exception e) {
                printStackTrace(e);
            } catch (Error e) {
                printStackTrace(e);
            }
        }
    }

    public static void w(String msg) {
        SHOW_LOG = DLog.canShow();
        if (SHOW_LOG) {
            try {
                Log.w(TAG, msg);
            } catch (Exception e) {
                printStackTrace(e);
            } catch (Error e) {
                printStackTrace(e);
            }
        }
    }

    public static void e(String msg) {
        SHOW_LOG = DLog.canShow();
        if (SHOW_LOG) {
            try {
                Log.e(TAG, msg);
            } catch (Exception e) {
                printStackTrace(e);
            } catch (Error e) {
                printStackTrace(e);
            }
        }
    }

    /**
     * The forms that take a tag skip the call entirely when msg is null.
     */
    public static void v(String tag, String msg) {
        SHOW_LOG = DLog.canShow();
        if (SHOW_LOG && msg != null) {
            try {
                Log.v(tag, msg);
            } catch (Exception e) {
                printStackTrace(e);
            } catch (Error e) {
                printStackTrace(e);
            }
        }
    }

    public static void i(String tag, String msg) {
        SHOW_LOG = DLog.canShow();
        if (SHOW_LOG && msg != null) {
            try {
                Log.i(tag, msg);
            } catch (Exception e) {
                printStackTrace(e);
            } catch (Error e) {
                printStackTrace(e);
            }
        }
    }

    /**
     * The object is turned into text by string concatenation, which calls its toString.
     */
    public static void i(String tag, Object obj) {
        SHOW_LOG = DLog.canShow();
        if (SHOW_LOG && obj != null) {
            try {
                Log.i(tag, "" + obj);
            } catch (Exception e) {
                printStackTrace(e);
            } catch (Error e) {
                printStackTrace(e);
            }
        }
    }

    public static void d(String tag, String msg) {
        SHOW_LOG = DLog.canShow();
        if (SHOW_LOG && msg != null) {
            try {
                Log.d(tag, msg);
            } catch (Exception e) {
                printStackTrace(e);
            } catch (Error e) {
                printStackTrace(e);
            }
        }
    }

    public static void w(String tag, String msg) {
        SHOW_LOG = DLog.canShow();
        if (SHOW_LOG && msg != null) {
            try {
                Log.w(tag, msg);
            } catch (Exception e) {
                printStackTrace(e);
            } catch (Error e) {
                printStackTrace(e);
            }
        }
    }

    public static void e(String tag, String msg) {
        SHOW_LOG = DLog.canShow();
        if (SHOW_LOG && msg != null) {
            try {
                Log.e(tag, msg);
            } catch (Exception e) {
                printStackTrace(e);
            } catch (Error e) {
                printStackTrace(e);
            }
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        SHOW_LOG = DLog.canShow();
        if (SHOW_LOG && msg != null) {
            try {
                Log.e(tag, msg, throwable);
            } catch (Exception ex) {
                printStackTrace(ex);
            } catch (Error e) {
                printStackTrace(e);
            }
        }
    }

    public static String getTAG() {
        return TAG;
    }

    public static void setTAG(String tag) {
        TAG = tag;
    }


    public static boolean isSHOW_LOG() {
        return SHOW_LOG;
    }

    /**
     * Changes only the Java switch; the native log level set by setDLog stays as it was.
     */
    public static void setSHOW_LOG(boolean showLog) {
        SHOW_LOG = showLog;
    }
}
