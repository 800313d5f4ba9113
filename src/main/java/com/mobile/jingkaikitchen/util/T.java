/*
 * Shows short or long toasts from a string resource id or a literal message, doing nothing when
 * the context is null. Only the short variant accepts a plain string.
 */
package com.mobile.jingkaikitchen.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class T {

    public static void showShort(Context context, int resId) {
        // A null context, for example after a screen has gone away, is ignored instead of reaching
        // Toast.makeText.
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showShort(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLong(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
        }
    }
}
