/*
 * Immutable pixel width and height, fixed at construction and used for video sizes.
 */
package com.mobile.jingkaikitchen.view.opengl.model;

/**
 * 视频尺寸(像素)
 */
public class Size {
	private int width;
	private int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
