/*
 * Robolectric tests that drive the staff and admin screens for attendance marking, quick marking,
 * leave notes and the inbox against an in-process SchoolServer, and check both the views and the
 * rows in server.store. Each test gets a fresh server and the Global ids from startServer. It then
 * opens a screen, either through the drawer or by placing a fragment with Screens.open, and uses
 * waitFor conditions to block until the list or store reaches the expected state. The marking
 * helpers assume openMarking's order: the first year's list loads, then 2020-2021 is picked and
 * its two students load, before any row is touched.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.drawer;
import static info.regin.yesenglishstaff.Screens.refresh;
import static info.regin.yesenglishstaff.Screens.select;
import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.Screens.waitForToast;
import static info.regin.yesenglishstaff.TestServer.nextActivity;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;

import info.regin.yesenglishstaff.attendance.InboxList_Staff;
import info.regin.yesenglishstaff.attendance.Leave_note;
import info.regin.yesenglishstaff.login.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/**
 * Attendance marking and quick marking (staff drawer), and the leave notes and inbox that the
 * dashboard tiles of both modules open (put in R.id.content_frame here, as a tile does).
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /**
     * The admin module's Dashboard needs its full name because the bare name Dashboard in this
     * package is the staff one; leaveNotes and inbox take either class, and
     * adminReadsAnInboxMessageAfterLoggingIn compares it with the started activity.
     */
    private static final Class<info.regin.yesenglishstaff.adminmodule.Dashboard> ADMIN =
            info.regin.yesenglishstaff.adminmodule.Dashboard.class;

    /**
     * Set fresh by startServer for every test; tests read its store rows and its requests counter,
     * so nothing carries between tests.
     */
    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start();
        // Both ids start as "2" before any screen is built; admin tests overwrite them, to "1" or
        // to null, before opening their own screens.
        Global.Admin_id = "2";
        Global.staff_id = "2";
    }

    /** Today as the marking screens send it, in the store's form. */
    static String today() {
        // The yyyy-MM-dd pattern matches the values compared against ABSENT_DATE and
        // ATTENDANCE_DATE, so only rows written for today's date count.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static RecyclerView rows(Dashboard dashboard) {
        return Screens.list(dashboard, R.id.recyclerview_attendance);
    }

    private static List<String> names(Dashboard dashboard) {
        // Gives the text of each row's R.id.parent1 view, in the order the rows are shown.
        return Screens.rows(dashboard, R.id.recyclerview_attendance, R.id.parent1);
    }

    private static void waitForNames(Dashboard dashboard, String... expected) {
        // The comparison uses List.equals, so it is order-sensitive and length-sensitive: a
        // duplicated or reordered row keeps waitFor waiting.
        waitFor("rows " + Arrays.toString(expected), () -> names(dashboard).equals(Arrays.asList(expected)));
    }

    /** Opens the marking screen and picks 2020-2021 and I A once the first year's list is in. */
    static Dashboard openMarking(int itemId, String title) {
        Dashboard dashboard = drawer(Dashboard.class, itemId, title);
        // The first wait lets the initial list, Joel Thomas alone, finish arriving before the year
        // changes. The next wait then sees only the rows for the picked year.
        waitForNames(dashboard, "Joel Thomas");
        select(dashboard, R.id.classs1, "2020-2021");
        waitForNames(dashboard, "Anu Mathew", "Rahul Nair");
        return dashboard;
    }

    static View row(Dashboard dashboard, int position) {
        // getChildAt indexes the attached child views, not adapter positions; with two short rows
        // both are laid out, so position 0 and 1 match the list order.
        return rows(dashboard).getChildAt(position);
    }

    /** Whether the row offers mark present (the student is stored absent today). */
    private static boolean offersPresent(Dashboard dashboard, int position) {
        // The child-count check comes first, so a list that is empty mid-reload gives false
        // instead of a null row.
        return rows(dashboard).getChildCount() > position
                && row(dashboard, position).findViewById(R.id.mark_present).getVisibility() == View.VISIBLE;
    }

    private List<Map<String, Object>> absencesToday() {
        // Filters the Absences table by today's date, so fixture absences on other days never
        // enter the counts below.
        return server.store.rows("Absences", row -> today().equals(row.get("ABSENT_DATE")));
    }

    @Test
    public void attendanceMarkingStoresTheTickedAbsenteesAndMarksOnePresent() {
        Dashboard dashboard = openMarking(R.id.nav_attendance_marking, "Attendance Marking");
        // Ticking both rows puts Anu and Rahul on the confirm dialog that mark_ab opens, in list
        // order.
        row(dashboard, 0).findViewById(R.id.checkbox).performClick();
        row(dashboard, 1).findViewById(R.id.checkbox).performClick();
        dashboard.findViewById(R.id.mark_ab).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        RecyclerView ticked = Screens.list(confirm.getWindow().getDecorView(), R.id.rcycler_update);
        assertEquals(2, ticked.getChildCount());
        assertEquals("Rahul Nair", text(ticked.getChildAt(1), R.id.update1));
        // The queue belongs to the fragment in R.id.content_frame. Inside Screens.together and
        // Screens.finishing the done click is paired with the count 2, one per ticked student.
        RequestQueue queue = Screens.queue(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        Screens.finishing(queue, 2, Screens.together(queue, 2, () -> confirm.findViewById(R.id.image_done).performClick()));
        waitFor("two absences", () -> absencesToday().size() == 2);
        waitForToast("Marked Absent");
        // Once both requests have answered, no fragment tagged ProgressBarDialog may be left in
        // the manager.
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("ProgressBarDialog"));
        // Student 101 is Anu, the first row, as the quick-marking test also shows.
        Map<String, Object> anu = server.store.find("Absences", "STUDENT_ID", "101");
        assertEquals("11", anu.get("CLASS_ID"));
        assertEquals("6", anu.get("ACCADEMIC_ID"));
        assertEquals("2", anu.get("ATTENDANCE_MARKEDBY"));
        // Two absences still give one AttendanceDays row for today, so the day is recorded once
        // per marking, not once per student.
        assertEquals(1, server.store.rows("AttendanceDays", day -> today().equals(day.get("ATTENDANCE_DATE"))).size());

        // Only after a reload do absent rows swap their checkbox, now GONE, for the mark_present
        // button.
        refresh(dashboard);
        waitFor("both rows to offer mark present", () -> offersPresent(dashboard, 0) && offersPresent(dashboard, 1));
        assertEquals(View.GONE, row(dashboard, 0).findViewById(R.id.checkbox).getVisibility());
        row(dashboard, 0).findViewById(R.id.mark_present).performClick();
        waitForToast("Successfully Marked Present");
        // Marking Anu present deletes only her absence; Rahul's, student 102, stays.
        assertEquals(1, absencesToday().size());
        assertEquals("102", absencesToday().get(0).get("STUDENT_ID"));
        waitFor("Anu to be tickable again", () -> !offersPresent(dashboard, 0) && offersPresent(dashboard, 1));
    }

    @Test
    public void attendanceMarkingWithNoneTickedShowsDetailViewAndSendsNothing() {
        Dashboard dashboard = openMarking(R.id.nav_attendance_marking, "Attendance Marking");
        // A snapshot of the server's request counter; the equal count afterwards proves that
        // opening the empty confirm sent nothing.
        int sent = server.requests.get();
        dashboard.findViewById(R.id.mark_ab).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Detail View", text(confirm.getWindow().getDecorView(), R.id.title_text));
        // With nothing ticked, the dialog shows textno instead of the done button.
        assertEquals(View.GONE, confirm.findViewById(R.id.donebutton).getVisibility());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.textno).getVisibility());
        assertEquals(sent, server.requests.get());
        assertTrue(absencesToday().isEmpty());
    }

    /** A tick left before a mark present: the reloaded rows show none, so done must post none. */
    @Test
    public void markPresentClearsTicksTheReloadNoLongerShows() {
        Dashboard dashboard = openMarking(R.id.nav_attendance_marking, "Attendance Marking");
        row(dashboard, 0).findViewById(R.id.checkbox).performClick();
        dashboard.findViewById(R.id.mark_ab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.image_done).performClick();
        waitFor("Anu absent", () -> absencesToday().size() == 1);
        refresh(dashboard);
        waitFor("Anu's row to offer mark present", () -> offersPresent(dashboard, 0));
        // Rahul is ticked after the reload and before Anu's mark present, so his tick sits on a
        // row the next reload replaces.
        row(dashboard, 1).findViewById(R.id.checkbox).performClick();
        row(dashboard, 0).findViewById(R.id.mark_present).performClick();
        waitFor("both rows tickable", () -> rows(dashboard).getChildCount() == 2
                && !offersPresent(dashboard, 0) && !offersPresent(dashboard, 1));
        assertTrue(absencesToday().isEmpty());
        // The reloaded row must come back unchecked. With nothing ticked, mark_ab then opens the
        // Detail View dialog rather than posting Rahul.
        assertFalse(((android.widget.CheckBox) row(dashboard, 1).findViewById(R.id.checkbox)).isChecked());
        dashboard.findViewById(R.id.mark_ab).performClick();
        assertEquals("Detail View", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_text));
    }

    /** Opens the full-present card, picks 2020-2021 and I A there, and says Yes. */
    private static void fullPresent(Dashboard dashboard) {
        // The card keeps its own academic and class spinners, separate from the page's, and its
        // mark_ab button asks for a confirm.
        dashboard.findViewById(R.id.card1markpresent).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        select(root, R.id.academic, "2020-2021");
        select(root, R.id.selectclass, "I A");
        dialog.findViewById(R.id.mark_ab).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Only the start of the message is checked, including its double space, because the date
        // is appended after "on ".
        assertTrue(shadowOf(confirm).getMessage().toString().startsWith("Mark Full Present to  I A on "));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void fullPresentStoresTheDayOnce() {
        Dashboard dashboard = openMarking(R.id.nav_attendance_marking, "Attendance Marking");
        fullPresent(dashboard);
        waitForToast("Successfully Full Present Marked");
        List<Map<String, Object>> days = server.store.rows("AttendanceDays", day -> today().equals(day.get("ATTENDANCE_DATE")));
        // Full present writes a single AttendanceDays row for the picked class and year and no
        // Absences rows.
        assertEquals(1, days.size());
        assertEquals("11", days.get(0).get("CLASS_ID"));
        assertEquals("6", days.get(0).get("ACCADEMIC_ID"));
        assertTrue(absencesToday().isEmpty());
        // Reset so waitForToast cannot match the first success toast; the second attempt for the
        // same day must give "Already Full Present Marked" and leave the row count at one.
        ShadowToast.reset();
        fullPresent(dashboard);
        waitForToast("Already Full Present Marked");
        assertEquals(1, server.store.rows("AttendanceDays", day -> today().equals(day.get("ATTENDANCE_DATE"))).size());
    }

    @Test
    public void quickMarkingMarksAbsentOnYesAndSendsNothingOnNo() {
        Dashboard dashboard = openMarking(R.id.nav_quick_marking, "Quick Marking");
        // Toggling a row's switch asks for confirmation by student name instead of marking
        // straight away.
        row(dashboard, 0).findViewById(R.id.switch1).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mark Anu Mathew as absent?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("Marked Absent");
        assertEquals("101", absencesToday().get(0).get("STUDENT_ID"));
        // The list reloads by itself after the Yes: Anu's row offers mark present and Rahul's does
        // not, with no refresh call.
        waitFor("Anu's row to offer mark present", () -> offersPresent(dashboard, 0) && !offersPresent(dashboard, 1));

        int sent = server.requests.get();
        row(dashboard, 1).findViewById(R.id.switch1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // No request follows the No, so nothing is waited on; idling the main looper lets the
        // posted toast appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Swipe refresh the page for mark present", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests.get());
        assertEquals(1, absencesToday().size());
    }

    /** Each row's status text (template4), once the list holds that many rows. */
    private static List<String> statuses(Dashboard dashboard) {
        RecyclerView list = Screens.list(dashboard, R.id.recyclerview_leavenote);
        List<String> statuses = new ArrayList<>();
        // Reads only attached children, so the list must already hold every expected row before
        // the comparison is meaningful.
        for (int i = 0; i < list.getChildCount(); i++) {
            statuses.add(text(list.getChildAt(i), R.id.template4));
        }
        return statuses;
    }

    private void leaveNotes(Class<? extends Dashboard> module) {
        // Screens.open places the Leave_note fragment in the module's content frame, as a
        // dashboard tile does.
        Dashboard dashboard = Screens.open(module, new Leave_note());
        assertEquals("Leave Note", dashboard.getSupportActionBar().getTitle());
        select(dashboard, R.id.academic, "2020-2021");
        select(dashboard, R.id.selectclass, "I A");
        waitFor("the notes of I A", () -> statuses(dashboard).equals(
                Arrays.asList("Waiting for approval", "Waiting for approval", "Rejected", "Approved")));
        RecyclerView list = Screens.list(dashboard, R.id.recyclerview_leavenote);
        assertEquals("Rahul Nair", text(list.getChildAt(0), R.id.template1));
        assertEquals("Family function", text(list.getChildAt(0), R.id.template2));
        assertEquals("18 Nov 2020, 08:05 AM", text(list.getChildAt(0), R.id.template5));

        Screens.tap(list, 0);
        Dialog note = ShadowDialog.getLatestDialog();
        assertEquals("Roll.No : 2", text(note.getWindow().getDecorView(), R.id.get_rollno));
        assertEquals("20 Nov 2020", text(note.getWindow().getDecorView(), R.id.fromdate));
        // An undecided note hides the close button and offers approve and reject instead.
        assertEquals(View.GONE, note.findViewById(R.id.buttonclose).getVisibility());
        note.findViewById(R.id.approved).performClick();
        waitForToast("Leave Approved");
        // The first row is note 402. Its stored LEAVE_STATUS changes, and the row text changes
        // once the list reloads.
        assertEquals("1", server.store.find("LeaveNotes", "LEAVE_ID", "402").get("LEAVE_STATUS"));
        waitFor("the approved row", () -> statuses(dashboard).equals(
                Arrays.asList("Approved", "Waiting for approval", "Rejected", "Approved")));

        // The list is looked up again because the approval reload replaced the rows.
        Screens.tap(Screens.list(dashboard, R.id.recyclerview_leavenote), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.notapproved).performClick();
        waitForToast("Leave Rejected");
        assertEquals("3", server.store.find("LeaveNotes", "LEAVE_ID", "401").get("LEAVE_STATUS"));
        waitFor("the rejected row", () -> statuses(dashboard).equals(
                Arrays.asList("Approved", "Rejected", "Rejected", "Approved")));

        Screens.tap(Screens.list(dashboard, R.id.recyclerview_leavenote), 0);
        Dialog decided = ShadowDialog.getLatestDialog();
        assertEquals("Approved", text(decided.getWindow().getDecorView(), R.id.text_status));
        // A decided note hides both action rows, linear and linear1, and shows close, which
        // dismisses the dialog.
        assertEquals(View.GONE, decided.findViewById(R.id.linear).getVisibility());
        assertEquals(View.GONE, decided.findViewById(R.id.linear1).getVisibility());
        assertEquals(View.VISIBLE, decided.findViewById(R.id.buttonclose).getVisibility());
        decided.findViewById(R.id.buttonclose).performClick();
        assertFalse(decided.isShowing());
    }

    @Test
    public void staffApprovesAndRejectsLeaveNotes() {
        leaveNotes(Dashboard.class);
    }

    @Test
    public void adminApprovesAndRejectsLeaveNotes() {
        // The admin module runs the same flow with both ids set to "1".
        Global.Admin_id = "1";
        Global.staff_id = "1";
        leaveNotes(ADMIN);
    }

    private static boolean bold(View row) {
        TextView title = row.findViewById(R.id.text1);
        // A null typeface counts as not bold, so only an explicit bold style passes.
        return title.getTypeface() != null && (title.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    /** Opens the inbox, reads its first (unread) message and checks what the store and rows then show. */
    private void inbox(Class<? extends Dashboard> module, String firstId, String firstTitle, String firstDate, String secondTitle) {
        Dashboard dashboard = Screens.open(module, new InboxList_Staff());
        assertEquals("Inbox", dashboard.getSupportActionBar().getTitle());
        // waitFor blocks until exactly two messages are laid out before any row is read.
        waitFor("two messages", () -> Screens.list(dashboard, R.id.rv_inboxlist).getChildCount() == 2);
        RecyclerView list = Screens.list(dashboard, R.id.rv_inboxlist);
        assertEquals(firstTitle, text(list.getChildAt(0), R.id.text1));
        assertEquals(secondTitle, text(list.getChildAt(1), R.id.text1));
        // Unread messages show bold titles: the first fixture message is unread and the second is
        // not.
        assertTrue(bold(list.getChildAt(0)));
        assertFalse(bold(list.getChildAt(1)));

        Screens.tap(list, 0);
        Dialog message = ShadowDialog.getLatestDialog();
        // Tapping the message makes the server store VIRTUAL_MAIL_READ_STATUS "1" for that row,
        // which the test waits for before reading the dialog.
        waitFor("the message to be stored read", () -> "1".equals(
                server.store.find("StaffInbox", "VIRTUAL_MAIL_SENT_STAFF_ID", firstId).get("VIRTUAL_MAIL_READ_STATUS")));
        View root = message.getWindow().getDecorView();
        assertEquals(firstTitle, text(root, R.id.get_title));
        assertEquals(server.store.find("StaffInbox", "VIRTUAL_MAIL_SENT_STAFF_ID", firstId).get("VIRTUAL_MAIL_CONTENT"),
                text(root, R.id.get_desc));
        // The dialog's title_text shows the message's formatted date, not the title.
        assertEquals(firstDate, text(root, R.id.title_text));
        message.findViewById(R.id.fab66).performClick();
        assertFalse(message.isShowing());
        // After the dialog closes, the first row is no longer bold, so the list reflects the read
        // status.
        assertFalse(bold(Screens.list(dashboard, R.id.rv_inboxlist).getChildAt(0)));
    }

    @Test
    public void staffReadsAnInboxMessage() {
        inbox(Dashboard.class, "501", "Staff meeting", "19 Nov 2020, 10:00 AM", "Exam duty");
    }

    /** The admin logs in through the form, which must set the staff id the inbox asks for. */
    @Test
    public void adminReadsAnInboxMessageAfterLoggingIn() {
        // Both ids are cleared, so only the login flow can supply the staff id the inbox needs.
        Global.Admin_id = null;
        Global.staff_id = null;
        info.regin.yesenglishstaff.adminmodule.MainActivity login =
                Robolectric.buildActivity(info.regin.yesenglishstaff.adminmodule.MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("admin");
        ((EditText) login.findViewById(R.id.password)).setText("admin123");
        login.findViewById(R.id.login).performClick();
        // nextActivity returns the intent the login started, which must name the admin Dashboard.
        assertEquals(ADMIN.getName(), nextActivity(login).getComponent().getClassName());
        inbox(ADMIN, "503", "Board meeting", "20 Nov 2020, 02:15 PM", "Fee collection");
    }

    /**
     * The full-present card's own spinners pick another class, and the card is closed: the
     * absentees then ticked in the list still shown are stored for that list's class.
     */
    @Test
    public void absenteesGoToTheClassShownAfterTheFullPresentCard() {
        Dashboard dashboard = openMarking(R.id.nav_attendance_marking, "Attendance Marking");
        RequestQueue queue = Screens.queue(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        Dialog[] card = new Dialog[1];
        // Screens.settled wraps the card's opening, so the page-spinner requests it starts finish
        // before the card's own spinners are changed.
        Screens.settled(queue, () -> {
            dashboard.findViewById(R.id.card1markpresent).performClick();
            card[0] = ShadowDialog.getLatestDialog();
        });
        select(card[0].getWindow().getDecorView(), R.id.academic, "2020-2021");
        select(card[0].getWindow().getDecorView(), R.id.selectclass, "I B");
        // Idling runs the spinner selection callbacks before the card is cancelled without a Yes.
        shadowOf(Looper.getMainLooper()).idle();
        card[0].cancel();
        row(dashboard, 0).findViewById(R.id.checkbox).performClick();
        dashboard.findViewById(R.id.mark_ab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.image_done).performClick();
        waitForToast("Marked Absent");
        assertEquals(1, absencesToday().size());
        // The stored class is the one behind the list still shown, not I B from the card.
        assertEquals("11", absencesToday().get(0).get("CLASS_ID"));
    }

    /** Opening the full-present card reloads the list through both page spinners: each student shows once. */
    @Test
    public void quickMarkingShowsEachStudentOnceAfterTheFullPresentCard() {
        Dashboard dashboard = openMarking(R.id.nav_quick_marking, "Quick Marking");
        RequestQueue queue = Screens.queue(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        // Opening the card resets the page spinners; after the queue settles, names must show Joel
        // Thomas once, not once per spinner reload.
        Screens.settled(queue, () -> dashboard.findViewById(R.id.card1markpresent).performClick());
        assertEquals(Arrays.asList("Joel Thomas"), names(dashboard));
    }

    /** A note tapped while the pulled-down list is on its way: the rows shown are being replaced, so it opens nothing. */
    @Test
    public void aNoteTappedWhileTheListReloadsOpensNothing() {
        Dashboard dashboard = Screens.open(Dashboard.class, new Leave_note());
        select(dashboard, R.id.academic, "2020-2021");
        select(dashboard, R.id.selectclass, "I A");
        waitFor("the notes of I A", () -> statuses(dashboard).size() == 4);
        // Holding LeaveListGet keeps the pulled-down reload pending, and the finally block
        // releases it, so the later wait can finish.
        server.hold("Attendance/LeaveListGet");
        try {
            refresh(dashboard);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog before = ShadowDialog.getLatestDialog();
            // tapLater taps row 0 while the reload is held; the latest dialog must still be the
            // earlier one, meaning no note opened.
            Screens.tapLater(Screens.list(dashboard, R.id.recyclerview_leavenote), 0);
            assertSame(before, ShadowDialog.getLatestDialog());
        } finally {
            server.release(null);
        }
        // Once released, the reload brings back all four notes.
        waitFor("the notes of I A again", () -> statuses(dashboard).size() == 4);
    }
}
