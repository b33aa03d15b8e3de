/*
 * Drives the MSPS exam screens of the staff and admin dashboards under Robolectric against an
 * in-process SchoolServer, checking both what the screens show and what lands in the server's
 * store. Each test opens a screen from the drawer, picks spinners and presses buttons, then polls
 * with waitFor for the asynchronous answers before asserting. The helpers are meant to run in
 * order: register opens the screen and waits for its subjects, choose picks year, class, exam and
 * subject, search presses the sheet button and waits for the rows, and key and marks drive the
 * keypad dialog. Store reads hold the server.store monitor while they walk a table.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.ExamTopperGradeTest.answered;
import static info.regin.yesenglishstaff.ExamTopperGradeTest.grades;
import static info.regin.yesenglishstaff.ExamTopperGradeTest.noData;
import static info.regin.yesenglishstaff.ExamTopperGradeTest.table;
import static info.regin.yesenglishstaff.ExamTopperGradeTest.toppers;
import static info.regin.yesenglishstaff.Screens.dialogText;
import static info.regin.yesenglishstaff.Screens.network;
import static info.regin.yesenglishstaff.Screens.open;
import static info.regin.yesenglishstaff.Screens.select;
import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.Screens.type;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/**
 * The MSPS exams in both modules, each screen opened from its drawer entry: the mark registers
 * (staff LP/UP with three CE parts, admin HS with four), sending progress reports, toppers, grades
 * and progress cards, on the seeded First Term marks of I B in 2021-2022 in each MSPS scheme
 * (English and Mathematics; Second Term has none).
 */
@RunWith(RobolectricTestRunner.class)
public class MspsExamTest {

    /**
     * The admin dashboard class is a subtype of Dashboard, so every helper taking a Class<?
     * extends Dashboard> serves both modules.
     */
    private static final Class<Dashboard> STAFF = Dashboard.class;
    private static final Class<info.regin.yesenglishstaff.adminmodule.Dashboard> ADMIN =
            info.regin.yesenglishstaff.adminmodule.Dashboard.class;

    /** The CE fields of the keypad dialog and their columns in the sheet. */
    private static final int[] CE_FIELDS = {R.id.edit2, R.id.edit3, R.id.edit4, R.id.edit5};
    /**
     * Index i of both arrays is CE part i + 1, the same number used in the store's TOTAL_MARK_CE_
     * keys, so LP/UP tests use the first three entries and HS tests all four.
     */
    private static final int[] CE_COLUMNS = {R.id.update4, R.id.update5, R.id.update6, R.id.update7};

    /**
     * Set by register and sendReports to the server they just started; mark and reports read
     * whichever server that was, so they must follow one of those calls. The toppers and grade
     * tests start servers without keeping them here.
     */
    private SchoolServer server;

    /** Opens the register from the drawer on a fresh store and waits for the choices and the first class's subjects. */
    private Dashboard register(Class<? extends Dashboard> module, String adminId, int item, String title) throws Exception {
        server = TestServer.start();
        Dashboard dashboard = MarkRegisterTest.fromDrawer(module, adminId, item, title);
        Spinner subjects = dashboard.findViewById(R.id.select_subject);
        // waitFor polls until the condition holds; returning earlier would let choose select from
        // empty spinners.
        waitFor("the choices and the first class's subjects", () -> subjects.getCount() > 0);
        return dashboard;
    }

