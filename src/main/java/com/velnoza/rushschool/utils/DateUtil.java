/*
 * Date helpers that work in the device's default time zone. They format a day offset as
 * yyyy-MM-dd, show a yyyy-MM-dd HH:mm timestamp relative to today, and order two yyyy-MM-dd
 * strings. Each call builds new SimpleDateFormat instances, so no formatter is shared.
 */
package com.velnoza.rushschool.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 今天起第dayOffset天的日期，格式yyyy-MM-dd（0今天，1明天）
     */
    public static String getDayFormat(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over months and years, so offset 1 on the last day of a
        // month gives the first day of the next.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * 把“yyyy-MM-dd HH:mm”显示为“今天 HH:mm”、“明天 HH:mm”、“昨天 HH:mm”或“MM月dd日 HH:mm”
     */
    public static String formatDateTime(String time) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            // Text that does not parse is returned unchanged rather than blanked.
            return time;
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        String hourMin = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        // Days are matched as strings, so 23:59 tomorrow still shows as 明天 23:59; any other day
        // falls through to the month-and-day format.
        if (day.equals(getDayFormat(0))) {
            return "今天 " + hourMin;
        } else if (day.equals(getDayFormat(1))) {
            return "明天 " + hourMin;
        } else if (day.equals(getDayFormat(-1))) {
            return "昨天 " + hourMin;
        }
        return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(date);
    }

    /**
     * 比较两个yyyy-MM-dd日期：d1晚于d2返回1，早于返回-1，同一天返回0；格式不对返回-1
     */
    public static int compare_date(String d1, String d2) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Date dt1 = format.parse(d1);
            Date dt2 = format.parse(d2);
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
