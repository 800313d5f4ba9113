/*
 * Abstract base fragment that calls getBundleData first and then asks the subclass to build its
 * view through onCreateViewFunc. It takes its context from the returned view. It also receives
 * network events and stores the latest code from onNetChange for isNetConnect, which compares it
 * with this class's own copies of the WiFi, mobile and none codes.
 */
package com.mobile.jingkaikitchen.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.jingkaikitchen.util.NetBroadcastReceiver;

public abstract class BaseFragment extends Fragment implements NetBroadcastReceiver.NetEvevt {
    /**
     * Set only in onCreateView, so it stays null until the view has been created.
     */
    protected Context context;

    public static final int APP_NETWORK_WIFI = 20;
    public static final int APP_NETWORK_MOBILE = 10;
    public static final int APP_NETWORK_NONE = -10;

    private View currentView;

    /**
     * Stays 0 until onNetChange is called, and isNetConnect reports 0 as disconnected.
     */
    private int netMobile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getBundleData();
        currentView = onCreateViewFunc(inflater, container, savedInstanceState);
        // onCreateViewFunc must return a non-null view, because its context is read right away.
        context = currentView.getContext();
        return currentView;
    }

    protected abstract View onCreateViewFunc(LayoutInflater inflater, ViewGroup container,
                                             Bundle savedInstanceState);

    protected abstract void getBundleData();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNetChange(int netMobile) {
        this.netMobile = netMobile;
        isNetConnect();
    }

    /**
     * 网络状态判断
     *
     * @return
     */
    public boolean isNetConnect() {
        if (netMobile == APP_NETWORK_WIFI
                || netMobile == APP_NETWORK_MOBILE) {
            return true;
        } else if (netMobile == APP_NETWORK_NONE) {
            return false;
        }
        // Codes other than 20, 10 and -10 also count as disconnected.
        return false;
    }
}
