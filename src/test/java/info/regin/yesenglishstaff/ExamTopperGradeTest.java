package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.select;
import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.android.material.navigation.NavigationView;

import info.regin.yesenglishstaff.exam_topper_and_grade.ExamGradeTableView;
import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/**
 * Exam toppers and grade tables of the three mark schemes in both modules, each screen opened from
 * its drawer entry, on the seeded First Term marks of I B in 2021-2022 (English and Mathematics of
 * its four students; Second Term has none).
 */
@RunWith(RobolectricTestRunner.class)
public class ExamTopperGradeTest {

    private static final Class<Dashboard> STAFF = Dashboard.class;
    private static final Class<info.regin.yesenglishstaff.adminmodule.Dashboard> ADMIN =
            info.regin.yesenglishstaff.adminmodule.Dashboard.class;

    /**
     * The topper lists: drawer entry, title, scheme, the ranking of the seeded marks, a stored mark
     * changed (subject, student, key, value) and the ranking after it.
     */
    private static final Object[][] TOPPERS = {
            {R.id.nav_exam_toppers, "Exam Toppers", "Mark",
                    new String[]{"1 Arjun Das 1: 92 / 100 92.00%", "2 Sneha Paul 2: 79.5 / 100 79.50%",
                            "3 Meera Nair 4: 55 / 100 55.00%", "4 Nikhil Raj 3: 30 / 100 30.00%"},
                    new String[]{"3", "107", "TOTAL_MARK", "50"},
                    new String[]{"1 Arjun Das 1: 92 / 100 92.00%", "2 Nikhil Raj 3: 80 / 100 80.00%",
                            "3 Sneha Paul 2: 79.5 / 100 79.50%", "4 Meera Nair 4: 55 / 100 55.00%"}},
            {R.id.nav_exam_toppers_cbse, "Exam Toppers CBSE", "MarkLnvn",
                    new String[]{"1 Sneha Paul 2: 94.5 / 100 94.50%", "2 Arjun Das 1: 84.5 / 100 84.50%",
                            "3 Nikhil Raj 3: 52.5 / 100 52.50%", "4 Meera Nair 4: 12 / 100 12.00%"},
                    new String[]{"4", "108", "TOTAL_MARK", "45"},
                    new String[]{"1 Sneha Paul 2: 94.5 / 100 94.50%", "2 Arjun Das 1: 84.5 / 100 84.50%",
                            "3 Meera Nair 4: 57 / 100 57.00%", "4 Nikhil Raj 3: 52.5 / 100 52.50%"}},
            {R.id.nav_exam_toppers_ce, "Exam Toppers CE", "MarkDon",
                    new String[]{"1 Nikhil Raj 3: 186 / 200 93.00%", "2 Arjun Das 1: 167 / 200 83.50%",
                            "3 Meera Nair 4: 111 / 200 55.50%", "4 Sneha Paul 2: 65 / 200 32.50%"},
                    new String[]{"4", "105", "TOTAL_MARK_THEORY", "ABS"},
                    new String[]{"1 Nikhil Raj 3: 186 / 200 93.00%", "2 Meera Nair 4: 111 / 200 55.50%",
                            "3 Arjun Das 1: 97 / 200 48.50%", "4 Sneha Paul 2: 65 / 200 32.50%"}}};

    /** The grade forms: drawer entry, title, and the table of the seeded marks by roll number. */
    private static final Object[][] GRADES = {
            {R.id.nav_exam_grade, "Exam Grade", new String[]{
                    "1 Arjun Das Roll.No :  1: English: A+ / Mathematics: A+ = A+",
                    "2 Sneha Paul Roll.No :  2: English: B+ / Mathematics: A = B+",
                    "3 Nikhil Raj Roll.No :  3: English: E / Mathematics: B = D+",
                    "4 Meera Nair Roll.No :  4: English: B / Mathematics: C = C+"}},
            {R.id.nav_exam_grade_cbse, "Exam Grade CBSE", new String[]{
                    "1 Arjun Das Roll.No :  1: English: A / Mathematics: A = A",
                    "2 Sneha Paul Roll.No :  2: English: A+ / Mathematics: A+ = A+",
                    "3 Nikhil Raj Roll.No :  3: English: C+ / Mathematics: C+ = C+",
                    "4 Meera Nair Roll.No :  4: English: D / Mathematics: E = E"}},
            {R.id.nav_exam_grade_ce, "Exam Grade CE", new String[]{
                    "1 Arjun Das Roll.No :  1: English: B+ / Mathematics: A = A",
                    "2 Sneha Paul Roll.No :  2: English: B / Mathematics: E = D+",
                    "3 Nikhil Raj Roll.No :  3: English: A+ / Mathematics: A+ = A+",
                    "4 Meera Nair Roll.No :  4: English: C / Mathematics: B+ = C+"}}};

