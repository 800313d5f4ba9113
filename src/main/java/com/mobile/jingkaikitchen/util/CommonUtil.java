/*
 * Date formatting and comparison built on SimpleDateFormat, a two-digit number formatter, a
 * lenient score parser and a TabLayout tab-width setter. A fresh SimpleDateFormat is created on
 * each call, so no formatter is shared between threads. Server times use "yyyy-MM-dd HH:mm:ss" in
 * the default locale and time zone.
 */
package com.mobile.jingkaikitchen.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * 服务器时间格式
     */
    private static final String SERVER_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String format(long millis, String pattern) {
        // Formats in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String timeToString(long millis, String pattern) {
        return format(millis, pattern);
    }

    /**
     * 服务器时间("yyyy-MM-dd HH:mm:ss")转为 pattern 格式
     */
    public static String timeToStringEx(String time, String pattern) throws ParseException {
        if (time == null) {
            // Null is turned into a ParseException at offset 0, so callers handle one exception
            // type.
            throw new ParseException("null", 0);
        }
        // parse reads from the start of the text and can stop before the end, so trailing
        // characters may be ignored.
        Date date = new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.getDefault()).parse(time);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String CalendarToStringEx(Calendar calendar) {
        return format(calendar.getTimeInMillis(), SERVER_TIME_FORMAT);
    }

    /**
     * 两位数字,如 7 → "07"
     */
    public static String intFormat(int value) {
        // Values under 10 get a leading zero, 123 stays "123", and -5 gives "-5".
        return String.format(Locale.getDefault(), "%02d", value);
    }

    /**
     * 评分星数: 不是数字的文字得 0
     */
    public static float parseStar(String score) {
        try {
            // Non-numeric text such as "abc" gives 0.
            return Float.parseFloat(score);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 日期("yyyy-MM-dd")不早于 today 时返回 true
     */
    public static Boolean compareDate(String date, String today) {
        Date d1 = DateUtils.parse(date, "yyyy-MM-dd");
        Date d2 = DateUtils.parse(today, "yyyy-MM-dd");
        // An unparseable date on either side gives false, the same answer as an earlier date.
        if (d1 == null || d2 == null) {
            return false;
        }
        // >= makes the same day count as not earlier, so it returns true.
        return d1.getTime() >= d2.getTime();
    }

    /**
     * 设置每个标签的宽度(像素)
     */
    public static void setTabWidth(TabLayout tabLayout, int width) {
        // Relies on the TabLayout's first child being the strip that holds the tab views. If it is
        // not a ViewGroup, nothing changes.
        View strip = tabLayout.getChildAt(0);
        if (!(strip instanceof ViewGroup)) {
            return;
        }
        ViewGroup tabStrip = (ViewGroup) strip;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            // The cast assumes each tab view uses LinearLayout params, as a child of that strip.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            params.width = width;
            // A weight of 0 makes the fixed width apply instead of the tabs sharing the leftover
            // space.
            params.weight = 0;
            tabView.setLayoutParams(params);
        }
        tabStrip.requestLayout();
    }
}
