/*
 * Base activity that ties a presenter's lifecycle to the activity. Subclasses supply the
 * presenter, the layout id and view setup. The presenter is created and notified before any layout
 * is set, and it is told about destruction after the activity's own onDestroy.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.statistics.source;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * MVP Activity基类: 创建时取得Presenter并通知其onCreate, 销毁时通知其onDestroy.
 * 布局id为0时不设置布局(由子类自己在onCreate中设置)
 */
public abstract class BaseMVPActivity extends AppCompatActivity {

    protected IBasePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter's onCreate runs before setContentView, so it must not touch views at that
        // point.
        presenter = setPresenter();
        if (presenter != null) {
            presenter.onCreate();
        }
        int layoutId = getContentViewLayoutID();
        // initView runs only when a layout was set here. A subclass returning 0 sets its own
        // layout and views.
        if (layoutId != 0) {
            setContentView(layoutId);
            initView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    protected abstract IBasePresenter setPresenter();

    protected abstract int getContentViewLayoutID();

    protected abstract void initView();
}
