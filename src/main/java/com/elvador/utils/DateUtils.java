/*
 * Reports whether two epoch-millisecond timestamps fall on the same calendar day in the device's
 * default time zone, comparing year first and then day of year.
 */
package com.elvador.utils;

import java.util.Calendar;

public class DateUtils {

    /**
     * 根据时间戳判断是否是同一天
     */
    public static boolean isSameDay(long timestamp1, long timestamp2) {

        Calendar pre = Calendar.getInstance();

        Calendar predateCalendar = Calendar.getInstance();

        pre.setTimeInMillis(timestamp1);
        predateCalendar.setTimeInMillis(timestamp2);

        boolean isSameYear = pre.get(Calendar.YEAR) == predateCalendar.get(Calendar.YEAR);

        return isSameYear && pre.get(Calendar.DAY_OF_YEAR) == predateCalendar.get(Calendar.DAY_OF_YEAR);

    }
}
