/*
 * Holds three store counts: a total, an online count and an offline count. Each is set separately;
 * nothing here computes or checks how they relate.
 */
package com.mobile.jingkaikitchen.vo;

/**
 * 门店在线统计
 */
public class StoreStatisticCount {

    private int count;
    private int online;
    private int offline;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }
}
