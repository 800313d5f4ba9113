/*
 * Holds the details of one large gathering as plain fields, each with a getter and setter and no
 * checks, so any value, null included, is stored exactly as given. Because it implements
 * Serializable, an instance can be passed around in Java serialized form.
 */
package com.mobile.jingkaikitchen.vo;

import java.io.Serializable;

/**
 * 大型聚会信息
 */
public class BigPartyInfo implements Serializable {

	private String hostUnitsName;//主办方单位名称
	private String undertakeUnitsName;//承办单位名称
	private String partyAddress;//聚会地址
	private String partyTime;//聚会时间
	/**
	 * Head count is kept as text, so it must be parsed before any arithmetic, and a non-numeric
	 * value is stored as readily as a number.
	 */
	private String peopleNumber;//聚会人数
	private String strDishes;//菜品名称
	/**
	 * Unlike the other fields this is an int, so it reads back as 0 until the setter is called.
	 */
	private int hasSample;//供餐留样

	public String getHostUnitsName() {
		return hostUnitsName;
	}

	public void setHostUnitsName(String hostUnitsName) {
		this.hostUnitsName = hostUnitsName;
	}

	public String getUndertakeUnitsName() {
		return undertakeUnitsName;
	}

	public void setUndertakeUnitsName(String undertakeUnitsName) {
		this.undertakeUnitsName = undertakeUnitsName;
	}

	public String getPartyAddress() {
		return partyAddress;
	}

	public void setPartyAddress(String partyAddress) {
		this.partyAddress = partyAddress;
	}

	public String getPartyTime() {
		return partyTime;
	}

	public void setPartyTime(String partyTime) {
		this.partyTime = partyTime;
	}

	public String getPeopleNumber() {
		return peopleNumber;
	}

	public void setPeopleNumber(String peopleNumber) {
		this.peopleNumber = peopleNumber;
	}

	public String getStrDishes() {
		return strDishes;
	}

	public void setStrDishes(String strDishes) {
		this.strDishes = strDishes;
	}

	public int getHasSample() {
		return hasSample;
	}

	public void setHasSample(int hasSample) {
		this.hasSample = hasSample;
	}

	@Override
	public String toString() {
		// Builds a debug string from the fields, but partyAddress is not part of it. strDishes and
		// hasSample are printed without the quotes that wrap the other values.
		return "BigPartyInfo{" +
				"hostUnitsName='" + hostUnitsName + '\'' +
				", undertakeUnitsName='" + undertakeUnitsName + '\'' +
				", partyTime='" + partyTime + '\'' +
				", peopleNumber='" + peopleNumber + '\'' +
				", strDishes=" + strDishes +
				", hasSample=" + hasSample +
				'}';
	}
}
