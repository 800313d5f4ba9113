/*
 * VideoView subclass that provides only the constructor used by layout inflation and adds no
 * behavior.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.inspectionRecord;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 视频播放界面使用的 VideoView
 */
public class CustomerVideoView extends VideoView {

    public CustomerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
