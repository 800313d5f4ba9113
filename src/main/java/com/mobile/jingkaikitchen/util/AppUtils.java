/*
 * Reads the app's own versionName from the package manager for comparison with a server version.
 * If the lookup fails, it returns an empty string.
 */
package com.mobile.jingkaikitchen.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtils {

    /**
     * 当前版本号(versionName,如 "2.0.0"),与服务器的版本号比较用
     */
    public static String getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
