/*
 * Forwards each connectivity broadcast to whatever screen is currently held in the static
 * BaseController.evevt, passing the state code computed by NetUtils.getNetWorkState. The receiver
 * keeps no state of its own, so whether anything is notified depends entirely on that static field
 * being set.
 */
package com.mobile.jingkaikitchen.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mobile.jingkaikitchen.base.BaseController;

/**
 * 网络变化广播,通知当前界面(BaseController.evevt)
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The field is null when no screen has registered, so the broadcast is dropped instead of
        // throwing.
        if (BaseController.evevt != null) {
            BaseController.evevt.onNetChange(NetUtils.getNetWorkState(context));
        }
    }

    /**
     * 网络状态变化回调
     */
    public interface NetEvevt {
        /**
         * netMobile carries one of the codes returned by NetUtils.getNetWorkState.
         */
        void onNetChange(int netMobile);
    }
}