    /** Picks the year, class (waiting for its subjects), exam and subject. */
    private static void choose(Dashboard dashboard, String year, String className, String exam, String subject) {
        select(dashboard, R.id.academic, year);
        Spinner subjects = dashboard.findViewById(R.id.select_subject);
        // The adapter object itself is compared, not its count, so a new class's subjects are seen
        // even when the number of subjects is unchanged.
        Object before = subjects.getAdapter();
        select(dashboard, R.id.selectclass, className);
        // Idling the main looper runs the class selection listener before the adapter is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // I A is not waited for: its subjects are taken to be the ones register already waited
        // for, and picking it need not bring a new adapter, so waiting for one could only time
        // out.
        if (!className.equals("I A")) {
            waitFor(className + "'s subjects", () -> subjects.getAdapter() != before);
        }
        select(dashboard, R.id.exam_month, exam);
        select(dashboard, R.id.select_subject, subject);
        // Runs the listeners of the exam and subject selections before the caller presses search.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the year, class, exam and subject, searches and waits for the class's rows. */
    private static RecyclerView search(Dashboard dashboard, String year, String className, String exam, String subject, int rows) {
        choose(dashboard, year, className, exam, subject);
        dashboard.findViewById(R.id.mg_msheet).performClick();
        // The laid-out child count is compared with the class size; every caller's class has two
        // or four students.
        waitFor("the class's students", () -> list(dashboard).getChildCount() == rows);
        // The view rela1 must be gone once the rows have come, on every search.
        assertEquals(View.GONE, dashboard.findViewById(R.id.rela1).getVisibility());
        return list(dashboard);
    }

    private static RecyclerView list(Dashboard dashboard) {
        return Screens.list(dashboard, R.id.rcycler_update);
    }

    private static View content(Dashboard dashboard) {
        return dashboard.findViewById(android.R.id.content);
    }

    /** Taps the dialog's field and presses the keys: digits, "." , A (ABS), N (NIL), &lt; (back). */
    private static void key(Dialog dialog, int field, String keys) {
        dialog.findViewById(field).performClick();
        int[] digits = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};
        for (char c : keys.toCharArray()) {
            // Each character maps to one key; any other character gives an index outside digits
            // and throws ArrayIndexOutOfBoundsException. Example: "<<<32" presses back three
            // times, then 3 and 2.
            int id = c == '.' ? R.id.dot : c == 'A' ? R.id.abs : c == 'N' ? R.id.nil : c == '<' ? R.id.back : digits[c - '0'];
            dialog.findViewById(id).performClick();
        }
    }

    /** Keys the written mark and each CE part into their fields, each field cleared first. */
    private static void marks(Dialog dialog, String written, String... ce) {
        // Three backs empty a field of up to three characters, which covers every value keyed
        // here: two-digit written marks, NIL and single-digit CE parts.
        key(dialog, R.id.edit, "<<<" + written);
        for (int i = 0; i < ce.length; i++) {
            key(dialog, CE_FIELDS[i], "<<<" + ce[i]);
        }
    }

    /** The stored mark of the scheme's sheet (year, class, exam, subject) for the student, or null. */
    private Map<String, Object> mark(String scheme, String year, String classId, String subject, String student) {
        // The lock is server.store itself, so the loop does not interleave with code holding the
        // same monitor.
        synchronized (server.store) {
            for (Map<String, Object> row : server.store.table("Marks")) {
                // Matches only exam id "1"; the other fields come from the arguments and compare
                // with equals, so a stored number would not match a string, and a row without
                // SCHEME would throw NullPointerException.
                if (row.get("SCHEME").equals(scheme) && row.get("ACCADEMIC_ID").equals(year) && row.get("CLASS_ID").equals(classId)
                        && row.get("EXAM_ID").equals("1") && row.get("SUBJECT_ID").equals(subject) && row.get("STUDENT_ID").equals(student)) {
                    return row;
                }
            }
        }
        // Null means no row for that student; the tests use it to show a refused save or a
        // completed delete.
        return null;
    }

