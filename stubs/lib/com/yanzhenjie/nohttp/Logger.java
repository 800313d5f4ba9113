// Stands in for NoHttp's Logger (com.yanzhenjie.nohttp), an HTTP client library no registry serves.
package com.yanzhenjie.nohttp;

import android.util.Log;

/**
 * Request log of the HTTP client: off until setDebug(true), written under the tag from setTag.
 */
public class Logger {

    private static volatile boolean debug;
    private static volatile String tag = "NoHttp";

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void setTag(String tag) {
        Logger.tag = tag;
    }

    static void d(String msg) {
        if (debug) {
            try {
                Log.d(tag, msg);
            } catch (Throwable ignored) {
                // No Android log outside the device or Robolectric.
            }
        }
    }

    static void e(String msg, Throwable e) {
        if (debug) {
            try {
                Log.e(tag, msg, e);
            } catch (Throwable ignored) {
                // No Android log outside the device or Robolectric.
            }
        }
    }
}
