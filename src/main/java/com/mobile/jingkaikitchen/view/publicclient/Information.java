/*
 * Bundles a picture, a title, a date string and an HTML address into one record. Each field is
 * stored and returned unchanged by its setter and getter, with no validation, so any of them may
 * be null.
 */
package com.mobile.jingkaikitchen.view.publicclient;

import android.graphics.drawable.Drawable;

public class Information {

	private Drawable imgBitMaps;

	private String titleTxt;

	private String dateTxt;

	private String htmlUrl;

	public Drawable getImgBitMaps() {
		return imgBitMaps;
	}

	public void setImgBitMaps(Drawable imgBitMaps) {
		this.imgBitMaps = imgBitMaps;
	}

	public String getTitleTxt() {
		return titleTxt;
	}

	public void setTitleTxt(String titleTxt) {
		this.titleTxt = titleTxt;
	}

	public String getDateTxt() {
		return dateTxt;
	}

	public void setDateTxt(String dateTxt) {
		this.dateTxt = dateTxt;
	}
	
	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

}