    /**
     * An unmarked sheet (First Term, I A of 2020-2021, English): the limits typed, the first
     * student's written and CE marks keyed and saved are stored and shown, with the green mark,
     * and the next student's keypad opens; there CE marks above their out-of mark are refused and
     * send nothing, and a written NIL with CE marks is stored.
     */
    private void enterMarks(Class<? extends Dashboard> module, String adminId, int item, String title, String scheme,
                            String[] good, String[] over, String[] withNil) throws Exception {
        Dashboard dashboard = register(module, adminId, item, title);
        // A two-student sheet with no marks yet, so the limit fields start empty and are typed
        // below.
        RecyclerView list = search(dashboard, "2020-2021", "I A", "First Term", "English", 2);
        assertEquals("Anu Mathew", text(list.getChildAt(0), R.id.update1));
        assertEquals("Roll.No : 1", text(list.getChildAt(0), R.id.update_rollno));
        assertEquals("", text(content(dashboard), R.id.editpass));
        // Written pass 14 of 40 and CE pass 4 of 10; these values must reappear as PASS_MARK,
        // OUTOFF_MARK, PASS_MARK_CE and OUTOFF_MARK_CE after saving.
        type(dashboard, R.id.editpass, "14");
        type(dashboard, R.id.outofmark, "40");
        type(dashboard, R.id.passmark_int1, "4");
        type(dashboard, R.id.outofmark_int1, "10");

        Dialog first = open(list, 0);
        assertEquals("Anu Mathew", dialogText(first, R.id.nameinput));
        // 32 is within the written out-of mark of 40, and the good CE parts add to 8 (3+2+3 for
        // LP/UP, 3+2+2+1 for HS), within the CE out-of mark of 10.
        marks(first, "32", good);
        first.findViewById(R.id.edit_mark).performClick();
        // The success toast is the sign the server has answered; the store is read only after it.
        waitFor(title + ": the marks to be stored", () -> "Marks send successfully".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> stored = mark(scheme, "6", "11", "1", "101");
        assertEquals("32", stored.get("TOTAL_MARK"));
        for (int i = 0; i < good.length; i++) {
            assertEquals(good[i], stored.get("TOTAL_MARK_CE_" + (i + 1)));
            assertEquals(good[i], text(list(dashboard).getChildAt(0), CE_COLUMNS[i]));
        }
        // MARKED_BY must equal the login id passed in, 2 for staff and 1 for admin.
        assertEquals(List.of("14", "40", "4", "10", adminId), List.of(stored.get("PASS_MARK"), stored.get("OUTOFF_MARK"),
                stored.get("PASS_MARK_CE"), stored.get("OUTOFF_MARK_CE"), stored.get("MARKED_BY")));
        assertNotNull(stored.get("MARK_ID"));
        assertEquals("32", text(list(dashboard).getChildAt(0), R.id.update3));
        // Only the saved student's row shows the green mark; the second row stays without it.
        assertEquals(View.VISIBLE, list(dashboard).getChildAt(0).findViewById(R.id.lineargreen).getVisibility());
        assertEquals(View.GONE, list(dashboard).getChildAt(1).findViewById(R.id.lineargreen).getVisibility());

        // After the save, the latest dialog must be a different, showing keypad for the next row,
        // opened without a tap.
        Dialog next = ShadowDialog.getLatestDialog();
        assertNotSame(first, next);
        assertTrue(next.isShowing());
        assertEquals("Rahul Nair", dialogText(next, R.id.nameinput));
        // Request count taken before the refused save, to prove below that nothing left the app.
        int sent = server.requests.get();
        // Each over part alone is within the CE out-of mark of 10, but the parts add to 12 (5+4+3)
        // or 14 (5+4+3+2), against 8 for the accepted sets, so the refusal follows from their
        // total.
        marks(next, "30", over);
        next.findViewById(R.id.edit_mark).performClick();
        // Only the looper is idled here: the refusal comes without a request, so no server answer
        // is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You given above out of mark or out of mark(CE)", ShadowToast.getTextOfLatestToast());
        assertTrue(next.isShowing());
        assertEquals(sent, server.requests.get());
        assertNull(mark(scheme, "6", "11", "1", "102"));

        // N keys NIL for the written mark, and the CE parts are replaced by the withNil set,
        // adding to 6 or 8, within 10.
        marks(next, "N", withNil);
        assertEquals("NIL", dialogText(next, R.id.edit));
        next.findViewById(R.id.edit_mark).performClick();
        // The stored row is awaited rather than a toast, because the latest toast already reads
        // the success text from the first save and a wait on it would pass at once.
        waitFor(title + ": the NIL mark to be stored", () -> mark(scheme, "6", "11", "1", "102") != null);
        assertEquals("NIL", mark(scheme, "6", "11", "1", "102").get("TOTAL_MARK"));
        assertEquals(withNil[0], mark(scheme, "6", "11", "1", "102").get("TOTAL_MARK_CE_1"));
    }

    @Test
    public void staffEntersLpUpMarks() throws Exception {
        // LP/UP has three CE parts, so each array holds three values.
        enterMarks(STAFF, "2", R.id.nav_mark_reg_msps_lpup, "Mark Reg Lp/Up", "MarkMspLpUp",
                new String[]{"3", "2", "3"}, new String[]{"5", "4", "3"}, new String[]{"2", "2", "2"});
    }

    @Test
    public void adminEntersHsMarks() throws Exception {
        // HS has four CE parts, so each array holds four values.
        enterMarks(ADMIN, "1", R.id.nav_mark_reg_msps_hs, "Mark Reg HS", "MarkMspHs",
                new String[]{"3", "2", "2", "1"}, new String[]{"5", "4", "3", "2"}, new String[]{"2", "2", "2", "2"});
    }

    /**
     * The seeded sheet (First Term, I B of 2021-2022, English) fills the limits and shows the
     * marks; the first student's mark deleted is gone from the store and the row, and the next
     * student's keypad opens.
     */
    private void deleteMark(Class<? extends Dashboard> module, String adminId, int item, String title, String scheme,
                            String... arjunsCe) throws Exception {
        Dashboard dashboard = register(module, adminId, item, title);
        // The seeded four-student sheet; its limits come from the stored marks, not from typing.
        RecyclerView list = search(dashboard, "2021-2022", "I B", "First Term", "English", 4);
        assertEquals(List.of("14", "40", "4", "10"), List.of(text(content(dashboard), R.id.editpass), text(content(dashboard), R.id.outofmark),
                text(content(dashboard), R.id.passmark_int1), text(content(dashboard), R.id.outofmark_int1)));
        // The written mark is read from the store, so one check serves both schemes, whose seeded
        // values differ.
        String written = String.valueOf(mark(scheme, "7", "12", "3", "105").get("TOTAL_MARK"));
        assertEquals(written, text(list.getChildAt(0), R.id.update3));
        // arjunsCe holds three values for LP/UP and four for HS, compared column by column.
        for (int i = 0; i < arjunsCe.length; i++) {
            assertEquals(arjunsCe[i], text(list.getChildAt(0), CE_COLUMNS[i]));
        }

        Dialog dialog = open(list, 0);
        // The keypad opens with the saved written mark already in its field.
        assertEquals(written, dialogText(dialog, R.id.edit));
        dialog.findViewById(R.id.im_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        // Deleting takes two presses, the dialog's delete icon and then the confirmation's
        // positive button; the store is checked only after the success toast.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(title + ": the mark to be deleted", () -> "Mark successfully deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(mark(scheme, "7", "12", "3", "105"));
        // The next student's mark stays, so the delete removes only the chosen student's row.
        assertNotNull(mark(scheme, "7", "12", "3", "106"));
        // The first row's written column is empty once its mark is gone.
        assertEquals("", text(list(dashboard).getChildAt(0), R.id.update3));
        // As after a save, the next student's keypad opens on its own.
        assertEquals("Sneha Paul", dialogText(ShadowDialog.getLatestDialog(), R.id.nameinput));
    }

    @Test
    public void staffDeletesLpUpMark() throws Exception {
        deleteMark(STAFF, "2", R.id.nav_mark_reg_msps_lpup, "Mark Reg Lp/Up", "MarkMspLpUp", "3", "3", "2");
    }

    @Test
    public void adminDeletesHsMark() throws Exception {
        deleteMark(ADMIN, "1", R.id.nav_mark_reg_msps_hs, "Mark Reg HS", "MarkMspHs", "3", "2", "2", "2");
    }

    /**
     * Searching the HS register offline asks to continue; once online, Continue lists the HS
     * sheet (First Term, I B of 2021-2022, English) as the search does.
     */
    @Test
    public void hsSearchOfflineListsOnContinue() throws Exception {
        Dashboard dashboard = register(ADMIN, "1", R.id.nav_mark_reg_msps_hs, "Mark Reg HS");
        choose(dashboard, "2021-2022", "I B", "First Term", "English");
        network(NetworkInfo.State.DISCONNECTED);
        int requests = server.requests.get();
        dashboard.findViewById(R.id.mg_msheet).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Check your Internet", shadowOf(alert).getTitle().toString());
        // No request went out while offline: the press only raised the alert.
        assertEquals(requests, server.requests.get());
        // Back online before Continue, so the request the positive button starts can reach the
        // server.
        network(NetworkInfo.State.CONNECTED);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the class's students", () -> list(dashboard).getChildCount() == 4);
        // 36 and 2 are the first student's HS written English mark and last CE part, and 10 the CE
        // out-of mark, the same values an online search lists.
        assertEquals("36", text(list(dashboard).getChildAt(0), R.id.update3));
        assertEquals("2", text(list(dashboard).getChildAt(0), R.id.update7));
        assertEquals("10", text(content(dashboard), R.id.outofmark_int1));
    }

    /** Each recorded report as "scheme number name exam: subject written+CE parts, ...". */
    @SuppressWarnings("unchecked")
    private List<String> reports() {
        List<String> out = new ArrayList<>();
        synchronized (server.store) {
            // One store row per report sent; its MARKS entry holds that student's per-subject
            // marks.
            for (Map<String, Object> report : server.store.table("SentReports")) {
                List<String> marks = new ArrayList<>();
                for (Map<String, Object> mark : (List<Map<String, Object>>) report.get("MARKS")) {
                    StringBuilder text = new StringBuilder(mark.get("SUBJECT_NAME") + " " + mark.get("TOTAL_MARK"));
                    // CE parts are appended while TOTAL_MARK_CE_i exists, so an LP/UP mark gives
                    // three parts and an HS mark four, e.g. English 30+3+3+2.
                    for (int i = 1; mark.containsKey("TOTAL_MARK_CE_" + i); i++) {
                        text.append("+").append(mark.get("TOTAL_MARK_CE_" + i));
                    }
                    marks.add(text.toString());
                }
                // Lines follow store order, so the expected arrays list students in the order the
                // server recorded their reports.
                out.add(report.get("SCHEME") + " " + report.get("MOBILE_NUMBER") + " " + report.get("STUDENT_FNAME") + " "
                        + report.get("EXAM_NAME") + ": " + String.join(", ", marks));
            }
        }
        return out;
    }

    /** Picks 2021-2022, the exam and I B and presses send. */
    private static void send(Dashboard dashboard, String exam) {
        select(dashboard, R.id.academic, "2021-2022");
        select(dashboard, R.id.exam_month, exam);
        select(dashboard, R.id.selectclass, "I B");
        // Runs the selection listeners so the year, exam and class are in effect before send is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.findViewById(R.id.srp_send_mark).performClick();
    }

    /**
     * One report per student of I B, each with English and Mathematics and three CE parts per
     * subject; ABS stands where the written mark was keyed absent.
     */
    private static final String[] LPUP_REPORTS = {
            "MarkMspLpUp 9847000105 Arjun Das First Term: English 30+3+3+2, Mathematics 35+3+3+3",
            "MarkMspLpUp 9847000106 Sneha Paul First Term: English 38+3+3+3, Mathematics 36+2+2+2",
            "MarkMspLpUp 9847000107 Nikhil Raj First Term: English 20+2+1+1, Mathematics ABS+1+1+1",
            "MarkMspLpUp 9847000108 Meera Nair First Term: English 26+2+2+2, Mathematics 31+2+2+3"};

    /**
     * The same students for HS, with four CE parts per subject.
     */
    private static final String[] HS_REPORTS = {
            "MarkMspHs 9847000105 Arjun Das First Term: English 36+3+2+2+2, Mathematics 30+2+2+2+1",
            "MarkMspHs 9847000106 Sneha Paul First Term: English ABS+2+2+1+1, Mathematics 38+3+3+2+2",
            "MarkMspHs 9847000107 Nikhil Raj First Term: English 25+2+2+2+2, Mathematics 28+2+2+1+1",
            "MarkMspHs 9847000108 Meera Nair First Term: English 40+3+3+2+2, Mathematics 35+3+2+2+2"};

    /** Sends the First Term's reports, one per marked student; then the Second Term's, which has no marks and fails. */
    private void sendReports(Class<? extends Dashboard> module, String adminId) throws Exception {
        // Each row gives the drawer item, its title and the reports expected; both modules reach
        // both screens.
        Object[][] screens = {
                {R.id.nav_send_progress_report_msps_hs, "Send Progress Report HS", HS_REPORTS},
                {R.id.nav_send_progress_report_msps_lpup, "Send Progress Report LP/UP", LPUP_REPORTS}};
        for (Object[] screen : screens) {
            // A new server per screen, so reports sees only that screen's sends.
            server = TestServer.start();
            Dashboard dashboard = MarkRegisterTest.fromDrawer(module, adminId, (int) screen[0], (String) screen[1]);
            Spinner classes = dashboard.findViewById(R.id.selectclass);
            waitFor("the choices", () -> classes.getCount() > 0);
            send(dashboard, "First Term");
            // The leading space is part of the toast text the screen shows.
            waitFor("the reports to be sent", () -> " successfully sent marks to parents".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(List.of((String[]) screen[2]), reports());

            // Clears the success toast so the next wait reads only the Second Term's answer.
            ShadowToast.reset();
            send(dashboard, "Second Term");
            waitFor("the answer", () -> " Mark sending failed".equals(ShadowToast.getTextOfLatestToast()));
            // The list is unchanged: the failed send recorded no report.
            assertEquals(List.of((String[]) screen[2]), reports());
        }
    }

    @Test
    public void staffSendsMspsProgressReports() throws Exception {
        sendReports(STAFF, "2");
    }

    @Test
    public void adminSendsMspsProgressReports() throws Exception {
        sendReports(ADMIN, "1");
    }

    /** The HS toppers of I B ranked by the server's totals; Second Term, without marks, "No data". */
    private void toppersHs(Class<? extends Dashboard> module, String adminId) throws Exception {
        TestServer.start();
        Dashboard dashboard = ExamTopperGradeTest.drawer(module, adminId, R.id.nav_exam_toppers_msp, "Exam Toppers CBSE-CE");
        waitFor("the first choices' toppers", () -> ExamTopperGradeTest.list(dashboard).getAdapter() != null);
        answered(dashboard, () -> select(dashboard, R.id.academic, "2021-2022"));
        answered(dashboard, () -> select(dashboard, R.id.selectclass, "I B"));
        // Ranked by total, highest first: 94 > 82 > 67 > 54; each total is out of 100, so the
        // percentage equals it. The totals match the HS progress card, e.g. 45 + 37 = 82.
        assertEquals(List.of("1 Meera Nair 4: 94 / 100 94.00%", "2 Arjun Das 1: 82 / 100 82.00%",
                "3 Nikhil Raj 3: 67 / 100 67.00%", "4 Sneha Paul 2: 54 / 100 54.00%"), toppers(dashboard));
        answered(dashboard, () -> select(dashboard, R.id.exam_month, "Second Term"));
        // Second Term has no marks, so the list empties and the no-data text shows.
        assertEquals(List.of(), toppers(dashboard));
        assertEquals("No data", noData(dashboard));
    }

    @Test
    public void staffMspsToppers() throws Exception {
        toppersHs(STAFF, "2");
    }

    @Test
    public void adminMspsToppers() throws Exception {
        toppersHs(ADMIN, "1");
    }

    /**
     * The HS grade table and the HS and LP/UP progress cards: pressed before the lists have come,
     * the form stays; First Term of I B shows what the server computed from the stored marks.
     */
    private void tables(Class<? extends Dashboard> module, String adminId) throws Exception {
        // Each row gives the drawer item, title, a third string passed to table with First Term
        // and I B, and the expected lines. Grade table and HS card agree: 45 / 50 A+ and 37 / 50
        // B+ add to 82 / 100, graded A on both; on LP/UP the third student's 24 + 3 gives 27 /
        // 100, graded D.
        Object[][] screens = {
                {R.id.nav_exam_grade_msp_hs, "Exam Grade CBSE-CE", "Get Grade", new String[]{
                        "1 Arjun Das Roll.No :  1: English: A+ / Mathematics: B+ = A",
                        "2 Sneha Paul Roll.No :  2: English: E / Mathematics: A+ = C+",
                        "3 Nikhil Raj Roll.No :  3: English: B / Mathematics: B = B",
                        "4 Meera Nair Roll.No :  4: English: A+ / Mathematics: A = A+"}},
                {R.id.nav_progress_card_msps_hs, "Progress Card HS", "View", new String[]{
                        "1 Arjun Das Roll.No :  1: English: 45 / 50 A+ / Mathematics: 37 / 50 B+ = 82 / 100 82.00% A",
                        "2 Sneha Paul Roll.No :  2: English: 6 / 50 E / Mathematics: 48 / 50 A+ = 54 / 100 54.00% C+",
                        "3 Nikhil Raj Roll.No :  3: English: 33 / 50 B / Mathematics: 34 / 50 B = 67 / 100 67.00% B",
                        "4 Meera Nair Roll.No :  4: English: 50 / 50 A+ / Mathematics: 44 / 50 A = 94 / 100 94.00% A+"}},
                {R.id.nav_progress_card_msps_lpup, "Progress Card LP/UP", "View", new String[]{
                        "1 Arjun Das Roll.No :  1: English: 38 / 50 B+ / Mathematics: 44 / 50 A = 82 / 100 82.00% A",
                        "2 Sneha Paul Roll.No :  2: English: 47 / 50 A+ / Mathematics: 42 / 50 A = 89 / 100 89.00% A",
                        "3 Nikhil Raj Roll.No :  3: English: 24 / 50 C / Mathematics: 3 / 50 E = 27 / 100 27.00% D",
                        "4 Meera Nair Roll.No :  4: English: 32 / 50 B / Mathematics: 38 / 50 B+ = 70 / 100 70.00% B+"}}};
        for (Object[] screen : screens) {
            // A fresh server per screen; its handle is not kept since only the screen's lines are
            // checked.
            TestServer.start();
            Dashboard dashboard = table(module, adminId, (int) screen[0], (String) screen[1], (String) screen[2], "First Term", "I B");
            assertEquals(List.of((String[]) screen[3]), grades(dashboard));
        }
    }

    @Test
    public void staffMspsGradesAndProgressCards() throws Exception {
        tables(STAFF, "2");
    }

    @Test
    public void adminMspsGradesAndProgressCards() throws Exception {
        tables(ADMIN, "1");
    }

    /**
     * Leaving Send Progress Report HS for another screen before its lists have come: their answer,
     * coming after, is dropped and the other screen shows.
     */
    @Test
    public void adminLeavesHsReportBeforeListsCome() throws Exception {
        server = TestServer.start();
        // Holds the screen's list request so its answer is still pending when the screen is left.
        server.hold("Mark/MarkEntryPageLoad");
        try {
            Dashboard dashboard = MarkRegisterTest.fromDrawer(ADMIN, "1", R.id.nav_send_progress_report_msps_hs, "Send Progress Report HS");
            Fragment report = dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            // The report screen's queue is taken before navigating away, while the fragment is
            // still in the content frame.
            RequestQueue queue = Screens.queue(report);
            // Listening before leaving: the cancelled request can finish as soon as the screen goes.
            AtomicInteger finished = Screens.count(queue, RequestQueue.RequestEvent.REQUEST_FINISHED);
            NavigationView nav = dashboard.findViewById(R.id.nav_view);
            // Navigating through the dashboard's own handler replaces the report screen while its
            // request is held.
            dashboard.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_exam_grade_msp_hs));
            shadowOf(Looper.getMainLooper()).idle();
            // Lets the held answer arrive after the grade screen has taken the report screen's
            // place.
            server.release(null);
            // One finished request is the held one completing; the title check then shows its
            // answer did not bring the report screen back.
            waitFor("the lists' answer", () -> finished.get() == 1);
            assertEquals("Exam Grade CBSE-CE", dashboard.getSupportActionBar().getTitle());
        } finally {
            // Released again on every exit, so the hold does not outlast the test when a step
            // above throws.
            server.release(null);
        }
    }

    /** On a device without a mobile network (a Wi-Fi-only tablet) the HS register opens and lists the sheet. */
    @Test
    public void hsRegisterOnWifiOnlyDevice() throws Exception {
        // Set before the register opens, so the screen sees no mobile network from the start.
        Screens.wifiOnly();
        Dashboard dashboard = register(ADMIN, "1", R.id.nav_mark_reg_msps_hs, "Mark Reg HS");
        RecyclerView list = search(dashboard, "2021-2022", "I B", "First Term", "English", 4);
        assertEquals("36", text(list.getChildAt(0), R.id.update3));
    }
}
