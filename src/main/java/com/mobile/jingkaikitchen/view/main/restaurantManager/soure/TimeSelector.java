/*
 * Wraps a DatePicker as a single-day picker. setSelecterTime parses two "yyyy-MM-dd" strings into
 * the picker's minimum and maximum dates. show jumps to a given day. Every date change, including
 * the one show forces, is copied into selectedCalender, which callers read as the current choice.
 */
package com.mobile.jingkaikitchen.view.main.restaurantManager.soure;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import com.mobile.jingkaikitchen.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 嵌在采购日期弹窗里的日期选择控件: 在 setSelecterTime 给出的范围内选一天,
 * 当前选中的日期始终保存在 selectedCalender 中
 */
public class TimeSelector extends DatePicker implements DatePicker.OnDateChangedListener {

    private static final String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * Starts as the current instant. After the first date change it holds the chosen day at
     * midnight.
     */
    public Calendar selectedCalender = Calendar.getInstance();

    public TimeSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置可选范围 "yyyy-MM-dd"
     */
    public void setSelecterTime(String startDate, String endDate) {
        Date start = DateUtils.parse(startDate, FORMAT_DATE);
        Date end = DateUtils.parse(endDate, FORMAT_DATE);
        // A null parse result leaves that bound as it was. The maximum is pushed to 23:59:59 so
        // the whole end day lies inside the range.
        if (end != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(end);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            setMaxDate(calendar.getTimeInMillis());
        }
        if (start != null) {
            setMinDate(start.getTime());
        }
    }

    /**
     * 选中日期 "yyyy-MM-dd",超出范围时停在范围边界
     */
    public void show(String date) {
        Date selected = DateUtils.parse(date, FORMAT_DATE);
        if (selected == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selected);
        // Registers this object as the change listener. The picker keeps its shown date within the
        // min/max range.
        init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
        // Reads the picker's own year, month and day back, so selectedCalender matches the date
        // actually displayed, including any clamping to the range.
        onDateChanged(this, getYear(), getMonth(), getDayOfMonth());
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // clear() resets every field first, so the stored value is midnight of the chosen day with
        // no leftover time. monthOfYear is zero-based, like Calendar.MONTH.
        selectedCalender.clear();
        selectedCalender.set(year, monthOfYear, dayOfMonth);
    }
}
