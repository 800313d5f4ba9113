/*
 * Holds a list of tag data and builds one view per item for TagFlowLayout; getCount and getItem
 * are package-private, so only classes in this package read them, and a null list counts as empty.
 */
package com.mobile.jingkaikitchen.view.publicclient.flowlayout;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout 的数据适配器
 */
public abstract class TagAdapter<T> {

    private List<T> tagDatas;

    public TagAdapter(List<T> datas) {
        tagDatas = datas;
    }

    int getCount() {
        return tagDatas == null ? 0 : tagDatas.size();
    }

    T getItem(int position) {
        return tagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
