/*
 * Groups one company's self-check results under a parent check item: its caption and id, a count,
 * the last and next modification times as text, and a list of grouped check entries.
 */
package com.mobile.jingkaikitchen.vo;

import java.io.Serializable;
import java.util.List;

public class CompanySelfCheckInfo implements Serializable {

	private String companyId;
	private String parentCheckCaption;

	private String  parentId;
	/**
	 * countNum is a separate int and is not derived from the list size, so the two can differ
	 * unless the caller keeps them equal.
	 */
	private int countNum;
	private String modifyTime;
	private String nextModifyTime;

	public String getParentCheckCaption() {
		return parentCheckCaption;
	}

	public void setParentCheckCaption(String parentCheckCaption) {
		this.parentCheckCaption = parentCheckCaption;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it are seen by this object; it
	 * is null until the setter is called.
	 */
	public List<CompanyGroupCheckSelfInfo> getCompanyGroupCheckSelfInfos() {
		return companyGroupCheckSelfInfos;
	}

	public void setCompanyGroupCheckSelfInfos(List<CompanyGroupCheckSelfInfo> companyGroupCheckSelfInfos) {
		this.companyGroupCheckSelfInfos = companyGroupCheckSelfInfos;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public int getCountNum() {
		return countNum;
	}

	public void setCountNum(int countNum) {
		this.countNum = countNum;
	}

	public String getNextModifyTime() {
		return nextModifyTime;
	}

	public void setNextModifyTime(String nextModifyTime) {
		this.nextModifyTime = nextModifyTime;
	}

	private List<CompanyGroupCheckSelfInfo> companyGroupCheckSelfInfos;
}
