/*
 * Tests the school calendar fragment inside the staff and admin Dashboards against the test school
 * server. Each test opens the fragment, turns the calendar to a month by clicking its header
 * buttons, and finds day cells by searching the view tree for the day's text. A day is read by the
 * resource id of its top compound drawable, which separates activities, holidays and plain days.
 * Tapping a day's cell shows a note dialog, checked through its date and text views. The last test
 * holds the server's two calendar requests to check that answers arriving after the user navigates
 * away cause no failure.
 */
package info.regin.yesenglishstaff.calendar;

import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.applandeo.materialcalendarview.CalendarView;
import com.google.android.material.navigation.NavigationView;

import info.regin.yesenglishstaff.Dashboard;
import info.regin.yesenglishstaff.R;
import info.regin.yesenglishstaff.Screens;
import info.regin.yesenglishstaff.TestServer;
import info.regin.yesenglishstaff.login.Global;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import schoolapi.SchoolServer;

/** The school calendar of both modules: the seeded activities and holidays, their notes, and a note handed back. */
@RunWith(RobolectricTestRunner.class)
public class SchoolCalendarTest {

    /**
     * The handle is not kept here; the one test that needs it starts its own.
     */
    @Before
    public void startServer() throws Exception {
        TestServer.start();
    }

    /** Logs in as the user and opens the calendar in a Dashboard of the module, as its tile does. */
    private static ActSchool_Calendar open(Class<? extends Dashboard> module, String adminId) {
        Global.Admin_id = adminId;
        Global.staff_id = adminId;
        ActSchool_Calendar screen = new ActSchool_Calendar();
        Screens.open(module, screen);
        return screen;
    }

    private static CalendarView calendar(ActSchool_Calendar screen) {
        return screen.getView().findViewById(R.id.calendarView);
    }

    /** The view of the calendar that shows the text and is a plain TextView (a day, a weekday or the month), or null. */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && !(view instanceof Button) && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView day(ActSchool_Calendar screen, int day) {
        return find(calendar(screen), String.valueOf(day));
    }

    private static int icon(TextView day) {
        // Index 1 of the compound drawables is the top one. Its creating resource id tells which
        // mark a day has, and 0 means none.
        Drawable top = day.getCompoundDrawables()[1];
        return top == null ? 0 : shadowOf(top).getCreatedFromResId();
    }

