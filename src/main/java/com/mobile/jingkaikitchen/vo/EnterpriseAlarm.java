/*
 * Holds one alarm category, with its caption and int type, and the list of alarm entries under it.
 */
package com.mobile.jingkaikitchen.vo;

import java.io.Serializable;
import java.util.List;

public class EnterpriseAlarm implements Serializable {

	private String alarmCaption;

	private int alarmType;

	public List<AlarmInfo> getList() {
		return list;
	}

	public void setList(List<AlarmInfo> list) {
		this.list = list;
	}

	/**
	 * Null until setList is called; serializing this object requires every element to be
	 * serializable too.
	 */
	private List<AlarmInfo> list ;


	public String getAlarmCaption() {
		return alarmCaption;
	}

	public void setAlarmCaption(String alarmCaption) {
		this.alarmCaption = alarmCaption;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}
}
