// Stands in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi), a map SDK no registry serves.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Start of the map SDK: keeps the application context the map pieces load their images with.
 */
public class SDKInitializer {

    private static volatile Context sContext;

    public static void initialize(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
