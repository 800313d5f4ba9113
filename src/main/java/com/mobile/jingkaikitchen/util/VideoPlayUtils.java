/*
 * Persists a play count, a seconds total and a date string, each as one key in its own
 * SharedPreferences file of the same name. Before anything is saved, the getters return 0, 0 and
 * the empty string. Saves use apply, so they return before the write reaches disk.
 */
package com.mobile.jingkaikitchen.util;

import android.content.Context;
import android.content.SharedPreferences;

public class VideoPlayUtils {
    public static int getVideoPlayCounts(Context context) {
        SharedPreferences sp = context.getSharedPreferences("playCounts", Context.MODE_PRIVATE);
        return sp.getInt("playCounts", 0);
    }

    public static void saveVideoPlayCounts(Context context, int counts) {
        SharedPreferences sp = context.getSharedPreferences("playCounts", Context.MODE_PRIVATE);
        // The count is stored as given, with no increment here; callers read, change and save it
        // back.
        sp.edit().putInt("playCounts", counts).apply();
    }

    public static int getVideoPlaySeconds(Context context) {
        SharedPreferences sp = context.getSharedPreferences("playSeconds", Context.MODE_PRIVATE);
        return sp.getInt("playSeconds", 0);
    }

    public static void saveVideoPlaySeconds(Context context, int seconds) {
        SharedPreferences sp = context.getSharedPreferences("playSeconds", Context.MODE_PRIVATE);
        sp.edit().putInt("playSeconds", seconds).apply();
    }

    public static String getPublicVideoPlayDate(Context context) {
        SharedPreferences sp = context.getSharedPreferences("date", Context.MODE_PRIVATE);
        return sp.getString("date", "");
    }

    public static void savePublicVideoPlayDate(Context context, String date) {
        SharedPreferences sp = context.getSharedPreferences("date", Context.MODE_PRIVATE);
        // The date is stored exactly as passed, with no format check.
        sp.edit().putString("date", date).apply();
    }
}
