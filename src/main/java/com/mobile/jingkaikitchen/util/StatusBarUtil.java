/*
 * Adjusts the activity window's status bar: one method paints its background a given color, the
 * other switches its icons and text to dark. The two touch different window settings, window flags
 * and system UI visibility, so either can be called without undoing the other.
 */
package com.mobile.jingkaikitchen.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与字体颜色
 */
public class StatusBarUtil {

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Translucent status has to be cleared, otherwise the window draws its own tinted bar and
        // the color set below does not show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The window must take over drawing the system bar backgrounds for setStatusBarColor to
        // have any effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * 状态栏亮色模式(深色字体图标)
     *
     * @return 1 已设置, 0 系统不支持
     */
    public static int StatusBarLightMode(Activity activity) {
        // The light-status-bar flag exists only from Android M (API 23), so older systems get 0
        // and nothing is changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        View decorView = activity.getWindow().getDecorView();
        // ORs the flag into the current visibility so fullscreen or layout flags already set are
        // kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return 1;
    }
}
