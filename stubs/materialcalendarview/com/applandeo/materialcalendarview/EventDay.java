/*
 * Stand-in for com.applandeo:material-calendar-view's EventDay (the only version served, 1.9.2,
 * has a final EventDay, and the app's calendar.MyEventDay extends it). Only what the app calls: a
 * day with the icon shown on it.
 */
package com.applandeo.materialcalendarview;

import java.util.Calendar;

public class EventDay {

    private final Calendar mDay;
    private final int mImageResource;

    /** Sets the given day to midnight, in place, and keeps it with the icon's drawable id. */
    public EventDay(Calendar day, int imageResource) {
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        mDay = day;
        mImageResource = imageResource;
    }

    public Calendar getCalendar() {
        return mDay;
    }

    /** The icon's drawable id, 0 for none; CalendarView draws it. */
    int getImageResource() {
        return mImageResource;
    }
}
