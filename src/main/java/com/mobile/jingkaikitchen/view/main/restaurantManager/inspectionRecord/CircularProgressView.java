/*
 * Plain View with only the constructor used by layout inflation; it overrides no drawing and so
 * shows nothing beyond the base View.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录像按钮外圈的圆形进度(录像界面只声明了它, 没有使用)
 */
public class CircularProgressView extends View {

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
