/*
 * Behaves exactly like ViewDropConditionRight; its only setter forwards the given group unchanged
 * to the inherited setter.
 */
package com.mobile.jingkaikitchen.view.publicclient.companyList;

import android.content.Context;

import com.mobile.jingkaikitchen.vo.DropListGroup;

/**
 * 区域筛选下拉列表（左侧标签），与ViewDropConditionRight相同，只是数据来自第一个分组。
 */
public class ViewDropConditionLeft extends ViewDropConditionRight {

    public ViewDropConditionLeft(Context context) {
        super(context);
    }

    public void setLeftCompanyLisiInfo(DropListGroup dropListGroup) {
        setRightCompanyLisiInfo(dropListGroup);
    }
}
