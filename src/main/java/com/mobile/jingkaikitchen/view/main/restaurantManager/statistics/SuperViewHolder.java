/*
 * RecyclerView holder for rows built by ListBaseAdapter. It finds child views by id on first
 * request and caches them per holder, so rebinding a recycled row skips findViewById.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.statistics;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * 列表项ViewHolder: 按id查找子控件并缓存
 */
public class SuperViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views = new SparseArray<>();

    public SuperViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
