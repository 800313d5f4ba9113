/*
 * Pairs a tab caption with a processing-state id; both are fixed when constructed, since there are
 * no setters.
 */
package com.mobile.jingkaikitchen.vo;

/**
 * 告警/巡查记录处理状态(标签页)
 */
public class AlarmDealStatus {

    private String caption; // 标签标题
    private int typeId; // 处理状态 0 未处理 1 已处理

    public AlarmDealStatus(String caption, int typeId) {
        this.caption = caption;
        this.typeId = typeId;
    }

    public String getCaption() {
        return caption;
    }

    public int getTypeId() {
        return typeId;
    }
}
