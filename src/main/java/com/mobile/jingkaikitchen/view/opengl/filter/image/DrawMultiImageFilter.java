package com.mobile.jingkaikitchen.view.opengl.filter.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * 把多张图片(如地址水印)画到视频帧上的硬编滤镜。
 * 替身: 往帧里画图是渲染器的工作,而 RecorderClient 用系统 Camera + MediaRecorder 录像,没有渲染器,
 * 所以这里只保存要画的图片和位置,录下的视频里没有水印。
 */
public class DrawMultiImageFilter {

	private Context context;
	private ArrayList<ImageDrawData> imageInfos;

	public DrawMultiImageFilter(Context context, ArrayList<ImageDrawData> imageInfos) {
		this.context = context;
		this.imageInfos = imageInfos;
	}

	/**
	 * 一张要画的图片: resId 是图片本身, rect 是它在输出视频中的位置(像素)
	 */
	public static class ImageDrawData {
		public Bitmap resId;
		public Rect rect;
	}
}
