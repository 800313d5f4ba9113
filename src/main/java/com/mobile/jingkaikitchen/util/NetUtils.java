/*
 * Reads the active network from ConnectivityManager and reduces it to either a three-way state
 * code or a single connected flag. Both public methods share getActiveNetworkInfo, so they agree
 * on what counts as connected: a non-null active network whose isConnected is true.
 */
package com.mobile.jingkaikitchen.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mobile.jingkaikitchen.macro.AppMacro;

/**
 * 网络状态工具
 */
public class NetUtils {

    /**
     * @return AppMacro.APP_NETWORK_WIFI(20), APP_NETWORK_MOBILE(10) 或 APP_NETWORK_NONE(-10)
     */
    public static int getNetWorkState(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is still connecting or has disconnected falls through to the
        // none code.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return AppMacro.APP_NETWORK_WIFI;
            }
            // Every connected type other than Wi-Fi, such as Ethernet or a VPN, is reported as
            // mobile.
            return AppMacro.APP_NETWORK_MOBILE;
        }
        return AppMacro.APP_NETWORK_NONE;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Guards against getSystemService returning null, which callers then see the same way as
        // having no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
