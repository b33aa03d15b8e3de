/*
 * Stand-in for com.applandeo:material-calendar-view's CalendarView (see EventDay for why the
 * library is replaced). Only what the app calls: it shows one month, the current one first, with
 * previous and next buttons and the days as cells; an event's day shows its icon and a disabled
 * day shows disabled. Tapping a day tells the OnDayClickListener of the event set for that date,
 * or of a new plain EventDay.
 */
package com.applandeo.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applandeo.materialcalendarview.exceptions.OutOfDateRangeException;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView extends LinearLayout {

    /** The first day of the month shown. */
    private final Calendar mMonth = Calendar.getInstance();
    private final TextView mTitle;
    private final LinearLayout mDays;
    private List<EventDay> mEvents = new ArrayList<>();
    private List<Calendar> mDisabledDays = new ArrayList<>();
    private OnDayClickListener mOnDayClickListener;
    private Calendar mSelectedDate = Calendar.getInstance();

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(turnButton(context, "<", "Previous month", -1));
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        header.addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(turnButton(context, ">", "Next month", 1));
        addView(header);
        mDays = new LinearLayout(context);
        mDays.setOrientation(VERTICAL);
        addView(mDays);
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        showMonth();
    }

    private Button turnButton(Context context, String text, String description, final int months) {
        Button button = new Button(context);
        button.setText(text);
        button.setContentDescription(description);
        button.setOnClickListener(v -> {
            mMonth.add(Calendar.MONTH, months);
            showMonth();
        });
        return button;
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        mOnDayClickListener = onDayClickListener;
    }

    public void setEvents(List<EventDay> eventDays) {
        mEvents = eventDays;
        showMonth();
    }

    public void setDisabledDays(List<Calendar> disabledDays) {
        mDisabledDays = disabledDays;
        showMonth();
    }

    /** Turns to the month of the date, which becomes the selected date. */
    public void setDate(Calendar date) throws OutOfDateRangeException {
        // No minimum or maximum date exists in this stub, so setDate never throws
        // OutOfDateRangeException, unlike the library's CalendarView, which throws it for a date
        // outside the range set on the view.
        mSelectedDate = (Calendar) date.clone();
        mMonth.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), 1);
        showMonth();
    }

    /** The day last tapped or set, today at first. */
    public Calendar getSelectedDate() {
        return mSelectedDate;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** The event set last for the day, or null. */
    private EventDay eventOn(Calendar day) {
        EventDay found = null;
        for (EventDay event : mEvents) {
            if (sameDay(event.getCalendar(), day)) {
                found = event;
            }
        }
        return found;
    }

    private boolean disabled(Calendar day) {
        for (Calendar disabledDay : mDisabledDays) {
            if (sameDay(disabledDay, day)) {
                return true;
            }
        }
        return false;
    }

    private void showMonth() {
        mTitle.setText(new SimpleDateFormat("MMMM yyyy").format(mMonth.getTime()));
        mDays.removeAllViews();
        int first = mMonth.getFirstDayOfWeek();
        String[] names = new DateFormatSymbols().getShortWeekdays();
        LinearLayout week = weekRow();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setText(names[(first - 1 + i) % 7 + 1]);
            week.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        int offset = (mMonth.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
        int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int cell = 0; cell < offset + days; cell++) {
            if (cell % 7 == 0) {
                week = weekRow();
            }
            FrameLayout box = new FrameLayout(getContext());
            week.addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (cell >= offset) {
                Calendar day = (Calendar) mMonth.clone();
                day.set(Calendar.DAY_OF_MONTH, cell - offset + 1);
                box.addView(dayCell(day));
                box.setOnClickListener(v -> tapped(day));
            }
        }
        for (int cell = (offset + days) % 7; cell > 0 && cell < 7; cell++) {
            week.addView(new FrameLayout(getContext()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private LinearLayout weekRow() {
        LinearLayout week = new LinearLayout(getContext());
        mDays.addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return week;
    }

    private TextView dayCell(Calendar day) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 8, 0, 8);
        cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        EventDay event = eventOn(day);
        if (event != null && event.getImageResource() != 0) {
            cell.setCompoundDrawablesWithIntrinsicBounds(0, event.getImageResource(), 0, 0);
        }
        cell.setEnabled(!disabled(day));
        return cell;
    }

    private void tapped(Calendar day) {
        mSelectedDate = (Calendar) day.clone();
        if (mOnDayClickListener != null) {
            EventDay event = eventOn(day);
            mOnDayClickListener.onDayClick(event != null ? event : new EventDay((Calendar) day.clone(), 0));
        }
    }
}
