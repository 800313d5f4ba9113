/*
 * Holds one picture and its caption text as a plain pair of fields. Each getter and setter reads
 * or writes its field with no checks or defaults.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.graphics.drawable.Drawable;

public class CompanyInfoImageShow {

	/**
	 * 图片显示
	 */
	private Drawable imgBitMaps;

	/**
	 * 图片文字显示
	 */
	private String imgTxt;

	public Drawable getImgBitMaps() {
		return imgBitMaps;
	}

	public void setImgBitMaps(Drawable imgBitMaps) {
		this.imgBitMaps = imgBitMaps;
	}

	public String getImgTxt() {
		return imgTxt;
	}

	public void setImgTxt(String imgTxt) {
		this.imgTxt = imgTxt;
	}

}
