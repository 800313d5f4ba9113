/*
 * Callback receiving the recorded video's width and height in on-screen orientation.
 */
package com.mobile.jingkaikitchen.view.opengl.core.listener;

/**
 * 视频尺寸变化的回调(宽高为界面上看到的方向)
 */
public interface IVideoChange {
	void onVideoSizeChanged(int width, int height);
}
