/*
 * Pairs a child check item id with a value.
 */
package com.mobile.jingkaikitchen.vo;

import java.io.Serializable;

/**
 * 修改自查项的实体类
 */
public class ModifyCompanyChildCheckSelf implements Serializable {
	private String CheckTypeId;//子检查项id

	/**
	 * This is a boxed Long, so it can be null, and unboxing a null into a long throws
	 * NullPointerException.
	 */
	private Long qualifyValue;//合格价值

	public String getCheckTypeId() {
		return CheckTypeId;
	}

	public void setCheckTypeId(String checkTypeId) {
		CheckTypeId = checkTypeId;
	}

	public Long getQualifyValue() {
		return qualifyValue;
	}

	public void setQualifyValue(Long qualifyValue) {
		this.qualifyValue = qualifyValue;
	}
}
