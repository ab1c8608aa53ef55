/*
 * Converts between date strings, Dates and epoch milliseconds with SimpleDateFormat, creating a
 * new formatter on every call so none is shared between threads. Formatting and parsing use the
 * default time zone, and the default locale where none is passed. Most methods return "" when
 * parsing fails, but addDay returns null, formatTime returns its input and getTimeDifferenceHours
 * returns 3. longToString, longToDate and stringToDate throw ParseException instead.
 */
package com.priviren.oceanfishery.fish.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    private static volatile DateUtil instance;

    /**
     * Parses dateStr with the caller's pattern and reformats it as month-day and hour, dropping
     * year, minutes and seconds; returns "" on a parse failure.
     */
    public String getMd(String dateStr, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        try {
            return new SimpleDateFormat("MM-dd HH").format(simpleDateFormat.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public String longToString(long time, String pattern) throws ParseException {
        Date date = longToDate(time, pattern);
        return dateToString(date, pattern);
    }

    /**
     * Truncates the instant to the pattern's precision by formatting and reparsing. With
     * "yyyy-MM-dd HH:mm", seconds and milliseconds become 0; with a pattern lacking date fields,
     * the result falls on the epoch day.
     */
    public Date longToDate(long time, String pattern) throws ParseException {
        String dateStr = dateToString(new Date(time), pattern);
        return stringToDate(dateStr, pattern);
    }

    public String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public Date stringToDate(String dateStr, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(dateStr);
    }

    /**
     * Compares at month precision and is true when first is the same month as second or later;
     * false when either is not a yyyyMM month.
     */
    public static boolean isDateOneBigger(String first, String second) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM");
        Date firstDate = null;
        Date secondDate = null;
        try {
            firstDate = simpleDateFormat.parse(first);
            secondDate = simpleDateFormat.parse(second);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return firstDate.getTime() > secondDate.getTime() || firstDate.getTime() >= secondDate.getTime();
    }

    public String getMdH(String dateStr, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        try {
            return new SimpleDateFormat("MM-dd HH").format(simpleDateFormat.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same reshaping as getMdH, but keeps the four-digit year.
     */
    public String getYMd(String dateStr, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH").format(simpleDateFormat.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Today's date in the default time zone.
     */
    public String getYYYYMd() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Keeps minutes, unlike getMdH.
     */
    public String getMdHHmm(String dateStr, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        try {
            return new SimpleDateFormat("MM-dd HH:mm").format(simpleDateFormat.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static DateUtil getInstance() {
        if (instance == null) {
            synchronized (DateUtil.class) {
                instance = new DateUtil();
            }
        }
        return instance;
    }

    /**
     * Moves the date back by days times 86,400,000 ms, with 24L keeping the product in long. A
     * negative days moves it forward, and "" comes back when dateStr does not parse as yyyy-MM-dd.
     */
    public String getDateStr(String dateStr, int days) {
        Date date;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(date.getTime() - (days * 24L * 60L * 60L * 1000L)));
    }

    /**
     * Days are added to DAY_OF_MONTH, so Calendar carries over month and year boundaries. Returns "" when
     * dateStr cannot be parsed.
     */
    public static String addDateDay(String dateStr, int days) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        Date time = calendar.getTime();
        System.out.println("front:" + time);
        return simpleDateFormat.format(time);
    }

    /**
     * The input must include seconds, while the output keeps only the hour. Hours are
     * added to HOUR_OF_DAY, so adding 2 hours to 23:30:00 gives hour 01 of the next day.
     */
    public static String addOrSubtractHours(String dateTime, int hours) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault());
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(inputFormat.parse(dateTime));
            calendar.add(Calendar.HOUR_OF_DAY, hours);
            return outputFormat.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Like addDateDay, but a parse failure returns null instead of "" and nothing is printed.
     */
    public static String addDay(String dateStr, int days) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(simpleDateFormat.parse(dateStr));
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return simpleDateFormat.format(calendar.getTime());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Works at minute precision in and out: adding 2 hours to 23:30 gives 01:30 on the next day,
     * and a negative hours subtracts.
     */
    public static String addDate(String dateTime, int hours) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        Date time = calendar.getTime();
        System.out.println("front:" + time);
        return simpleDateFormat.format(time);
    }

    /**
     * Non-lenient parsing rejects values such as hour 25 or month 13 rather than rolling them
     * over; any parse failure returns 3.
     */
    public static int getTimeDifferenceHours(String start, String end) {
        System.out.println(start + "=-=" + end);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        simpleDateFormat.setLenient(false);
        try {
            Date startDate = simpleDateFormat.parse(start);
            Date endDate = simpleDateFormat.parse(end);
            if (startDate != null && endDate != null) {
                // The difference is absolute and truncated to whole hours, so argument order does
                // not matter and 90 minutes gives 1.
                return (int) (Math.abs(startDate.getTime() - endDate.getTime()) / 3600000);
            }
            return 3;
        } catch (ParseException | NullPointerException | IllegalArgumentException e) {
            return 3;
        }
    }

    /**
     * Turns yyyy-MM-dd HH into month, day and hour marked with Chinese unit characters; text that
     * does not parse comes back unchanged.
     */
    public static String formatTime(String time) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("MM月dd日 HH时", Locale.getDefault());
        try {
            return outputFormat.format(inputFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }
}
