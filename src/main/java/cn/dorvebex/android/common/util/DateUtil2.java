/*
 * Converts between Unix seconds, milliseconds, Date objects and text, and builds short labels for
 * time left, day grouping and live status. Most formatting and parsing goes through createFormat,
 * so that text uses the default time zone and strict parsing. The many same-shaped methods after
 * the core ones are thin aliases over a few conversions.
 */
package cn.dorvebex.android.common.util;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期
 */

public class DateUtil2 {

    public static String formatTimeLeft(long timestamp) {
        String timeLeft = "";
        long aCurrent = System.currentTimeMillis();

        // Only whole units count, and each comparison is strict. For example, 90000 seconds ahead
        // gives "1天", exactly 3600 gives "60分钟", and 60 seconds or less, including any past time,
        // gives "".
        long lSeconds = (timestamp - aCurrent) / 1000;
        if (lSeconds > 60 * 60 * 24) {
            timeLeft += (lSeconds / (60 * 60 * 24)) + "天";
        } else if (lSeconds > 60 * 60) {
            timeLeft += (lSeconds / (60 * 60)) + "小时";
        } else if (lSeconds > 60) {
            timeLeft += (lSeconds / 60) + "分钟";
        }
        return timeLeft;
    }

    public static int getMonth(Date date) {
        return Integer.parseInt(format2(date, "MM"));
    }

    public static int getYear(Date date) {
        return Integer.parseInt(format2(date, "yyyy"));
    }

    /**
     * Groups a millisecond time as today, the past week, or earlier. The day match compares
     * calendar fields in the default zone, but the week test uses elapsed whole days: 3 days ago
     * gives 259200 / 86400 = 3 and so "过去一周". A future time on another day also gives "过去一周".
     */
    public static String formatDayLabel(long asOfMillis) {
        Time t = new Time();
        t.set(asOfMillis);
        int y1 = t.year;
        int m1 = t.month;
        int d1 = t.monthDay;
        // 今日
        t.set(System.currentTimeMillis());
        int y2 = t.year;
        int m2 = t.month;
        int d2 = t.monthDay;

        if (y1 == y2 && m1 == m2 && d1 == d2) {
            return "今日";
        }

        long seconds = (System.currentTimeMillis() - asOfMillis) / 1000;
        if (seconds / 60 / 60 / 24 < 7) {
            return "过去一周";
        }
        return "更早";
    }

