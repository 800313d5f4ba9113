/*
 * Abstract base activity that tracks the network state and fixes the order in which subclasses are
 * set up. onCreate makes this activity the shared network-event receiver, creates a message
 * callback bound to it, and reads the current network code. It then calls getBundleData before
 * onCreateFunc, so subclasses can use their bundle data and the stored network code while building
 * the UI. Later network changes arrive through onNetChange, which updates the same code that
 * isNetConnect checks.
 */
package com.mobile.jingkaikitchen.base;

import android.app.Activity;
import android.os.Bundle;

import com.mobile.jingkaikitchen.macro.AppMacro;
import com.mobile.jingkaikitchen.util.NetBroadcastReceiver;
import com.mobile.jingkaikitchen.util.NetUtils;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.MessageCallBackController;

/**
 * Controller基类
 */
public abstract class BaseController extends Activity implements
        NetBroadcastReceiver.NetEvevt, MessageCallBackController.MessageCallBackControllerListener,
        BusinessController.MainNotifyListener {

    protected MessageCallBackController messageCallBack;

    /**
     * Last network code seen, either read from NetUtils or delivered to onNetChange.
     */
    private int netMobile;

    /**
     * Static, so it always points at the most recently created controller; creating another
     * activity replaces it, and destroying that controller clears it.
     */
    public static NetBroadcastReceiver.NetEvevt evevt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        evevt = this;
        // Created before the subclass hooks run, so onCreateFunc can already use messageCallBack.
        messageCallBack = new MessageCallBackController(this);
        inspectNet();
        getBundleData();
        onCreateFunc(savedInstanceState);
    }

    /**
     * 获取网络
     *
     * @return
     */
    public boolean inspectNet() {
        this.netMobile = NetUtils.getNetWorkState(this);
        return isNetConnect();
    }

    protected abstract void onCreateFunc(Bundle savedInstanceState);

    protected abstract void getBundleData();

    @Override
    protected void onDestroy() {
        // Clears the shared reference only if no newer activity has replaced it, so the current
        // receiver is kept.
        if (evevt == this) {
            evevt = null;
        }
        super.onDestroy();
    }

    /**
     * 不保存状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onNetChange(int netMobile) {
        this.netMobile = netMobile;
        isNetConnect();

    }

    /**
     * 网络状态判断 (20: WiFi, 10: 移动网络, -10: 无网络)
     *
     * @return
     */
    public boolean isNetConnect() {
        // Only the WiFi and mobile codes count as connected.
        if (netMobile == AppMacro.APP_NETWORK_WIFI
                || netMobile == AppMacro.APP_NETWORK_MOBILE) {
            return true;
        } else if (netMobile == AppMacro.APP_NETWORK_NONE) {
            return false;
        }
        // Any code other than the three known values, such as 0 before a state is read, also
        // counts as disconnected.
        return false;
    }
}
