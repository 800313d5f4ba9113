// Stands in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi), a map SDK no registry serves.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Start of the map SDK. The stand-in map needs no key, engine or download, so there is nothing to
 * start.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
