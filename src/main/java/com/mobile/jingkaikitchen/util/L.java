/*
 * Log helpers that write error, debug and info messages under one fixed tag. String.valueOf logs a
 * null message as the text "null".
 */
package com.mobile.jingkaikitchen.util;

import android.util.Log;

/**
 * 日志工具
 */
public class L {

    private static final String TAG = "jingkaikitchen";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