    public static int getCurrentHour() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.CHINA);
        String curHour = sdf.format(new Date(System.currentTimeMillis()));
        // SimpleDateFormat pads the hour to two digits, so "07" becomes "7" here before parsing,
        // and the result lies between 0 and 23.
        if (curHour.startsWith("0")) {
            curHour = curHour.substring(1);
        }
        return Integer.parseInt(curHour);
    }

    public static Date toDate(int timestamp) {
        Calendar calendar = Calendar.getInstance();
        // Multiplying by 1000L widens to long first, because an int product overflows for any time
        // more than about 24 days after the epoch (2147483647 / 1000 seconds).
        calendar.setTimeInMillis(timestamp * 1000L);
        return calendar.getTime();
    }

    private static SimpleDateFormat createFormat(String formatter) {
        // A new format is built on each call, so no SimpleDateFormat instance is shared between
        // threads. Non-lenient parsing rejects out-of-range fields, such as month 13, instead of
        // rolling them over.
        SimpleDateFormat format = new SimpleDateFormat(formatter, Locale.CHINA);
        format.setTimeZone(TimeZone.getDefault());
        format.setLenient(false);
        return format;
    }

    public static String format2(Date date, String formatter) {
        return createFormat(formatter).format(date);
    }

    /**
     * Returns null instead of throwing when the text does not match the pattern.
     */
    public static Date parse2(String value, String formatter) {
        try {
            return createFormat(formatter).parse(value);
        } catch (ParseException | NumberFormatException e) {
            // do nothing
        }
        return null;
    }

    public static String formatTimestamp(int timestamp, String formatter) {
        // 0 seconds means no time and gives "", not the epoch.
        if (timestamp == 0) {
            return "";
        }
        return format2(toDate(timestamp), formatter);
    }

    public static int getDayOfMonth(Date date) {
        return Integer.parseInt(format2(date, "dd"));
    }

    // Names other callers use. Timestamps named "seconds" are Unix seconds, "millis" milliseconds.
    public static final String DateFormat_24 = "yyyy-MM-dd HH:mm:ss";

    public static String format2(int seconds, String formatter) {
        return format2(toDate(seconds), formatter);
    }

    public static Date parseDate(String value, String formatter) {
        return parse2(value, formatter);
    }

    public static Date fromSeconds(int seconds) {
        return toDate(seconds);
    }

    public static String formatDate(Date date, String formatter) {
        return format2(date, formatter);
    }

    public static String formatDate(int seconds, String formatter) {
        return formatTimestamp(seconds, formatter);
    }

    public static String format(int seconds, String formatter) {
        return formatTimestamp(seconds, formatter);
    }

    public static String formatSeconds(int seconds, String formatter) {
        return formatTimestamp(seconds, formatter);
    }

    /**
     * Takes the seconds as a long, so values past the int range still convert.
     */
    public static String formatLongTimestamp(long seconds, String formatter) {
        return format2(new Date(seconds * 1000L), formatter);
    }

    /**
     * seconds as yyyy-MM-dd HH:mm:ss.
     */
    public static String formatSeconds(long seconds) {
        return formatLongTimestamp(seconds, DateFormat_24);
    }

    public static String formatTime(long seconds) {
        return formatSeconds(seconds);
    }

    /**
     * millis as yyyy-MM-dd HH:mm:ss when formatter is null.
     */
    public static String timeStamp2Date(long millis, String formatter) {
        return format2(new Date(millis), formatter == null ? DateFormat_24 : formatter);
    }

    /**
     * "今天 HH:mm" for a time on today's date, else yyyy-MM-dd.
     */
    public static String formatDate(long millis) {
        if (isSameDay(millis, System.currentTimeMillis())) {
            return "今天 " + format2(new Date(millis), "HH:mm");
        }
        return format2(new Date(millis), "yyyy-MM-dd");
    }

    /**
     * Unix seconds of the date as text; "" when it does not match the pattern.
     */
    public static String date2TimeStamp(String value, String formatter) {
        Date date = parse2(value, formatter);
        // Date.getTime() is in milliseconds, so dividing by 1000 drops the fraction and leaves
        // whole Unix seconds.
        return date == null ? "" : String.valueOf(date.getTime() / 1000);
    }

    /**
     * Millis of a yyyy-MM-dd HH:mm:ss value.
     */
    public static long toMillis(String value) throws ParseException {
        // Unlike parse2, a mismatch here throws ParseException to the caller.
        return createFormat(DateFormat_24).parse(value).getTime();
    }

    public static long parseMillis(String value) throws ParseException {
        return toMillis(value);
    }

    public static long parseTime(String value) throws ParseException {
        return toMillis(value);
    }

    public static long parseToMillis(String value) throws ParseException {
        return toMillis(value);
    }

    public static boolean isExpired(long seconds) {
        // A time exactly equal to now counts as not expired.
        return seconds * 1000L < System.currentTimeMillis();
    }

    public static String formatCountDown(long seconds) {
        return formatTimeLeft(seconds * 1000L);
    }

    /**
     * "直播中" once the start (seconds) has passed, else the time left as formatTimeLeft gives it
     * ("" within the last minute).
     */
    public static String getStatusText(long startSeconds) {
        if (startSeconds * 1000L <= System.currentTimeMillis()) {
            return "直播中";
        }
        return formatCountDown(startSeconds);
    }

    public static boolean isSameDay(long millis1, long millis2) {
        // Comparing yyyyMMdd strings matches calendar days in the default zone. So 23:59 and 00:01
        // of the next day count as different days, though they are only two minutes apart.
        return format2(new Date(millis1), "yyyyMMdd").equals(format2(new Date(millis2), "yyyyMMdd"));
    }

    /**
     * Calendar day of week (Sunday 1, Monday 2 ...) of a yyyy-MM-dd date; 0 when it does not parse.
     */
    public static int getDayOfWeek(String day) {
        Date date = parse2(day, "yyyy-MM-dd");
        if (date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK comes from a Calendar in the default zone, the same zone the date was parsed
        // in.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
