/*
 * Stand-in for com.applandeo:material-calendar-view's OutOfDateRangeException (see EventDay for
 * why the library is replaced): the checked exception CalendarView.setDate declares.
 */
package com.applandeo.materialcalendarview.exceptions;

public class OutOfDateRangeException extends Exception {

    public OutOfDateRangeException(String message) {
        super(message);
    }
}
