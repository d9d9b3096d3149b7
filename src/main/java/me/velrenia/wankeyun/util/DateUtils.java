/*
 * Static helpers for calendar questions about millisecond timestamps: which day, hour or weekday a
 * moment falls on, and whether two moments share a day or a Monday-based week. Results use the
 * default time zone, and the string forms use the default locale, except getYesterday, whose
 * pattern is fixed. isWeekday and isBusinessHour build on getDayOfWeek and getHourOfDay. Every
 * method builds its own Calendar or SimpleDateFormat, so no formatter state is shared between
 * calls.
 */
package me.velrenia.wankeyun.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {


    /**
     * Calendar.add carries into the month and year, so on the first of a month this returns the
     * last day of the previous month as yyyy-MM-dd.
     */
    public static String getYesterday(){
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        Date beginDate = new Date();
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        date.add(Calendar.DATE,-1);
        return dft.format(date.getTime());
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives 0 for Sunday
     * up to 6 for Saturday.
     */
    public static int getDayOfWeek(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timestamp));
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return dayOfWeek < 0 ? 0: dayOfWeek;
    }

    /**
     * Formats with the two-digit pattern "dd" and parses it back, giving 1 to 31.
     */
    public static int getDayOfMonth(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.getDefault());
        return Integer.valueOf(sdf.format(timestamp));
    }

    /**
     * Two moments count as the same day when their yyyy-MM-dd strings match in the default time
     * zone. Equal timestamps return early without formatting.
     */
    public static boolean isSameDay(long timestamp1, long timestamp2){
        if (timestamp1 == timestamp2) {
            return true;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(timestamp1).equals(sdf.format(timestamp2));
    }

    /**
     * "HH" is the 24-hour field, so the result is 0 to 23.
     */
    public static int getHourOfDay(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
        return Integer.valueOf(sdf.format(timestamp));
    }

    public static boolean isWeekday(long timestamp) {
        int weekday = DateUtils.getDayOfWeek(timestamp);
        // With Sunday as 0, the values 1 to 5 are Monday to Friday.
        return weekday > 0 && weekday < 6;
    }

    public static boolean isBusinessHour(long timestamp) {
        int hour = DateUtils.getHourOfDay(timestamp);
        // Both bounds are strict, so only hours 11 to 17 count: 10:30 gives false and 17:59 gives
        // true.
        return hour > 10 && hour < 18;
    }

    public static boolean isSameWeek(long timestamp1, long timestamp2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(new Date(timestamp1));
        // 周一作为每周第一天
        calendar1.setFirstDayOfWeek(Calendar.MONDAY);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(new Date(timestamp2));
        // 周一作为每周第一天
        calendar2.setFirstDayOfWeek(Calendar.MONDAY);
        // Both move to the Monday of their week, which may lie in the month or year before.
        calendar1.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar2.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // After the move to Monday, a Wednesday and the following Sunday land on the same Monday
        // and compare equal by year and day of year.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * "EEEE" gives the full weekday name in the default locale.
     */
    public static String formatWeekday(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.getDefault());
        return sdf.format(timestamp);
    }
}
