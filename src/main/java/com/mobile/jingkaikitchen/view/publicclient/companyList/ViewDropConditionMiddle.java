/*
 * Behaves exactly like ViewDropConditionRight; setMiddleCompanyListInfo adds no logic and just
 * passes the group to the inherited setter.
 */
package com.mobile.jingkaikitchen.view.publicclient.companyList;

import android.content.Context;

import com.mobile.jingkaikitchen.vo.DropListGroup;

/**
 * 企业类型筛选下拉列表（中间标签），与ViewDropConditionRight相同，只是数据来自第二个分组。
 */
public class ViewDropConditionMiddle extends ViewDropConditionRight {

    public ViewDropConditionMiddle(Context context) {
        super(context);
    }

    public void setMiddleCompanyListInfo(DropListGroup dropListGroup) {
        setRightCompanyLisiInfo(dropListGroup);
    }
}
