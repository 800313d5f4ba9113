/*
 * Sizes this TextureView to a set width-to-height ratio. setAspectRatio stores the mode and ratio
 * and asks for a new layout. onMeasure then trims or stretches one side of the size the parent
 * offers.
 */
package com.mobile.jingkaikitchen.view.opengl.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 按视频宽高比显示预览的 TextureView。
 * mode 0: 在给定的空间内按比例缩小一边(整幅画面可见); 其它值: 按比例放大一边铺满(超出部分被父控件裁掉)。
 */
public class AspectTextureView extends TextureView {

	private int mode;
	private double targetAspect = -1;

	public AspectTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAspectRatio(int mode, double aspectRatio) {
		if (aspectRatio <= 0 || (this.mode == mode && targetAspect == aspectRatio)) {
			return;
		}
		this.mode = mode;
		targetAspect = aspectRatio;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (targetAspect <= 0 || width == 0 || height == 0) {
			return;
		}
		boolean tooWide = (double) width / height > targetAspect;
		// Example: the parent offers 1000x500 and the ratio is 16/9, so the offer is too wide.
		// Mode 0 narrows the width to 889. Any other mode raises the height to 563.
		if (tooWide == (mode == 0)) {
			width = (int) Math.round(height * targetAspect);
		} else {
			height = (int) Math.round(width / targetAspect);
		}
		setMeasuredDimension(width, height);
	}
}
