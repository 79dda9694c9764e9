/*
 * Date helpers for calendar and check-in screens: converting Unix-second timestamps and yyyy-MM-dd
 * style strings in both directions, naming months and weekdays, counting hours or days between two
 * times, and building lists of recent MM/dd dates. Every method is static and creates its own
 * SimpleDateFormat or Calendar per call. Weekday indices run from 0 for Sunday to 6 for Saturday,
 * the same in getWeekName and getindexWeek. Most methods use the device's default time zone, while
 * strNearWeekDays and strNearMonthDays read the date in GMT+8.
 */
package com.elneren.we.kewoword.util;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    static String TAG = DateUtils.class.getSimpleName();
    private static SimpleDateFormat sf = null;

    /**
     * Current Unix time in whole seconds, cast to int; stringDayTime measures elapsed time against
     * this.
     */
    public static int getCurrentDate() {
        Date d = new Date();
        return (int) (d.getTime() / 1000);
    }

    /*
     * 获取当前时间
     */
    public static String getTime() {
        // Milliseconds since the epoch as a decimal string; Constants appends it to BASE_SALT.
        Date date = new Date();
        //单位毫秒
        return String.valueOf(date.getTime());
    }

    /**
     * month is 0-based, as Calendar.set expects (0 for January). Returns Calendar.DAY_OF_WEEK for
     * the first of that month, 1 for Sunday to 7 for Saturday, which is one higher than the
     * getWeekName index. The log line only reports the locale's first day of the week and does not
     * change the result.
     */
    public static int getFirstDayWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);
        Log.d("DateView", "DateView:First:" + calendar.getFirstDayOfWeek());
        return calendar.get(Calendar.DAY_OF_WEEK);

    }

    /**
     * 获取月份（英语）
     *
     * @param month 1-12
     * @return
     */
    public static String getEngMonth(int month) {
        // Any month outside 1 to 12 falls through the switch and returns the empty string.
        String string = "";
        switch (month) {
            case 1:
                string = "January";
                break;
            case 2:
                string = "February";
                break;
            case 3:
                string = "March";
                break;
            case 4:
                string = "April";
                break;
            case 5:
                string = "May";
                break;
            case 6:
                string = "June";
                break;
            case 7:
                string = "July";
                break;
            case 8:
                string = "August";
                break;
            case 9:
                string = "September";
                break;
            case 10:
                string = "October";
                break;
            case 11:
                string = "November";
                break;
            case 12:
                string = "December";
                break;
        }
        return string;
    }

    public static String getWeekName(int column) {
        // column 0 is Sunday through 6 for Saturday; any other value returns the empty string.
        String week = "";
        switch (column) {
            case 0:
                week = "SUN";
                break;
            case 1:
                week = "MON";
                break;
            case 2:
                week = "TUE";
                break;
            case 3:
                week = "WED";
                break;
            case 4:
                week = "THU";
                break;
            case 5:
                week = "FRI";
                break;
            case 6:
                week = "SAT";
                break;
        }
        return week;
    }

    /**
     * 将时间戳转换为日期格式
     *
     * @param timeStamp 时间戳按天算
     * @return
     */
    public static String getDateToString(String timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The string holds Unix seconds, not days, and is scaled to milliseconds, e.g. "86400"
        // formats as 1970-01-02 in a UTC zone. Text that is not a number throws
        // NumberFormatException.
        long lt = new Long(timeStamp);
        long l = lt * 1000;
        Date date = new Date(l);
        return sdf.format(date);
    }

    /**
     * 将时间戳转换为日期格式(用.隔开)
     *
     * @param timeStamp 时间戳按天算
     * @return
     */
    public static String getDateTostring(String timeStamp) {
        // Same as getDateToString but joins with dots, e.g. 2024.03.01; the two method names
        // differ only in the case of the final s.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        long lt = new Long(timeStamp);
        long l = lt * 1000;
        Date date = new Date(l);
        return sdf.format(date);
    }

    /**
     * 根据周 返回所在索引
     *
     * @param weekDays
     * @return
     */
    public static int getindexWeek(String weekDays) {
        // Inverse of getWeekName for Chinese day names: 周日 gives 0, 周六 gives 6, and anything else
        // gives -1. A null argument throws NullPointerException from the string switch.
        int index = -1;
        switch (weekDays) {
            case "周日":
                index = 0;
                break;
            case "周一":
                index = 1;
                break;
            case "周二":
                index = 2;
                break;
            case "周三":
                index = 3;
                break;
            case "周四":
                index = 4;
                break;
            case "周五":
                index = 5;
                break;
            case "周六":
                index = 6;
                break;
            default:
                index = -1;
                break;
        }
        return index;
    }

    /**
     * get day of the week by date
     *
     * @param date
     * @return
     */
    public static String getDayOfWeekByDate(String date) {
        // Stays "-1" if parsing fails. Otherwise it is the short Chinese weekday name (周日…周六)
        // that getindexWeek reads, whatever the device locale.
        String dayOfweek = "-1";
        try {
            // Both formatters use the default time zone, so the parsed midnight does not shift to
            // a different weekday; a null date also throws inside the try and leaves "-1".
            SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
            Date myDate = myFormatter.parse(date);
            SimpleDateFormat formatter = new SimpleDateFormat("E", Locale.CHINA);
            dayOfweek = formatter.format(myDate);

        } catch (Exception e) {
        }
        return dayOfweek;
    }

    /*
    * 判断是否为闰年()
    */
    public static boolean isLeapYear(int year) {
        /**
         * 详细设计： 1.被400整除是闰年，否则： 2.不能被4整除则不是闰年 3.能被4整除同时不能被100整除则是闰年
         * 3.能被4整除同时能被100整除则不是闰年
         */
        boolean IsLeapYear = false;
        // Worked cases: 2000 divides by 400, so true; 1900 divides by 100 but not 400, so false;
        // 2024 divides by 4 but not 100, so true; 2023 is false. Zero and negative years are
        // false.
        if (year <= 0) {
            IsLeapYear = false;
        } else if (year % 100 == 0 && year % 400 == 0) {
            IsLeapYear = true;
        } else if (year % 100 != 0 && year % 4 == 0) {
            IsLeapYear = true;
        }
        return IsLeapYear;
    }

    public static int getDaysOfMonth(boolean isLeapyear, int month) {
        // Stays -1 for any month outside 1 to 12; February depends on the leap flag, which callers
        // here take from isLeapYear.
        int daysOfMonth = -1; // 某月的天数
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysOfMonth = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysOfMonth = 30;
                break;
            case 2:
                if (isLeapyear) {
                    daysOfMonth = 29;
                } else {
                    daysOfMonth = 28;
                }
        }
        return daysOfMonth;
    }

    /**
     * 算出 两个日期之间相差 多少个 小时
     *
     * @param smdate 当前时间
     * @param bdate  比较时间
     * @return
     */
    public static int stringHoursBetween(String smdate, String bdate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = simpleDateFormat.parse(smdate);
            date2 = simpleDateFormat.parse(bdate);
        } catch (ParseException e) {
            // Text that does not match the pattern is reported as such, before setTime is reached.
            throw new IllegalArgumentException(e);
        }

        GregorianCalendar cal1 = new GregorianCalendar();
        GregorianCalendar cal2 = new GregorianCalendar();
        cal1.setTime(date1);
        cal2.setTime(date2);
        // The long difference is divided as a long, so whole hours are truncated toward zero
        // before it becomes a double: 90 minutes gives 1, minus 90 minutes gives -1. The result is
        // bdate minus smdate, so it is negative when bdate is earlier.
        double hoursCount = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (1000 * 60 * 60);
        return (int) hoursCount;
    }

    /**
     * 算出 两个日期之间相差 多少个 天
     *
     * @param smdate 当前时间（时间戳按天）
     * @param bdate  比较时间
     * @return
     */
    public static int stringDaysBetween(String smdate, String bdate) {
        // Both strings are Unix seconds. The long division truncates before Math.ceil sees it, so
        // 129600 seconds (1.5 days) gives 1 and -129600 gives -1; non-numeric text throws
        // NumberFormatException.
        return (int) Math.ceil((Long.parseLong(bdate) - Long.parseLong(smdate)) / (24 * 3600));
    }

    /**
     * 根据时间戳返回 今天 / 昨天 / 日期
     *
     * @param smdate 比较时间（时间戳，单位秒）
     * @return
     */
    public static String stringDayTime(String smdate) {
        String today = "今天";
        String Yesterdayday = "昨天";

        //如果  当前时间 - 比较时间大于
        int count = DateUtils.getCurrentDate() - Integer.parseInt(smdate);
        // count is elapsed seconds, not calendar days. Over 86400 and up to 172800 gives 昨天, and
        // more than that gives a yyyy-MM-dd date. 86400 or less, including future timestamps with
        // a negative count, stays 今天. So a timestamp 25 hours old is 昨天 even when it fell two
        // calendar days ago.
        if (count > 60 * 60 * 24) {//如果大于一天
            if (count <= 60 * 60 * 24 * 2) {
                return Yesterdayday;
            } else {
                return getDateToString(smdate);
            }
        }

        return today;
    }

    // 获取最近一周以来的日期
    public static List<String> strNearWeekDays() {
        String date;
        List<String> dates = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        // Calendar recomputes its fields in the new zone, so the day, month and year read below
        // are the date in GMT+8 whatever the device zone is.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int day;
        int month;
        int year;

        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH) + 1;//  1 -12 月 从 0 开始
        year = c.get(Calendar.YEAR);
        // The list starts at yesterday. On the 1st it moves to the last day of the previous month,
        // e.g. 1 January 2025 becomes day 31, month 12, year 2024.
        if (day - 1 == 0) //如果是第一天 的  day-1 肯定是0 了
        {
            if (month - 1 == 0)//如果上一个月为 0 - - - -0
            {
                year = year - 1;
                month = 12;
            } else {
                month = month - 1;
            }
            day = getDaysOfMonth(isLeapYear(year), month); //上个月的天数 最后一天 month , day以改变
        } else {
            day = day - 1;
        }

        // Seven MM/dd entries going back from the start day. When day - j drops below 1 the
        // previous month's length is added: starting at 2 March in a non-leap year, j = 2 gives 0
        // + 28, so 02/28. Since day is at least 1 and j at most 6, one month step covers every
        // case.
        for (int j = 0; j < 7; j++) { //最近七天的日期
            if (day - j < 1) {//如果超过这个月的第一天，月-1,day 改为 上个月的 最后一天
                if (month - 1 == 0)//如果上一个月为 0 - - - -0
                {
                    // The previous month is December of the year before; day - j + 31 is at least
                    // 26 here, so no zero padding is needed.
                    date = "12/" + (day - j + getDaysOfMonth(isLeapYear(year - 1), 12));
                } else {
                    date = (month - 1 > 9 ? month - 1 + "" : "0" + (month - 1)) + "/" + (day - j + getDaysOfMonth(isLeapYear(year), month - 1) > 9 ? day - j + getDaysOfMonth(isLeapYear(year), month - 1) + "" : "0" + (day - j + getDaysOfMonth(isLeapYear(year), month - 1)));
                }

            } else {
                date = (month > 9 ? month + "" : "0" + month) + "/" + (day - j > 9 ? ((day - j) + "") : ("0" + (day - j)));
            }
            dates.add(date);
        }

        return dates;
    }

    // 获取最近一个月以来的日期
    public static List<String> strNearMonthDays() {
        String date;
        List<String> dates = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int day;
        int month;
        int year;

        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH) + 1;//  1 -12 月 从 0 开始
        year = c.get(Calendar.YEAR);
        if (day - 1 == 0) //如果是第一天 的  day-1 肯定是0 了
        {
            if (month - 1 == 0)//如果上一个月为 0 - - - -0
            {
                year = year - 1;
                month = 12;
            } else {
                month = month - 1;
            }
            day = getDaysOfMonth(isLeapYear(year), month); //上个月的天数 最后一天 month , day以改变
        } else {
            day = day - 1;
        }

        // Thirty entries, going back up to 29 days from the start day, so the window can reach two
        // months back.
        for (int j = 0; j < 30; j++) { //最近三十天的日期
            if (day - j < 1) {//如果超过这个月的第一天，月-1,day 改为 上个月的 最后一天
                int d = 0;
                int m = 0;
                if (month - 1 == 0)//如果上一个月为 0 - - - -0
                {
                    d = getDaysOfMonth(isLeapYear(year - 1), 12);
                    m = 12;
                } else {
                    d = getDaysOfMonth(isLeapYear(year), month - 1);
                    m = month - 1;
                }
                // day ≥ 1, j ≤ 29 and d ≥ 28 keep day - j + d at 0 or more. It is 0 only when d is
                // 28, day is 1 and j is 29, e.g. today 2 March in a non-leap year: start day 1,
                // and j = 29 gives 1 - 29 + 28 = 0, which is 31 January.
                if ((day - j + d) == 0) {
                    date = "01/31";
                } else {
                    date = (m > 9 ? m + "" : "0" + m) + "/" + (day - j + d > 9 ? day - j + d + "" : "0" + (day - j + d));
                }
            } else {
                date = (month > 9 ? month + "" : "0" + month) + "/" + (day - j > 9 ? ((day - j) + "") : ("0" + (day - j)));
            }
            dates.add(date);
        }

        return dates;
    }

    //String 类型 转换为时间戳
//  yyyy-MM-dd
    public static long getTimefromDate(String strDate) throws ParseException {
        // Midnight of that date in the default time zone, in Unix seconds; text not matching
        // yyyy-MM-dd throws ParseException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = format.parse(strDate);
        return date.getTime() / 1000;
    }

    //String 类型 转换为时间戳
//  yyyy.MM.dd
    public static long getTimefromDate(String strDate, boolean dian) throws ParseException {
        // Passing the extra boolean picks this overload for dotted text such as 2024.03.01; it
        // returns the same midnight in seconds as the method above.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        Date date = format.parse(strDate);
        return date.getTime() / 1000;
    }

    /**
     * 获取当前的日期
     *
     * @return
     */
    public static String getStrToday() {
        // Today's date in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    public static String getdayAfterdays(int i) {
        Calendar c = Calendar.getInstance();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        c.setTime(new Date());
        // Calendar.add rolls over month and year ends, e.g. -1 on 2024-03-01 gives 2024-02-29.
        c.add(Calendar.DATE, i);    //i<0表示向前推，i>0表示向后推i天
        return df.format(c.getTime());
    }
}
