/*
 * Holds one law or regulation entry: its id, link and name, plus an industry id.
 */
package com.mobile.jingkaikitchen.vo;

import java.io.Serializable;

/**
 * 法律法规
 */
public class LawsInfo implements Serializable {

	public String getStrId() {
		return strId;
	}

	public void setStrId(String strId) {
		this.strId = strId;
	}

	/**
	 * The fields are public, so code can read or write them directly without the accessors; both
	 * routes reach the same value.
	 */
	public String strId;

	public String getStrLawsUrl() {
		return strLawsUrl;
	}

	public void setStrLawsUrl(String strLawsUrl) {
		this.strLawsUrl = strLawsUrl;
	}

	public String strLawsUrl;

	public String getStrLawsName() {
		return strLawsName;
	}

	public void setStrLawsName(String strLawsName) {
		this.strLawsName = strLawsName;
	}

	public String strLawsName;

	public String industryId;

	public String getIndustryId() {
		return industryId;
	}

	public void setIndustryId(String industryId) {
		this.industryId = industryId;
	}
}
