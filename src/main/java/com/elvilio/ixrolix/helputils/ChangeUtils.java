package com.elvilio.ixrolix.helputils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Money and time formatting.
 */
public class ChangeUtils {

    /** Cents to yuan with two decimals, e.g. 1999 to "19.99". */
    public static String save2Decimal(long cents) {
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    /** Publish / comment time, e.g. "2017-02-19". */
    public static String changeTimeFormat(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** Coupon validity date, e.g. "2017.02.19". */
    public static String changeDate(long time) {
        return format("yyyy.MM.dd", time);
    }

    /** Order event and refund time, e.g. "2017-02-19 11:39:05". */
    public static String changeTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** Logistics time, e.g. "2017-02-19 11:39". */
    public static String changeMinute(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
