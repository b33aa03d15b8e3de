/*
 * Drives the individual mark entry screens, three per module, each opened from its drawer on a
 * fresh test server. A mark is typed as pass, out-of and score values and sent for the picked
 * year, exam, class, student and subject. The tests check the stored Marks row, the toasts, the
 * cleared fields and the server's request counter. They cover client-side refusals, network
 * states, a failed load and a student without a roll number. screens() builds all six dashboards
 * up front for the tests that repeat one check on each.
 */
package info.regin.yesenglishstaff;

import static info.regin.yesenglishstaff.Screens.select;
import static info.regin.yesenglishstaff.Screens.text;
import static info.regin.yesenglishstaff.Screens.type;
import static info.regin.yesenglishstaff.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import info.regin.yesenglishstaff.login.Global;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolapi.SchoolServer;

/**
 * Individual mark entry in both modules, each screen opened from its drawer entry: one student's
 * mark for one subject, sent by class and roll number.
 */
@RunWith(RobolectricTestRunner.class)
public class IndividualMarkTest {

    /** The three screens: drawer entry and title. They differ by title and MarkAdd only. */
    private static final Object[][] SCREENS = {
            {R.id.nav_mark_reg_individual, "Mark.Reg Individual(IX-XII)"},
            {R.id.nav_mark_reg_individualhs, "Mark.Reg Individual(V-VIII)"},
            {R.id.nav_mark_reg_individualup, "Mark.Reg Individual(KG-IV)"}};

    /**
     * Reassigned by every TestServer.start(), including inside screens(), so after it returns it
     * holds the last server started.
     */
    private SchoolServer server;

    /** Types the three marks and presses submit. */
    private static void submit(View content, String pass, String outOf, String score) {
        // Fields are filled in the order pass, out-of, score before the one submit press; an empty
        // string leaves the field empty, which the validation checks use.
        type(content, R.id.passmark, pass);
        type(content, R.id.out_mark, outOf);
        type(content, R.id.markscore, score);
        content.findViewById(R.id.mark_reg_mark).performClick();
    }

