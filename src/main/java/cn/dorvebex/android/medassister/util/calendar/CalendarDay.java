/*
 * Immutable cell of the month grid. It holds a date, with month 0-11 as in Calendar, and flags
 * that DayAdapter reads to style the cell and decide whether it can be clicked.
 */
package cn.dorvebex.android.medassister.util.calendar;

import java.util.Calendar;

/**
 * One cell of the month grid; month is 0-11 as in Calendar.
 */
public class CalendarDay {

    private final int year;
    private final int month;
    private final int day;
    /**
     * The flags are package-private so DayAdapter can read them directly. available controls
     * clicks, and today and selected control the cell's states.
     */
    final boolean available;
    final boolean today;
    final boolean currentMonth;
    final boolean selected;

    public CalendarDay(int year, int month, int day, boolean available, boolean today,
                       boolean currentMonth, boolean selected) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.available = available;
        this.today = today;
        this.currentMonth = currentMonth;
        this.selected = selected;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** Local midnight of the day. */
    public long getTimeInMillis() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, including the time of day, so the result is midnight in the
        // default time zone.
        calendar.clear();
        // month is 0-based, so set(year, 0, 1) is the first of January. A lenient Calendar rolls
        // an overflowing day, such as day 32, into the next month.
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }
}
