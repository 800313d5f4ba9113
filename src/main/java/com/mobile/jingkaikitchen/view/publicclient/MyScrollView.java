/*
 * ScrollView that forwards every scroll change to one listener. When the vertical offset moved, it
 * also reports a direction code with the new y.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能把滚动位置告诉监听者的ScrollView。
 */
public class MyScrollView extends ScrollView {

    /** 向上滚动（内容上移） */
    private static final int SCROLL_UP = 0;
    /** 向下滚动（内容下移） */
    private static final int SCROLL_DOWN = 1;

    /**
     * Optional; when none is set, scroll changes go only to ScrollView itself.
     */
    private ScrollViewListener scrollViewListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(x, y, oldx, oldy);
            if (y != oldy) {
                // A growing y means the content moves up. y 120 after 100 gives SCROLL_UP (0), and
                // y 80 after 100 gives SCROLL_DOWN (1). A horizontal-only change reports no
                // direction.
                scrollViewListener.scrollOritention(y > oldy ? SCROLL_UP : SCROLL_DOWN, y);
            }
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(int x, int y, int oldx, int oldy);

        void scrollOritention(int orientation, int y);
    }
}