    private SchoolServer server;

    /**
     * Logs in as the user and opens the drawer entry in a Dashboard of the module, checking the
     * title, without running the main looper: no answer has come yet.
     */
    /** The activity of the last drawer(), to turn the device with. */
    static ActivityController<? extends Dashboard> device;

    static Dashboard drawer(Class<? extends Dashboard> module, String adminId, int item, String title) {
        Global.Admin_id = adminId;
        Global.staff_id = adminId;
        device = Robolectric.buildActivity(module).setup();
        Dashboard dashboard = device.get();
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        dashboard.onNavigationItemSelected(nav.getMenu().findItem(item));
        dashboard.getSupportFragmentManager().executePendingTransactions();
        assertEquals(title, dashboard.getSupportActionBar().getTitle());
        return dashboard;
    }

    static RecyclerView list(Dashboard dashboard) {
        return Screens.list(dashboard, R.id.rcycler_update);
    }

    /** Runs the action and waits for the list's next answer: each answer sets a new adapter. */
    static void answered(Dashboard dashboard, Runnable action) {
        RecyclerView.Adapter<?> before = list(dashboard).getAdapter();
        action.run();
        waitFor("the list's answer", () -> list(dashboard).getAdapter() != before);
    }

    /** The topper rows shown, as "serial name roll: marks percentage". */
    static List<String> toppers(Dashboard dashboard) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = list(dashboard);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.myImageViewText) + " " + text(row, R.id.update1) + " "
                    + text(row, R.id.update2).replace("Roll.No :  ", "") + ": " + text(row, R.id.update3) + " "
                    + text(row, R.id.update4).replace(" %", "%"));
        }
        return rows;
    }

    static String noData(Dashboard dashboard) {
        View empty = dashboard.findViewById(R.id.text_ds);
        return empty.getVisibility() == View.VISIBLE ? text(empty.getRootView(), R.id.text_ds) : "";
    }

    /** The seeded mark row of the scheme: First Term, 2021-2022, I B, the subject and student. */
    private Map<String, Object> mark(String scheme, String subject, String student) {
        synchronized (server.store) {
            for (Map<String, Object> row : server.store.table("Marks")) {
                if (row.get("SCHEME").equals(scheme) && row.get("ACCADEMIC_ID").equals("7") && row.get("CLASS_ID").equals("12")
                        && row.get("EXAM_ID").equals("1") && row.get("SUBJECT_ID").equals(subject) && row.get("STUDENT_ID").equals(student)) {
                    return row;
                }
            }
        }
        throw new AssertionError("no seeded mark " + scheme + " " + subject + " " + student);
    }

    /**
     * Opens each topper list: the lists load and the first choices (2019-2020, First Term, I A,
     * no marks) are fetched on their own; picking 2021-2022 and I B ranks I B's students; a stored
     * mark changed, search ranks them anew; Second Term, without marks, shows "No data".
     */
    private void toppers(Class<? extends Dashboard> module, String adminId) throws Exception {
        for (Object[] screen : TOPPERS) {
            server = TestServer.start();
            Dashboard dashboard = drawer(module, adminId, (int) screen[0], (String) screen[1]);
            waitFor(screen[1] + ": the first choices' toppers", () -> list(dashboard).getAdapter() != null);
            assertEquals("2019-2020", ((Spinner) dashboard.findViewById(R.id.academic)).getSelectedItem());
            assertEquals("I A", ((Spinner) dashboard.findViewById(R.id.selectclass)).getSelectedItem());
            assertEquals("No data", noData(dashboard));

            answered(dashboard, () -> select(dashboard, R.id.academic, "2021-2022"));
            answered(dashboard, () -> select(dashboard, R.id.selectclass, "I B"));
            assertEquals(List.of((String[]) screen[3]), toppers(dashboard));
            assertEquals("", noData(dashboard));

            String[] change = (String[]) screen[4];
            mark((String) screen[2], change[0], change[1]).put(change[2], change[3]);
            answered(dashboard, () -> dashboard.findViewById(R.id.fab).performClick());
            assertEquals(List.of((String[]) screen[5]), toppers(dashboard));

            answered(dashboard, () -> select(dashboard, R.id.exam_month, "Second Term"));
            assertEquals(List.of(), toppers(dashboard));
            assertEquals("No data", noData(dashboard));
        }
    }

    @Test
    public void staffExamToppers() throws Exception {
        toppers(STAFF, "2");
    }

    @Test
    public void adminExamToppers() throws Exception {
        toppers(ADMIN, "1");
    }

    /** The grade table's rows, as "serial name roll: subject lines joined by " / " = overall grade". */
    static List<String> grades(Dashboard dashboard) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = list(dashboard);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.myImageViewText) + " " + text(row, R.id.update1) + " " + text(row, R.id.update2) + ": "
                    + text(row, R.id.update3).replace("\n", " / ") + " = " + text(row, R.id.update4));
        }
        return rows;
    }

    private static Fragment shown(Dashboard dashboard) {
        dashboard.getSupportFragmentManager().executePendingTransactions();
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Presses the form's button before its lists have come (the form stays), then picks
     * 2021-2022, First Term and I B and presses it: the grade table replaces the form, titled
     * with exam and class, with the grades the server gave the stored marks.
     */
    static Dashboard table(Class<? extends Dashboard> module, String adminId, int item, String title, String button,
                           String exam, String className) {
        Dashboard dashboard = drawer(module, adminId, item, title);
        Fragment form = shown(dashboard);
        assertEquals(button, text(dashboard.getWindow().getDecorView(), R.id.srp_send_mark));
        dashboard.findViewById(R.id.srp_send_mark).performClick();
        assertEquals(form, shown(dashboard));

        waitFor("the choices", () -> ((Spinner) dashboard.findViewById(R.id.selectclass)).getCount() > 0);
        select(dashboard, R.id.academic, "2021-2022");
        select(dashboard, R.id.exam_month, exam);
        select(dashboard, R.id.selectclass, className);
        shadowOf(Looper.getMainLooper()).idle();
        dashboard.findViewById(R.id.srp_send_mark).performClick();
        assertTrue(shown(dashboard) instanceof ExamGradeTableView);
        assertEquals(exam + " - " + className, dashboard.getSupportActionBar().getTitle());
        waitFor("the table", () -> list(dashboard).getAdapter() != null);
        return dashboard;
    }

    private void grades(Class<? extends Dashboard> module, String adminId) throws Exception {
        for (Object[] screen : GRADES) {
            server = TestServer.start();
            Dashboard dashboard = table(module, adminId, (int) screen[0], (String) screen[1], "Get Grade", "First Term", "I B");
            assertEquals(List.of((String[]) screen[2]), grades(dashboard));
            assertEquals("", noData(dashboard));
        }
    }

    @Test
    public void staffExamGrades() throws Exception {
        grades(STAFF, "2");
    }

    @Test
    public void adminExamGrades() throws Exception {
        grades(ADMIN, "1");
    }

    /**
     * Exam Toppers CBSE, search tapped twice before the first answer has come: I B's toppers are
     * listed once, not both answers' rows in one list.
     */
    @Test
    public void adminCbseToppersSearchedTwice() throws Exception {
        server = TestServer.start();
        Dashboard dashboard = drawer(ADMIN, "1", R.id.nav_exam_toppers_cbse, "Exam Toppers CBSE");
        waitFor("the first choices' toppers", () -> list(dashboard).getAdapter() != null);
        answered(dashboard, () -> select(dashboard, R.id.academic, "2021-2022"));
        answered(dashboard, () -> select(dashboard, R.id.selectclass, "I B"));
        RequestQueue queue = Screens.queue(shown(dashboard));
        answered(dashboard, Screens.together(queue, 2, () -> {
            dashboard.findViewById(R.id.fab).performClick();
            dashboard.findViewById(R.id.fab).performClick();
        }));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of((String[]) TOPPERS[1][3]), toppers(dashboard));
    }

    /** Exam Toppers, the toppers' answer not coming in time: the error shows and the progress dialog closes. */
    @Test
    public void adminToppersTimeoutClosesDialog() throws Exception {
        server = TestServer.start();
        Dashboard dashboard = drawer(ADMIN, "1", R.id.nav_exam_toppers, "Exam Toppers");
        waitFor("the first choices' toppers", () -> list(dashboard).getAdapter() != null);
        int timeout = Global.timeoutms;
        server.hold("Mark/ExamTopper");
        Global.timeoutms = 1000;
        try {
            ShadowToast.reset();
            dashboard.findViewById(R.id.fab).performClick();
            waitFor("the error", () -> "Something went wrong try after sometime.".equals(ShadowToast.getTextOfLatestToast()));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(dashboard.getSupportFragmentManager().findFragmentByTag(ProgressBarDialog.TAG));
        } finally {
            Global.timeoutms = timeout;
            server.release(null);
        }
    }
}
