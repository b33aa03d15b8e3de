/*
 * Runs the report screens of the staff and admin Dashboards under Robolectric against a
 * SchoolServer started fresh for each test, and checks the rows and texts they show. Each helper
 * first sets the static Global ids for the module, then builds a Dashboard, picks spinner items
 * through Screens, and polls with waitFor until the asynchronous answers have filled the list. The
 * absentee flow first marks a student absent on the attendance screen, so that a row dated today
 * exists on the server. The screens read the Global ids when they are made, so logIn must run
 * before any Dashboard is built.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.drawer;
import static info.regin.yesenglishstaff.Screens.rows;
import static info.regin.yesenglishstaff.Screens.select;
import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;

import info.regin.yesenglishstaff.login.Global;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/**
 * The reports of both modules: absentees (opened as the dashboard's first tile opens it), the
 * attendance summary through its chooser, and class-wise students (drawer entries). The seed holds
 * November 2020 attendance of I A in 2020-2021; the calendar's holidays fall on 14 and 30 November.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * The helpers take a Class<? extends Dashboard>, and ADMIN is accepted there, so the admin
     * module's Dashboard extends the staff one and one helper drives either module.
     */
    private static final Class<Dashboard> STAFF = Dashboard.class;
    private static final Class<info.regin.yesenglishstaff.adminmodule.Dashboard> ADMIN =
            info.regin.yesenglishstaff.adminmodule.Dashboard.class;

    /**
     * A new server for each test; its store is queried directly to confirm what the screens sent.
     */
    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // The ids default to the staff user, so a screen built before logIn (the attendance
        // marking in absentees) reads user "2".
        server = TestServer.start();
        Global.Admin_id = "2";
        Global.staff_id = "2";
    }

    /** Logs in as the module's seeded user (the screens read the id when made). */
    private static void logIn(Class<? extends Dashboard> module) {
        // ADMIN gets "1" and every other module gets "2"; both fields get the same value, so a
        // screen reading either one sees the same user.
        Global.Admin_id = module == ADMIN ? "1" : "2";
        Global.staff_id = Global.Admin_id;
    }

    private static void waitForRows(Dashboard dashboard, int listId, int[] textIds, String... expected) {
        // Polls until the laid-out rows equal the expected list exactly, with order and count
        // included, so an extra or stale row keeps the wait going; the description names the rows
        // when the wait times out.
        waitFor("rows " + Arrays.toString(expected), () -> rows(dashboard, listId, textIds).equals(Arrays.asList(expected)));
    }

    /**
     * The three texts of an absentee row, joined in this order: the name, the roll number and the
     * absent date.
     */
    private static final int[] ABSENTEE = {R.id.input1, R.id.input2, R.id.input3};

    /** Picks the day in the date picker the field opens. */
    private static void pick(Dashboard dashboard, int fieldId, int year, int month, int day) {
        dashboard.findViewById(fieldId).performClick();
        // This is taken to be the picker the click just opened; the cast fails if another dialog
        // came last.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The callers pass months from 1 and the picker counts from 0, so pick(…, 2020, 11, 1)
        // hands it 10, the eleventh month.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the date-set listener, which the picker's button posts to the main looper, before
        // the field is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void absentees(Class<? extends Dashboard> module, Fragment screen) {
        // The first row is marked absent for today, and the done button in the confirm dialog
        // sends it.
        Dashboard marking = AttendanceTest.openMarking(R.id.nav_attendance_marking, "Attendance Marking");
        AttendanceTest.row(marking, 0).findViewById(R.id.checkbox).performClick();
        marking.findViewById(R.id.mark_ab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.image_done).performClick();
        // Waits until the server has stored the absence, so the report can't be queried before the
        // row exists.
        waitFor("Anu absent today", () -> server.store.find("Absences", "ATTENDANCE_ID", "5") != null);

        // Switches user only after the marking, which ran as the default staff user.
        logIn(module);
        Dashboard dashboard = Screens.open(module, screen);
        assertEquals("Absentees List", dashboard.getSupportActionBar().getTitle());
        select(dashboard, R.id.academic, "2020-2021");
        select(dashboard, R.id.selectclass, "I A");
        // Builds today's date in the row's own dd-MM-yyyy form, so the expectation holds on any
        // day the test runs.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        waitForRows(dashboard, R.id.recview_absent_list, ABSENTEE, "Anu Mathew / Roll.No : 1 / Absent : " + today);

        // Once a range is picked, a search lists only the seeded absences that fall inside it, one
        // row per day, and today's row drops out.
        pick(dashboard, R.id.date1, 2020, 11, 1);
        pick(dashboard, R.id.dat21, 2020, 11, 4);
        // The from-field uses a dd/MMM/yyyy form, which differs from the dd-MM-yyyy form of the
        // rows.
        assertEquals("01/Nov/2020", text(dashboard.getWindow().getDecorView(), R.id.f_date));
        dashboard.findViewById(R.id.al_search).performClick();
        waitForRows(dashboard, R.id.recview_absent_list, ABSENTEE,
                "Anu Mathew / Roll.No : 1 / Absent : 02-11-2020", "Anu Mathew / Roll.No : 1 / Absent : 04-11-2020");
    }

    @Test
    public void staffAbsenteesOfTodayAndOfAPickedRange() {
        // Each module has its own Absentees_list class, so both are run through the same flow.
        absentees(STAFF, new info.regin.yesenglishstaff.reports.Absentees_list());
    }

    @Test
    public void adminAbsenteesOfTodayAndOfAPickedRange() {
        absentees(ADMIN, new info.regin.yesenglishstaff.adminmodule.reports.Absentees_list());
    }

    /** Taps search before the lists have come, while the date fields are still empty. */
    private void searchWithoutDates(Class<? extends Dashboard> module, Fragment screen, Supplier<RequestQueue> queue) {
        logIn(module);
        // The Dashboard is built directly rather than through Screens.open, which idles the looper
        // and would let the list answers come.
        Dashboard dashboard = Robolectric.buildActivity(module).setup().get();
        // commitNow makes the screen's views exist at once; the main looper is not idled, so no
        // answer has filled the spinners or the date fields yet.
        dashboard.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commitNow();
        // The from-date field starts empty, which is the condition under test.
        assertEquals("", text(dashboard.getWindow().getDecorView(), R.id.f_date));
        AtomicInteger queued = new AtomicInteger();
        // The listener counts every request queued on the screen's own queue from this point, so
        // any request the search sent would show up.
        queue.get().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                queued.incrementAndGet();
            }
        });
        dashboard.findViewById(R.id.al_search).performClick();
        // A search with an empty date field shows this toast, and the count below shows it queued
        // no request.
        assertEquals("Fill date field", ShadowToast.getTextOfLatestToast());
        assertEquals(0, queued.get());
    }

    @Test
    public void searchWithAnEmptyDateFieldSendsNothing() {
        info.regin.yesenglishstaff.reports.Absentees_list staff = new info.regin.yesenglishstaff.reports.Absentees_list();
        // The Supplier defers getRequestQueue until after the screen has been committed to the
        // Dashboard.
        searchWithoutDates(STAFF, staff, staff::getRequestQueue);
        info.regin.yesenglishstaff.adminmodule.reports.Absentees_list admin = new info.regin.yesenglishstaff.adminmodule.reports.Absentees_list();
        searchWithoutDates(ADMIN, admin, admin::getRequestQueue);
    }

    /**
     * Row texts in order: the name, the percentage, the present count and the absent count; input2
     * is not read.
     */
    private static final int[] SUMMARY = {R.id.input1, R.id.input3, R.id.input4, R.id.input5};

    /** Chooses 2020-2021, I A and the month on the drawer's "Attendance Summary", and views it. */
    private static Dashboard summary(Class<? extends Dashboard> module, String month) {
        logIn(module);
        // drawer opens as the current Global.Admin_id, which logIn has just set.
        Dashboard dashboard = drawer(module, R.id.nav_attendance_summary, "Attendance Summary");
        select(dashboard, R.id.academic, "2020-2021");
        select(dashboard, R.id.selectclass, "I A");
        select(dashboard, R.id.month, month);
        // Lets the month spinner's listener run before the view button reads the picks.
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.findViewById(R.id.view_summary).performClick();
        // Runs the click's handler so that the summary request is under way before the rows are
        // awaited.
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    private void attendanceSummary(Class<? extends Dashboard> module) {
        Dashboard dashboard = summary(module, "November");
        // The percentage is the present days over the days taken: 8 of 10 gives 80% and 9 of 10
        // gives 90%, and the present and absent counts add up to the 10 days of attendance taken.
        waitForRows(dashboard, R.id.recyclerview_summary, SUMMARY,
                "Anu Mathew / Percentage : 80% / Total Present : 8 / Total Absent : 2",
                "Rahul Nair / Percentage : 90% / Total Present : 9 / Total Absent : 1");
        View root = dashboard.getWindow().getDecorView();
        // Each header text holds its label, a newline, then the number.
        assertEquals("Working Days\n23", text(root, R.id.textview1));
        assertEquals("Attendance Taken\n10", text(root, R.id.textview2));
        // The screen also stores its picks in Global fields; the class is stored as its id and the
        // year as its name.
        assertEquals("November", Global.month_name);
        assertEquals("11", Global.class_id);
        assertEquals("2020-2021", Global.accedamic_name);

        // A fresh Dashboard for a month with no attendance shows the no-data text and hides the
        // list entirely.
        Dashboard empty = summary(module, "October");
        waitFor("the no-data text", () -> empty.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.recyclerview_summary).getVisibility());
    }

    @Test
    public void staffAttendanceSummaryOfAMonth() {
        attendanceSummary(STAFF);
    }

    @Test
    public void adminAttendanceSummaryOfAMonth() {
        attendanceSummary(ADMIN);
    }

    private void classwise(Class<? extends Dashboard> module) {
        logIn(module);
        // Before any pick the screen already lists a class of its default year, so the wait checks
        // that first load.
        Dashboard dashboard = drawer(module, R.id.nav_student_classwise, "Student Classwise");
        int[] names = {R.id.input1, R.id.input2, R.id.input3};
        waitForRows(dashboard, R.id.recyclerview_classwise, names, "Joel Thomas / Roll.No : 1 / I A");
        // Picking the year reloads the list with that year's class in roll order.
        select(dashboard, R.id.academic, "2020-2021");
        waitForRows(dashboard, R.id.recyclerview_classwise, names,
                "Anu Mathew / Roll.No : 1 / I A", "Rahul Nair / Roll.No : 2 / I A");
        // Screens.list lays the list out tall, so the second row has a child view at index 1.
        View rahul = Screens.list(dashboard, R.id.recyclerview_classwise).getChildAt(1);
        // Each row starts with its details collapsed; the row's button expands them.
        assertEquals(View.GONE, rahul.findViewById(R.id.expandableLayout).getVisibility());
        rahul.findViewById(R.id.button).performClick();
        assertEquals(View.VISIBLE, rahul.findViewById(R.id.expandableLayout).getVisibility());
        assertEquals("DOB : 03-08-2014", text(rahul, R.id.text1));
        assertEquals("Father  : Suresh Nair", text(rahul, R.id.text2));
        // A missing value still shows its label, with nothing after it.
        assertEquals("Mother  : ", text(rahul, R.id.text3));
        assertEquals("Contact : 9846000102", text(rahul, R.id.text4));
        assertEquals("Guardian : Suresh Nair", text(rahul, R.id.text5));
        assertEquals("Guardian.No : 9847000102", text(rahul, R.id.text6));
        assertEquals("Address : Kakkanad, Ernakulam", text(rahul, R.id.text7));
    }

    @Test
    public void staffClasswiseStudentsWithDetails() {
        classwise(STAFF);
    }

    @Test
    public void adminClasswiseStudentsWithDetails() {
        classwise(ADMIN);
    }
}
