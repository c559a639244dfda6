/*
 * Formats Timestamps as text in the default locale and time zone, using three shared formatters
 * for date with minutes, day only and hour with minutes, plus a formatter built per call for any
 * other pattern.
 */
package com.pelradex.simplekey.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * 日期格式化控制类
 */
public class DateFormatUtil {

    private static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy/MM/dd");
    private static final SimpleDateFormat HOUR = new SimpleDateFormat("HH:mm");

    public static String getDateString(Timestamp timestamp) {
        return DATE.format(timestamp);
    }

    public static String getDayString(Timestamp timestamp) {
        return DAY.format(timestamp);
    }

    public static String getHourString(Timestamp timestamp) {
        return HOUR.format(timestamp);
    }

    public static String getFormatString(String format, Timestamp timestamp) {
        // A new formatter is built on every call, and an invalid pattern throws
        // IllegalArgumentException.
        return new SimpleDateFormat(format).format(timestamp);
    }
}
