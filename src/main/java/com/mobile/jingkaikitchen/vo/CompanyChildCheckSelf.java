/*
 * Represents one self-check item with its id, text, parent id, check type, a result tag and a flag
 * for whether its drop-down value changed.
 */
package com.mobile.jingkaikitchen.vo;

import java.io.Serializable;

public class CompanyChildCheckSelf implements Serializable {
	private String id;//检查项ID
	private String content; //检查项内容

	/**
	 * Every new instance starts with this tag at 3, not 0, so an item whose setter is never called
	 * keeps 3.
	 */
	private int qualifedTag=3; //合格标识

	private String sParentId;

	private int iCheckType; //检查类型

	/**
	 * The flag starts false and changes only through setChange.
	 */
	private boolean isChange; //下拉框是否变化

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getQualifedTag() {
		return qualifedTag;
	}

	public void setQualifedTag(int qualifedTag) {
		this.qualifedTag = qualifedTag;
	}

	public String getsParentId() {
		return sParentId;
	}

	public void setsParentId(String sParentId) {
		this.sParentId = sParentId;
	}

	public int getiCheckType() {
		return iCheckType;
	}

	public void setiCheckType(int iCheckType) {
		this.iCheckType = iCheckType;
	}

	public boolean isChange() {
		return isChange;
	}

	public void setChange(boolean change) {
		isChange = change;
	}
}
