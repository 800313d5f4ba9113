/*
 * Indeterminate spinner for loading states. showProgressBar and hideProgressBar switch it between
 * visible and gone, so a hidden bar takes no layout space.
 */
package com.mobile.jingkaikitchen.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * 加载中的圆形进度
 */
public class CircleProgressBarView extends ProgressBar {

    public CircleProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indeterminate mode makes the bar spin without any progress value.
        setIndeterminate(true);
    }

    public void showProgressBar() {
        setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        setVisibility(View.GONE);
    }
}
