/*
 * Wraps android.util.Log in static methods that each test one compile-time flag, so no output is
 * produced while DEBUG is false. The one-argument d, i, w and e forward to the tag-taking forms
 * with a fixed tag; the other forms call Log directly.
 */
package com.fenvirex.ImageWorker;

import android.util.Log;

/**
 * 描述: Log输出控制
 *
 */
public class LogUtil {
    private static final String TAG = "Cache_Log";
    /**
     * As a static final constant set to false, every if (DEBUG) body below is skipped; switching
     * it to true turns all of this output on at once.
     */
    private static final boolean DEBUG = false;

    public static void e(String ex) {
        if (DEBUG) {
            // Resolves to the e(String, String) overload further down, which checks DEBUG again
            // before logging.
            e(TAG, ex);
        }
    }

    public static void logException(Throwable ex) {
        if (DEBUG) {
            // The empty message leaves the throwable's stack trace as the only content of the
            // entry.
            Log.e(TAG, "", ex);
        }
    }

    public static void d(String debug) {
        if (DEBUG) {
            d(TAG, debug);
        }
    }

    public static void d(String tag, String debug) {
        if (DEBUG) {
            Log.d(tag, debug);
        }
    }

    public static void d(String tag, String debug, Throwable ex) {
        if (DEBUG) {
            Log.d(tag, debug, ex);
        }
    }

    public static void i(String info) {
        if (DEBUG) {
            i(TAG, info);
        }
    }

    public static void i(String tag, String info) {
        if (DEBUG) {
            Log.i(tag, info);
        }
    }

    public static void i(String tag, String debug, Throwable ex) {
        if (DEBUG) {
            Log.i(tag, debug, ex);
        }
    }

    public static void w(String warning) {
        if (DEBUG) {
            w(TAG, warning);
        }
    }

    public static void w(String tag, String info) {
        if (DEBUG) {
            Log.w(tag, info);
        }
    }

    public static void w(String tag, String debug, Throwable ex) {
        if (DEBUG) {
            Log.w(tag, debug, ex);
        }
    }

    public static void e(String tag, String err) {
        if (DEBUG) {
            Log.e(tag, err);
        }
    }

    public static void e(String tag, String debug, Throwable ex) {
        if (DEBUG) {
            Log.e(tag, debug, ex);
        }
    }

}
