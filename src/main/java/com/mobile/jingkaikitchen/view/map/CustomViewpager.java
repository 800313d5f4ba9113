/*
 * ViewPager whose swipe paging can be switched off at runtime with setScrollable. When switched
 * off, touch events are neither intercepted nor consumed, so they stay with children and parents.
 */
package com.mobile.jingkaikitchen.view.map;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止手指滑动翻页的ViewPager。
 */
public class CustomViewpager extends ViewPager {

    private boolean scrollable = true;

    public CustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits, so with scrolling off the superclass never sees the event and its drag
        // state is not updated. setCurrentItem still changes pages.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
