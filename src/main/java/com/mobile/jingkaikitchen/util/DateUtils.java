/*
 * Formats and parses dates with a new SimpleDateFormat on each call, in the default locale. parse
 * turns null or unparseable text into null, and stringToString uses that to fall back to the input
 * text.
 */
package com.mobile.jingkaikitchen.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与解析
 */
public class DateUtils {

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 解析失败返回 null
     */
    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // Parsing starts at the beginning and may ignore trailing text that is not part of the
            // pattern.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 按 fromPattern 解析后按 toPattern 输出;解析失败时原样返回
     */
    public static String stringToString(String text, String fromPattern, String toPattern) {
        Date date = parse(text, fromPattern);
        // Text that does not fit fromPattern, or null, comes back exactly as given.
        return date == null ? text : format(date, toPattern);
    }
}
