/*
 * Abstract base layout whose constructor runs setInflate, initViews and addListener in that order,
 * so a subclass inflates first, then finds its children, then wires listeners. Clicks go on to
 * onClickListener, and delegate holds any object the caller supplies.
 */
package com.mobile.jingkaikitchen.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * View基类
 */
public abstract class BaseView extends LinearLayout implements View.OnClickListener {

    protected Context context;

    protected View view;

    protected Object delegate;

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Assigned before the abstract setup steps, because they run during construction and may
        // need it.
        this.context = context;
        setInflate();
        initViews();
        addListener();
    }

    protected abstract void setInflate();

    protected abstract void initViews();

    protected abstract void addListener();

    @Override
    public void onClick(View v) {
        onClickListener(v);
    }

    protected abstract void onClickListener(View view);

    public abstract void initData(Object... objects);

    public void setDelegate(Object delegate) {
        this.delegate = delegate;
    }

}
