/*
 * Stand-in for com.applandeo:material-calendar-view's OnDayClickListener (see EventDay for why the
 * library is replaced): told of the day tapped on a CalendarView.
 */
package com.applandeo.materialcalendarview.listeners;

import com.applandeo.materialcalendarview.EventDay;

public interface OnDayClickListener {
    void onDayClick(EventDay eventDay);
}
