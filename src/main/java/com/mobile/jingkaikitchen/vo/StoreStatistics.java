/*
 * Holds a store statistics label: a caption and a status, both fixed by the constructor. Only
 * caption has a getter.
 */
package com.mobile.jingkaikitchen.vo;

/**
 * 门店统计标签
 */
public class StoreStatistics {

    private String caption; // 标签标题
    /**
     * Any int is accepted; only 1 and 0 carry the meanings given.
     */
    private int status; // 1 在线 0 离线

    public StoreStatistics(String caption, int status) {
        this.caption = caption;
        this.status = status;
    }

    public String getCaption() {
        return caption;
    }
}