    /** Anu Mathew's stored Mathematics mark of the Second Term, 2020-2021, or null. */
    private Map<String, Object> mark() {
        // Scans under the store's monitor; returning null instead of throwing lets waitFor poll
        // until the row appears.
        synchronized (server.store) {
            for (Map<String, Object> row : server.store.table("Marks")) {
                // Scheme "Mark", year "6", exam "2", subject "2" and student "101" pin the one row
                // the submits below write.
                if (row.get("SCHEME").equals("Mark") && row.get("ACCADEMIC_ID").equals("6") && row.get("EXAM_ID").equals("2")
                        && row.get("SUBJECT_ID").equals("2") && row.get("STUDENT_ID").equals("101")) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * Picks 2020-2021, Second Term and I A (by way of I B, as I A is the class shown first),
     * Mathematics and Anu Mathew (roll 1 of I A in 2020-2021; Joel Thomas was roll 1 of I A the
     * year before), and submits a mark, then ABS; a mark above the out-of mark and an empty pass
     * mark send nothing.
     */
    private void enterMark(Class<? extends Dashboard> module, String adminId) throws Exception {
        for (Object[] screen : SCREENS) {
            server = TestServer.start();
            Dashboard dashboard = MarkRegisterTest.fromDrawer(module, adminId, (int) screen[0], (String) screen[1]);
            View content = dashboard.findViewById(android.R.id.content);
            Spinner students = dashboard.findViewById(R.id.select_student);
            // A non-empty student spinner means the choice lists and the first class's students
            // have arrived.
            waitFor("the choices and the first class's students", () -> students.getCount() > 0);
            select(dashboard, R.id.academic, "2020-2021");
            select(dashboard, R.id.exam_month, "Second Term");
            // Android fires no selection callback when the already-selected item is picked again.
            // Picking I B and then I A makes the class change reload I A's students for the newly
            // picked year.
            select(dashboard, R.id.selectclass, "I B");
            select(dashboard, R.id.select_student, "Fathima K");
            select(dashboard, R.id.selectclass, "I A");
            select(dashboard, R.id.select_student, "Anu Mathew");
            // Exactly two students must be listed, the year's I A, not the previous year's class.
            assertEquals(2, students.getCount());
            select(dashboard, R.id.select_subject, "Mathematics");
            // Pending selection callbacks and loads run before the mark fields are filled.
            shadowOf(Looper.getMainLooper()).idle();

            submit(content, "18", "50", "35");
            waitFor(screen[1] + ": the mark to be stored", () -> mark() != null);
            assertEquals("35", mark().get("TOTAL_MARK"));
            assertEquals("18", mark().get("PASS_MARK"));
            assertEquals("50", mark().get("OUTOFF_MARK"));
            // Class "11" must be recorded with the mark, the class picked by way of the detour
            // above.
            assertEquals("11", mark().get("CLASS_ID"));
            waitFor("the answer", () -> "Marks Successfully Submitted".equals(ShadowToast.getTextOfLatestToast()));
            // After a success all three fields are emptied, so the next submit starts from blank
            // inputs.
            assertEquals("", text(content, R.id.passmark));
            assertEquals("", text(content, R.id.out_mark));
            assertEquals("", text(content, R.id.markscore));

            ShadowToast.reset();
            // The score field accepts ABS as a mark; it replaces the stored 35 on the same row
            // rather than adding one.
            submit(content, "18", "50", "ABS");
            waitFor(screen[1] + ": ABS to be stored", () -> "ABS".equals(mark().get("TOTAL_MARK")));
            waitFor("the answer", () -> "Marks Successfully Submitted".equals(ShadowToast.getTextOfLatestToast()));

            int sent = server.requests.get();
            // The refusals below toast at once; 55 is above the out-of mark 50, and an empty pass
            // or out-of mark gives "Enter Values".
            submit(content, "18", "50", "55");
            assertEquals("You given above out of mark", ShadowToast.getTextOfLatestToast());
            submit(content, "", "50", "40");
            assertEquals("Enter Values", ShadowToast.getTextOfLatestToast());
            submit(content, "18", "", "40");
            assertEquals("Enter Values", ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idle();
            // The unchanged counter and the still-stored ABS show that no refused submit reached
            // the server.
            assertEquals(sent, server.requests.get());
            assertEquals("ABS", mark().get("TOTAL_MARK"));
            // No mark may go to student "104", roll 1 of the same class in the other year, so the
            // mark did not follow the roll number alone.
            assertNull(server.store.find("Marks", "STUDENT_ID", "104"));
        }
    }

    @Test
    public void staffEntersAStudentsMark() throws Exception {
        enterMark(Dashboard.class, "2");
    }

    @Test
    public void adminEntersAStudentsMark() throws Exception {
        enterMark(info.regin.yesenglishstaff.adminmodule.Dashboard.class, "1");
    }

    /** Each screen of both modules, opened on a fresh store, once its first class's students are in. */
    private Dashboard[] screens() throws Exception {
        // The first three slots hold the staff module's screens and the last three the admin
        // module's, in SCREENS order.
        Dashboard[] screens = new Dashboard[SCREENS.length * 2];
        for (int i = 0; i < screens.length; i++) {
            Object[] screen = SCREENS[i % SCREENS.length];
            boolean staff = i < SCREENS.length;
            server = TestServer.start();
            Dashboard dashboard = MarkRegisterTest.fromDrawer(staff ? Dashboard.class : info.regin.yesenglishstaff.adminmodule.Dashboard.class,
                    staff ? "2" : "1", (int) screen[0], (String) screen[1]);
            Spinner students = dashboard.findViewById(R.id.select_student);
            // Each screen is only stored once its first class's students have loaded, so callers
            // can submit or pick right away.
            waitFor(screen[1] + ": the first class's students", () -> students.getCount() > 0);
            screens[i] = dashboard;
        }
        return screens;
    }

    /** On a device with Wi-Fi and no mobile network (a tablet), each screen opens and submits a mark. */
    @Test
    public void marksAreSentWithoutAMobileNetwork() throws Exception {
        // The network is switched to Wi-Fi only before the screens are built, so both their loads
        // and their submits see that state.
        Screens.wifiOnly();
        for (Dashboard dashboard : screens()) {
            submit(dashboard.findViewById(android.R.id.content), "18", "50", "35");
            waitFor("the answer", () -> "Marks Successfully Submitted".equals(ShadowToast.getTextOfLatestToast()));
            // Reset after each success, so the next screen's wait can't be satisfied by this
            // screen's toast.
            ShadowToast.reset();
        }
    }

    /** Submitted offline, then Continue once back online with a mark above the out-of mark: nothing is sent. */
    @Test
    public void continueAfterOfflineRefusesAMarkAboveTheOutOfMark() throws Exception {
        for (Dashboard dashboard : screens()) {
            int sent = server.requests.get();
            // Offline at submit time, then back online before Screens.confirm presses Continue;
            // the out-of check must still apply on that path.
            Screens.network(NetworkInfo.State.DISCONNECTED);
            submit(dashboard.findViewById(android.R.id.content), "18", "50", "55");
            Screens.network(NetworkInfo.State.CONNECTED);
            Screens.confirm();
            assertEquals("You given above out of mark", ShadowToast.getTextOfLatestToast());
            assertEquals(sent, server.requests.get());
            // No stored row may hold 55 at all, whatever student or subject.
            assertEquals(0, server.store.table("Marks").stream().filter(row -> "55".equals(row.get("TOTAL_MARK"))).count());
        }
    }

    /** A class picked while the server can't be reached: the loading dialog goes once the request fails. */
    @Test
    public void failedLoadClosesTheLoadingDialog() throws Exception {
        Dashboard[] screens = screens();
        String url = Global.url;
        try {
            for (Dashboard dashboard : screens) {
                ShadowToast.reset();
                // The URL global is pointed at an unreachable server only for the class pick, so
                // the students request fails.
                Global.url = "http://127.0.0.1:1/api/";
                select(dashboard, R.id.selectclass, "I B");
                waitFor("the failure", () -> "Something went wrong try after sometime.".equals(ShadowToast.getTextOfLatestToast()));
                // Restored before idling, so the loads queued after the failure reach the real
                // server again.
                Global.url = url;
                shadowOf(Looper.getMainLooper()).idle();
                assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("ProgressBarDialog"));
            }
        } finally {
            // Also restored here in case an assert fails mid-loop, since the static is shared with
            // later tests.
            Global.url = url;
        }
    }

    /**
     * A year picked once the class's students are in: that year's students of the class come
     * (2020-2021's I A: Anu Mathew and Rahul Nair), so that a mark goes to the student shown.
     */
    @Test
    public void aYearPickedAfterTheClassListsThatYearsStudents() throws Exception {
        for (Dashboard dashboard : screens()) {
            Spinner students = dashboard.findViewById(R.id.select_student);
            // The year is picked inside Screens.settled, given the screen's request queue, before
            // the student spinner is read.
            Screens.settled(Screens.queue(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame)),
                    () -> select(dashboard, R.id.academic, "2020-2021"));
            assertEquals(2, students.getCount());
            assertEquals("Anu Mathew", students.getSelectedItem());
        }
    }

    /** The class's last student (Fathima K, alone in I B) has no roll number yet: their mark is sent. */
    @Test
    public void markOfAStudentWithoutARollNumber() throws Exception {
        Dashboard[] screens = screens();
        // The roll number is blanked under the store's monitor after all screens have loaded, so
        // only the later class load sees it.
        synchronized (server.store) {
            server.store.find("Students", "STUDENT_ID", "103").put("STUDENT_ROLL_NUMBER", "");
        }
        for (Dashboard dashboard : screens) {
            ShadowToast.reset();
            Screens.settled(Screens.queue(dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame)), () -> {
                // The year is picked before the class, so the I B load asks for that year's
                // students.
                select(dashboard, R.id.academic, "2020-2021");
                select(dashboard, R.id.selectclass, "I B");
            });
            assertEquals("Fathima K", ((Spinner) dashboard.findViewById(R.id.select_student)).getSelectedItem());
            submit(dashboard.findViewById(android.R.id.content), "18", "50", "35");
            waitFor("the answer", () -> "Marks Successfully Submitted".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Checked once after all six submits: the student without a roll number still has a stored
        // mark of 35.
        assertEquals("35", server.store.find("Marks", "STUDENT_ID", "103").get("TOTAL_MARK"));
    }
}
