package com.dradatro.android.events.ui;

/**
 * Tells that a month was picked in the calendar; month is 0-based, like Calendar.MONTH.
 */
public class CalendarMonthSelectedEvent {

    public final int year;
    public final int month;

    public CalendarMonthSelectedEvent(int year, int month) {
        this.year = year;
        this.month = month;
    }
}