    /** Turns the calendar with its previous and next buttons until it shows the month. */
    private static void turnTo(ActSchool_Calendar screen, int year, int month) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("MMMM yyyy");
        // The header's month text is expected in this same format in the default locale, for
        // example "November 2020".
        String wanted = format.format(new GregorianCalendar(year, month, 1).getTime());
        for (int turns = 0; find(calendar(screen), wanted) == null; turns++) {
            // Bounds the loop to 1000 turns, so a header that never reaches the month fails the
            // test instead of hanging it.
            assertTrue("the calendar reaches " + wanted, turns < 1000);
            // The header holds the previous button, the month shown and the next button.
            ViewGroup header = (ViewGroup) calendar(screen).getChildAt(0);
            Date shown = format.parse(((TextView) header.getChildAt(1)).getText().toString());
            // Clicks next (child 2) while the shown month is before the wanted one, otherwise
            // previous (child 0). From October 2020 towards November 2020, that is one click on
            // next.
            header.getChildAt(shown.before(new GregorianCalendar(year, month, 1).getTime()) ? 2 : 0).performClick();
        }
    }

    /** Taps the day, and gives the dialog shown last after it. */
    private static Dialog tap(ActSchool_Calendar screen, int day) {
        ((View) day(screen, day).getParent()).performClick();
        // Lets the click's work on the main thread run, so that a dialog it opens exists before
        // the latest one is taken.
        shadowOf(Looper.getMainLooper()).idle();
        // When the tap opens no dialog, this is the one shown before it.
        return ShadowDialog.getLatestDialog();
    }

    private static void assertNote(Dialog dialog, String date, String note) {
        assertTrue(dialog.isShowing());
        assertEquals(date, text(dialog.getWindow().getDecorView(), R.id.date_text));
        assertEquals(note, text(dialog.getWindow().getDecorView(), R.id.get_desc));
        // A note dialog shows the note part (linear2) and hides linear1.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linear2).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.linear1).getVisibility());
    }

    /** Turns to November 2020 and waits for its seeded activities (5th, 20th) and holidays (14th, 30th). */
    private static void showSeededMonth(ActSchool_Calendar screen) throws Exception {
        turnTo(screen, 2020, Calendar.NOVEMBER);
        // The icons appear only once the activity and holiday answers have arrived, so the test
        // waits for all four marked days.
        waitFor("the activities and holidays", () -> icon(day(screen, 5)) != 0 && icon(day(screen, 14)) != 0
                && icon(day(screen, 20)) != 0 && icon(day(screen, 30)) != 0);
    }

    private void calendarShowsTheSeededMonth(Class<? extends Dashboard> module, String adminId) throws Exception {
        ActSchool_Calendar screen = open(module, adminId);
        showSeededMonth(screen);
        // Activities carry the green mail icon and stay enabled, holidays carry the shadow
        // drawable and are disabled, and the unmarked 10th has no icon and is enabled.
        assertEquals(R.drawable.ic_email_green_24dp, icon(day(screen, 5)));
        assertEquals(R.drawable.ic_email_green_24dp, icon(day(screen, 20)));
        assertEquals(R.drawable.shadow, icon(day(screen, 14)));
        assertEquals(R.drawable.shadow, icon(day(screen, 30)));
        assertTrue(day(screen, 5).isEnabled());
        assertFalse(day(screen, 14).isEnabled());
        assertFalse(day(screen, 30).isEnabled());
        assertEquals(0, icon(day(screen, 10)));
        assertTrue(day(screen, 10).isEnabled());

        Dialog activity = tap(screen, 5);
        // The date reads as day, then month counted from 1: 5 November is "5 - 11".
        assertNote(activity, "5 - 11", "Activity - Sports day");
        activity.findViewById(R.id.buttonclose).performClick();
        assertFalse(activity.isShowing());
        // The 14th's label is disabled, yet a tap on its cell still opens the holiday's note.
        assertNote(tap(screen, 14), "14 - 11", "Holiday - Deepavali");
        Dialog last = ShadowDialog.getLatestDialog();
        // The 10th has nothing to show, so tapping it opens no new dialog and the latest stays the
        // holiday's.
        assertSame(last, tap(screen, 10));
    }

    @Test
    public void staffCalendarShowsActivitiesAndHolidays() throws Exception {
        calendarShowsTheSeededMonth(Dashboard.class, "2");
    }

    @Test
    public void adminCalendarShowsActivitiesAndHolidays() throws Exception {
        calendarShowsTheSeededMonth(info.regin.yesenglishstaff.adminmodule.Dashboard.class, "1");
    }

    @Test
    public void aNoteHandedBackIsShownInItsMonth() throws Exception {
        ActSchool_Calendar screen = open(Dashboard.class, "2");
        showSeededMonth(screen);
        Calendar when = new GregorianCalendar(2020, Calendar.DECEMBER, 3, 10, 30);
        // The note goes through a Parcel and back, as it would between activities; the note and
        // the time must survive to the millisecond.
        MyEventDay note = new MyEventDay(when, R.drawable.ic_email_green_24dp, "Parents meeting");
        Parcel parcel = Parcel.obtain();
        note.writeToParcel(parcel, 0);
        // Rewinds to the start so that the reader reads what was just written.
        parcel.setDataPosition(0);
        MyEventDay back = MyEventDay.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("Parents meeting", back.getNote());
        assertEquals(when.getTimeInMillis(), back.getCalendar().getTimeInMillis());

        // A note given back with RESULT_OK under request code 44 turns the calendar to its month,
        // December 2020, and marks the 3rd with the note's icon.
        screen.onActivityResult(44, Activity.RESULT_OK, new Intent().putExtra(ActSchool_Calendar.RESULT, back));
        assertNotNull(find(calendar(screen), "December 2020"));
        assertEquals(R.drawable.ic_email_green_24dp, icon(day(screen, 3)));
        assertNote(tap(screen, 3), "3 - 12", "Parents meeting");
    }

    /** The user leaves the calendar before its activities and holidays come: their late answers must not reach it. */
    @Test
    public void answersAfterLeavingTheCalendarAreDropped() throws Exception {
        // Keeps the server handle so that both calendar requests can be held until after the user
        // has left.
        SchoolServer server = TestServer.start();
        Global.Admin_id = "2";
        Global.staff_id = "2";
        ActSchool_Calendar screen = new ActSchool_Calendar();
        AtomicInteger finished = new AtomicInteger();
        server.hold("Accademic/GetActivityListById");
        server.hold("Accademic/GetHolidayListById");
        try {
            Dashboard dashboard = Screens.open(Dashboard.class, screen);
            // Counts finished requests on the screen's queue, so the test knows when both held
            // answers have been handled.
            Screens.queue(screen).addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    finished.incrementAndGet();
                }
            });
            NavigationView nav = dashboard.findViewById(R.id.nav_view);
            // Picking another drawer item replaces the calendar, and its view must then be null.
            dashboard.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_attendance_marking));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(screen.getView());
        } finally {
            // Released in finally so the held answers go out even if an assertion above fails.
            server.release(null);
        }
        // Both requests must finish. The final idle then runs anything their answers posted to the
        // main thread, and the test fails if that code throws.
        waitFor("both answers", () -> finished.get() == 2);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
